package app.card;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.Layout;
import app.game.RandomUtil;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.AutoFitLabel;

/**
 * Builds a 170 by 200 reward pop-up that plays by itself once added to the stage. Three glow
 * layers fade in and then pulse or spin forever, a label slides down into place, and the fragment
 * icon pops in with a sound. Every duration and start angle that uses RandomUtil is drawn once,
 * when the widget is built, and each loop then reuses it. All the effects are centred on the icon
 * only after the icon has been positioned.
 */
public class RewardEffectDialog extends Group {

    public RewardEffectDialog(int disaptBy) {
        setSize(170, 200);

        Actor bgEffect = AssetCache.newTextureImage("images/ui/reward/jiangli-diguang.png");
        addActor(bgEffect);
        // Starts invisible at alpha 0, then shows and fades in over 0.2 s. After that it loops
        // forever between alpha 0.8 and 1, with each half taking a duration drawn once from 0.4 to
        // 0.6 s.
        bgEffect.getColor().a = 0.0F;
        bgEffect.setVisible(false);
        bgEffect.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f),
                Actions.forever(Actions.sequence(Actions.alpha(0.8f, RandomUtil.randomFloat(0.4f, 0.6f)),
                        Actions.alpha(1.0f, RandomUtil.randomFloat(0.4f, 0.6f))))));

        Actor bgEffect2 = AssetCache.newTextureImage("images/ui/reward/jiangli-zhuanguang1.png");
        // Starts at a random angle and spins one full turn every 10 to 12 s. The second layer
        // below spins the opposite way.
        bgEffect2.setRotation(RandomUtil.randomFloat(0, 360f));
        bgEffect2.addAction(Actions.forever(Actions.rotateBy(360.0F, RandomUtil.randomFloat(10f, 12f))));
        addActor(bgEffect2);
        bgEffect2.setVisible(false);
        bgEffect2.getColor().a = 0.0F;

        Actor bgEffect3 = AssetCache.newTextureImage("images/ui/reward/jiangli-zhuanguang2.png");
        bgEffect3.setRotation(RandomUtil.randomFloat(0, 360f));
        addActor(bgEffect3);
        bgEffect3.addAction(Actions.forever(Actions.rotateBy(-360.0F, RandomUtil.randomFloat(10f, 12f))));
        bgEffect3.setVisible(false);
        bgEffect3.getColor().a = 0.0F;


        // These fade-ins are separate actions, so they run alongside the endless rotations instead
        // of waiting behind them.
        bgEffect2.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f)));
        bgEffect3.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f)));

        AutoFitLabel label = LabelFactory.createSmallLabel(disaptBy);
        label.setSize(getWidth(), 45f);
        addActor(label);
        label.fitText();
        // Align 4 puts the label's bottom centre at y 5. It is moved 20 up and then animated back
        // down while fading in, so it slides into place.
        label.setPosition(getWidth()/2, 5, 4);
        label.moveBy(0f, 20f);
        label.getColor().a = 0;
        label.addAction(Actions.parallel(Actions.moveBy(0,-20f, 0.2f), Actions.fadeIn(0.2F)));

        Actor iconGift = AssetCache.newCenteredImage("images/ui/newcard/dlg/pai-wanneng-suipian.png", 86.799995F, 86.799995F);
        addActor(iconGift);
        iconGift.setPosition(getWidth() / 2.0F, getHeight() - 100.0F, 1);
        // Starts at scale 0, grows to 1.2 in 0.1 s, plays the sound, waits 0.1 s, then settles at
        // 1.0 in 0.05 s.
        iconGift.setScale(0.0F);

        iconGift.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        SoundManager.playSound("sound/se/buysuccsee.mp3");
                    }
                }, Actions.delay(0.1f), Actions.scaleTo(1.0f, 1.0f, 0.05f)
        ));

        // These must come after the icon's setPosition, or the glow layers would be centred on the
        // icon's old spot.
        Layout.centerOnActor(bgEffect, iconGift);
        Layout.centerOnActor(bgEffect2, iconGift);
        Layout.centerOnActor(bgEffect3, iconGift);

    }
}
