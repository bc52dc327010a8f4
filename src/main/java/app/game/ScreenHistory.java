package app.game;

import app.screen.ScreenFactory;

public class ScreenHistory {
    private static final C3.d_2<H2.p_2> screenStack = new C3.d_2<>();

    /**
     * Records the current screen before switching, so pop returns to it.
     */
    public static void pushDefault(v2.a_2 engine) {
        push(engine, ScreenFactory.createDefault());
    }

    public static void push(v2.a_2 engine, H2.p_2 screen) {
        screenStack.b(engine.T());
        try {
            engine.Y(screen);
        } catch (Exception e) {
            e.printStackTrace();
            pop(engine);
        }
    }

    public static void pop(v2.a_2 engine) {
        // Popping an empty history does nothing.
        if (screenStack.b > 0) {
            engine.Y(screenStack.m());
        }
    }
}
