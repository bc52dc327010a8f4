/*
 * A collectible flower effect: a 75x75 group with two spinning glows, a randomly chosen petal
 * image and a particle group. While pending, it counts down its lifetime each frame. Calling
 * collect() before expiry awards 400 points, records task and level stats, plays a sound and a
 * one-shot burst on the parent, then fades out. Expiry instead shrinks it to nothing and removes
 * it. The pending flag makes the two endings exclusive, so a flower is scored at most once.
 */
package app.ball.effect;

import app.board.GameFlow;
import app.core.AssetCache;
import app.core.SoundManager;
import app.core.TaskManager;
import app.game.Layout;
import app.game.RandomUtil;
import game.battle.BattleScene;
import game.item.DailyTask;
import carousel.SpinnerActor;
import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.SceneGroup;

public class FlowerBloom extends Group {
    static final String[] flowerImages = {
            "images/game/fenshu-hua.png",
            "images/game/fenshu-hua2.png",
            "images/game/fenshu-yezi1.png",
            "images/game/fenshu-yezi2.png",
    };

    boolean pending = true; // 是否还能收集
    float lifetime = 8; // 存活时间，太小，就看不到
    Image glowBack, glowFront; // 背后旋转的光
    Image petal; // 花朵
    SceneGroup flowerParticles; // 花朵粒子
    BattleScene game;

    public boolean isPending() {
        return pending;
    }

    /**
     * Requires the flower to still have a parent, because the burst spinner is added to it. Calls
     * made after collection or expiry do nothing.
     */
    public void collect() {
        if (pending) {
            pending = false;
            addAction(Actions.sequence(
                    Actions.fadeOut(0.3f),
                    Actions.removeActor()
            ));

            // The score popup appears at the horizontal center, 20 units above the top edge;
            // alignments 1 and 2 select center and top.
            game.showAddedScore(
                    400,
                    getX(1), getY(2) + 20);

            TaskManager.reportProgress(DailyTask.CollectFlowers_X_Count, 1);

            GameFlow.getLevelRunner().stats.flowerCount++;

            SoundManager.playSound("sound/se/flower.mp3");

            SpinnerActor spinner = AssetCache.newSpriteImage("images/particles/zuma2_Nb_hua");
            getParent().addActor(spinner);
            Layout.centerOnActor(spinner, this);
            spinner.resetSkeleton();
            // The listener detaches the spinner from its parent when it fires, so the burst leaves
            // no actor behind.
            spinner.finishListener = new Listener<SpinnerActor>() {
                @Override
                public void accept(SpinnerActor actor) {
                    actor.remove();
                }
            };
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (pending) {
            // Time only drains while pending. With a lifetime of 8, an uncollected flower expires
            // after 8 seconds of accumulated frame deltas.
            if ((lifetime -= delta) <= 0) {
                pending = false;
                addAction(Actions.sequence(
                        Actions.scaleTo(0, 0, 0.3f),
                        Actions.removeActor()
                ));
            }
        }
    }

    public FlowerBloom(BattleScene game) {
        setSize(75, 75);
        setOrigin(1);

        // add glow1
        glowBack = new Image(AssetCache.getLinearAtlas("images/game/effect/flowers/fenshu-diguang1.png"));
        glowBack.setOrigin(1);
        addActor(glowBack);
        Layout.centerOn(glowBack, this);

        // add glow2
        glowFront = new Image(AssetCache.getLinearAtlas("images/game/effect/flowers/fenshu-diguang2.png"));
        glowFront.setOrigin(1);
        addActor(glowFront);
        Layout.centerOn(glowFront, this);


        // The back glow fades out and back in over a 2 s cycle, while both glows turn a full
        // circle every 2 s.
        glowBack.addAction(Actions.forever(
                Actions.sequence(
                        Actions.fadeOut(1.0f),
                        Actions.fadeIn(1.0f)
                )));
        glowBack.addAction(Actions.forever(
                Actions.rotateBy(360, 2.0f)
        ));
        glowFront.addAction(Actions.forever(
                Actions.rotateBy(360, 2.0f)
        ));


        // add flower
        int pindex = RandomUtil.randomBelow(flowerImages.length);
        petal = AssetCache.newTextureImage(flowerImages[pindex]);
        addActor(petal);
        Layout.centerOn(petal, this);

        this.game = game;

        // 爆炸
        flowerParticles = new SceneGroup("images/particles/huaduo-lizi");
        addActor(flowerParticles);
        Layout.centerOn(flowerParticles, this);
        flowerParticles.endStage();
    }
}
