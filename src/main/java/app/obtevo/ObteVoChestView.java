/*
 * Builds the top chest panel of the gold-ticket page: a background, a title, an animated chest
 * skeleton, a tip label, an activate button and a lock icon. For a user who has not paid, tapping
 * the chest or the button opens an ObteVoBuyPage, and that page's success callback forwards to
 * this view's `callback` field. For a paid user, the chest tap does nothing and the button only
 * logs. `refreshState` reads `ObteVoManager.isPayUser()` to switch the panel to its activated
 * look, and the constructor calls it once at the end.
 */
package app.obtevo;

import app.actor.SkeletonActor;
import callback2.Callback;
import callback2.Listener;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.DebugLog;
import app.game.GameUtils;
import app.text.UiText;
import app.ui.widget.PressButton;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ObteVoChestView extends Group {
    SkeletonActor actor;
    AutoFitLabel tipLabel;
    PressButton button;
    Image lockIcon;
    /**
     * Set from outside and run after a successful purchase from either tap path; it may be left
     * null, which is checked before each call.
     */
    Callback callback;

    public ObteVoChestView() {
        Actor img = AssetCache.newTextureImage("images/ui/activengoldticket/diban-1.png");
        addActor(img);
        // The group takes the background's size, so every later position is relative to
        // `getWidth()` and `getHeight()`.
        setSize(img.getWidth(), img.getHeight());

        AutoFitLabel label = LabelFactory.createPlainLabel(UiText.ultimateAward);
        addActor(label);
        label.setFontScale(0.4f);
        label.setFontColor(GameUtils.rgb(176, 60, 5));// 柑色
        // Alignment 1 is the libGDX centre alignment, so the given point becomes the label's
        // centre; the same holds for the other `setPosition(..., 1)` calls.
        label.setPosition(getWidth() / 2, getHeight() - 30, 1);

        addActor(actor = AssetCache.loadTexture("images/dbres/xinbaoxiang.json"));
        GameUtils.scaleToHeight(actor, 60);
        actor.setScaleRootBone(true);
        actor.setScale(0.7f);
        actor.setSkin(6);
        actor.setAnimation(0, true);
        // The fixed 130 by 130 box is what the centred `setPosition` on the next line aligns.
        actor.setBounds(0, 0, 130, 130);
        actor.setPosition(getWidth() / 2 + 10, getHeight() / 2 + 20, 1);

        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(ObteVoManager.isPayUser()) {
                }else {
                    // A new buy page is created on each tap, and each one carries its own success
                    // callback.
                    ObteVoBuyPage buyPage = new ObteVoBuyPage();
                    buyPage.successCallback = new Callback() {
                        @Override
                        public void call() {
                            if(callback != null) {
                                callback.call();
                            }
                        }
                    };
                    buyPage.openNow();
                }
            }
        });


        addActor(tipLabel = LabelFactory.createPlainLabel(UiText.activateGoldTokens));
        tipLabel.setFontScale(0.3f);
        tipLabel.setPosition(getWidth() / 2, 100, 1);

        addActor(button = new PressButton("images/ui/activengoldticket/anniu3.png"));
        button.setPosition(getWidth() / 2, 50, 1);
        button.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton data) {
                if(ObteVoManager.isPayUser()) {
                    DebugLog.log("一键领取");
                }else {
                    ObteVoBuyPage buyPage = new ObteVoBuyPage();
                    buyPage.successCallback = new Callback() {
                        @Override
                        public void call() {
                            if(callback != null) {
                                callback.call();
                            }
                        }
                    };
                    buyPage.openNow();
                }
            }
        };

        AutoFitLabel autoFitLabel = LabelFactory.createPlainLabel(UiText.activate);
        button.addActor(autoFitLabel);
        autoFitLabel.setFontScale(0.45f);
        autoFitLabel.setOutline(1, GameUtils.rgb(0, 0, 0));
        autoFitLabel.setPosition(button.getWidth() / 2, button.getHeight() / 2 + 2, 1);

        addActor(lockIcon = AssetCache.newTextureImage("images/ui/common/lock.png"));
        lockIcon.setScale(1.2f);
        lockIcon.setPosition(getWidth() - 20, 20, 1);

        // This must run after all fields are assigned, because it reads `actor`, `button`,
        // `lockIcon` and `tipLabel`.
        refreshState();
    }

    public void refreshState() {
        if(ObteVoManager.isPayUser()) {
            // Animation 1 is set non-looping, and the state is then advanced by 5 and applied to
            // the skeleton. The chest therefore shows a later pose of that animation at once,
            // instead of starting from its first frame.
            actor.setAnimation(1, false);
            actor.getAnimState().update(5);
            actor.getAnimState().apply(actor.getSkeleton());
        }

        // Only the paid case changes anything here. Nothing makes `button` or `lockIcon` visible
        // again, so a non-paid view simply keeps its initial look.
        if(ObteVoManager.isPayUser()) {
            button.setVisible(false);
            lockIcon.setVisible(false);

            tipLabel.setText(UiText.surpriseRewardsActivated);
            tipLabel.setPosition(getWidth() / 2, 80, 1);
        }
    }
}
