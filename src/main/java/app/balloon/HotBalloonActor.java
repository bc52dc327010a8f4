/*
 * Shows a looping hot-balloon animation. When tapped with an ad ready, it plays a rewarded ad and
 * then opens BalloonGiftDialog with rewards picked once at construction. While the dialog is up,
 * busy freezes this actor's updates. When the dialog hides, the balloon resumes if the reveal
 * never ran and removes itself if it did.
 */
package app.balloon;

import app.game.AdsHelper;
import app.game.Layout;

import com.badlogic.gdx.utils.Array;

import app.text.UiText;

import app.prefs.RewardEntry;

import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import callback2.Callback;

import callback.ActionCallback;

public class HotBalloonActor extends Group {

    Array<RewardEntry> rewards;
    boolean busy;

    public HotBalloonActor() {
        setSize(120, 150);

        var spineActor = AssetCache.loadTexture("images/dbres/zuma2_hotball.json");
        addActor(spineActor);
        spineActor.setAnimation(0, true);
        Layout.centerOnActor(spineActor, this);

        // Picked once, so every dialog opened from this balloon receives the same array.
        rewards = HotBalloonManager.pickRewards();
        busy = false;

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!AdsHelper.isInterstitialReady()){
                    return;
                }

                AdsHelper.showRewardAdWithCallback(UiText.AdPlacements.hotBalloon, new Callback() {
                    @Override
                    public void call() {
                        busy = true;
                        var dialog = new BalloonGiftDialog(rewards);

                        // Runs once when the dialog hides: clears busy so the balloon animates
                        // again, or takes the balloon off the stage after a reveal.
                        dialog.addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideCalled) {
                            @Override
                            public void run(final BaseDialog d) {
                                if (!dialog.adWatched) {
                                    busy = false;
                                } else {
                                    HotBalloonActor.this.remove();
                                }
                            }
                        });
                        dialog.openNow();
                    }
                }, false);
            }
        });
    }

    @Override
    public void act(float delta) {
        if(busy){
            return;
        }
        super.act(delta);
    }
}
