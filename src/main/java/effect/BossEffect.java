package effect;

import com.badlogic.gdx.scenes.scene2d.Group;

import activity2.BossChallengeActivity;
import app.actor.SkeletonActor;
import app.boss.BossManager;

/**
 * The boss of the player's current boss-challenge stage (the first stage not yet cleared), shown
 * as its skeleton at the top of a panel. start() plays its idle loop, stop() holds it still.
 */
public class BossEffect {

    private final SkeletonActor boss;

    private BossEffect(SkeletonActor boss) {
        this.boss = boss;
    }

    public static BossEffect create(Group parent, BossChallengeActivity activity) {
        // Next stage after the cleared ones, capped at the number of boss maps. Example: with 5
        // maps, 3 cleared gives stage 4, and 5 or more cleared stay on stage 5.
        int stage = Math.min(BossManager.bossMapImages.length, activity.countClearedLevels() + 1);
        SkeletonActor boss = BossManager.bossAnimation(stage);
        boss.setAnchor(4, true);
        parent.addActor(boss);
        // Align 2 is top in libGDX, so the boss hangs 10 units below the panel's top edge, centred
        // across its width.
        boss.setPosition(parent.getWidth() / 2, parent.getHeight() - 10, 2);
        return new BossEffect(boss);
    }

    public void start() {
        boss.setAnimation(0, true);
    }

    public void stop() {
        // A time scale of 0 freezes the current pose rather than clearing the animation.
        boss.getAnimState().setTimeScale(0);
    }
}
