package app.game;

public class Layout {
    public static void centerOn(h3.d_2 actor, h3.d_2 target) {
        // Centres on the target's own size, ignoring its position, for actors inside the target.
        actor.I1(target.V0() / 2.0f, target.H0() / 2.0f, 1);
    }

    public static void centerOnOffset(h3.d_2 actor, h3.h_2 target, int x, int y) {
        actor.I1((target.V0() / 2.0f) + x, (target.H0() / 2.0f) + y, 1);
    }

    /**
     * Uses the target's position too, for actors sharing the target's parent.
     */
    public static void centerOnActor(h3.d_2 actor, h3.d_2 target) {
        actor.I1(target.W0() + (target.V0() / 2.0f), target.Y0() + (target.H0() / 2.0f), 1);
    }

    public static void centerOnActorOffset(h3.d_2 actor, h3.d_2 target, float x, float y) {
        actor.I1((target.W0() + (target.V0() / 2.0f)) + x, (target.Y0() + (target.H0() / 2.0f)) + y, 1);
    }

    public static void disableTouch(h3.d_2 actor) {
        actor.Q1(h3.p_2.disabled);
    }

    public static void enableTouch(h3.d_2 actor) {
        actor.Q1(h3.p_2.enabled);
    }

    public static h3.h_2 newHiddenGroup() {
        h3.h_2 group = new h3.h_2();
        group.z2(false);
        return group;
    }

    /**
     * Clamps value into 0 to max.
     */
    public static int clampNonNegative(int max, int value) {
        return clampInt(0, max, value);
    }

    /**
     * Assumes min is not above max; otherwise min wins for small values.
     */
    public static int clampInt(int min, int max, int value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static float clampFloat(float min, float max, float value) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    public static void snapToSize(j3.g_2 widget) {
        widget.O1(widget.u(), widget.J());
    }
}
