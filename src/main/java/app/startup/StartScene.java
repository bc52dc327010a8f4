/*
 * Revive dialog that plays the resurgence animation once, with a success label above it, and hides
 * itself when the animation ends. The stored callback runs once when the dialog's hide finishes,
 * so the caller resumes after the dialog has closed.
 */
package app.startup;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.actor.SkeletonActor;
import app.game.GameUtils;
import app.move.CallAction;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback.ActionCallback;

/**
 * 复活场景：播放 resurgence 动画并显示提示标签，关闭后执行回调.
 */
public class StartScene extends BaseDialog {
    Callback callback;

    public StartScene(Callback callback) {
        this.callback = callback;
        SkeletonActor scene = AssetCache.loadTexture("images/dbres/resurgence.json");


        content.addActor(scene);
        scene.setPosition(content.getWidth()/2, content.getHeight()/2, 1);
        // Track 0 plays without looping; the delay below uses that track's duration, so the hide
        // starts as the animation ends.
        scene.setAnimation(0, false);
        scene.addAction(
                Actions.sequence(
                        Actions.delay(scene.getAnimationDuration(0)),
                        new CallAction(){
                            @Override
                            public void invoke() {
                                hide();
                            }
                        })
        );

        AutoFitLabel l = LabelFactory.createColorLabel(UiText.reviveSuccess, GameUtils.rgb(254,239,105));
        content.addActor(l);
        l.setAlignment(1);
        l.setOutline(2, GameUtils.rgb(193,59,43));
        // Centred 250 px above the content's middle.
        l.setPosition(content.getWidth()/2, content.getHeight()/2 + 250, 1);

        addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideDone) {
            @Override
            public void run(BaseDialog self) {
                // With a null callback, the dialog simply closes.
                if(callback != null)
                    callback.call();
            }
        });
    }

    @Override
    public void onActivate() {
    }
}
