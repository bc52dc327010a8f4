/*
 * Shows a vertical progress track with reward chests placed at heights proportional to their
 * required progress, read from each Reward's note. A persisted counter holds progress, and a
 * persisted flag per threshold records a claim. The constructor builds the track and lays out
 * buttons via layoutRewards. It then sets the bar to the counter over the last reward's threshold
 * and marks reachable unclaimed rewards claimable. Clicks go to RewardClickListener, whose
 * callbacks set flags; once every reward is claimed, claimReward starts a new cycle.
 */
package app.ui.turntable;

import app.activity4.LuckTurntableManager;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.avatar.LevelItem;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import com.badlogic.gdx.utils.Array;
import carousel.ProgressActor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LuckTurnTableScreen extends Group {
    IntCounterPref proCounter = new IntCounterPref("active_turntablepro", DataFiles.getTurntableLocal());
    /**
     * Keyed by a reward's required progress through the %d format, so two rewards with the same
     * note share one flag.
     */
    BoolPref rewardTracker = new BoolPref("active_turntablereward%d", DataFiles.getTurntableLocal());
    
    ProgressActor progressBar;
    float barHeight;
    AutoFitLabel proLabel;
    Array<Reward> rewards;
    Group[] rewardFrames;
    LevelItem[] rewardButtons;

    public LuckTurnTableScreen() {
        Actor track = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-jindudi.png");
        setSize(track.getWidth(), track.getHeight());
        addActor(track);

        addActor(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/luckTurnTable/zhuan-jianglijingdutiao.png"), ProgressActor.Orientation.Vertical));
        barHeight = progressBar.getHeight();
        Layout.centerOnActor(progressBar, track);
        progressBar.moveBy(0.0F,21);
        
        progressBar.setProgress(0.5F,true);

        addActor(proLabel = LabelFactory.createPlainLabel(proCounter.getValue()));
        proLabel.setFontScale(0.6F);
        proLabel.setPosition(getWidth() / 2, 28, 1);
        proLabel.setOutline(2, GameUtils.rgb(0, 0, 0));

        rewards = LuckTurntableManager.getProRewards();
        rewardFrames = new Group[rewards.size];
        rewardButtons = new LevelItem[rewards.size];

        layoutRewards();

        progressBar.setProgress(proCounter.getValue() / getTopThreshold(), true);

        refreshClaimable();
    }

    /**
     * Succeeds only after every reward's flag is set: it clears them all and subtracts the top
     * threshold, keeping any overflow. Example: notes 10, 30 and 60, counter 65 and all flags set
     * give all flags false and counter 5.
     */
    final boolean claimReward() {
        for (int i = 0; i < rewards.size; ++i) {
            Reward reward = rewards.get(i);
            int requiredPro = TextUtils2.parseIntOr(reward.note, 0);

            if (!rewardTracker.getFlag(requiredPro)) {
                return false;
            }
        }

        for (int i = 0; i < rewards.size; ++i) {
            int requiredPro = TextUtils2.parseIntOr(rewards.get(i).note, 0);
            rewardTracker.setFlag(requiredPro, false);
        }

        proCounter.decrement((int)getTopThreshold());
        return true;
    }

    final void layoutRewards() {
        float trackHeight = getHeight() - 50.0F;
        // Pixels per progress unit, with 50 pixels of the height reserved. Example: height 450 and
        // last note 60 give 400/60, about 6.67, so a reward at 30 is centered at y 240.
        float scale = trackHeight / (TextUtils2.parseIntOr(rewards.get(rewards.size - 1).note, 50) * 1.0F);
        // Indexed by reward position, so this layout covers at most three rewards.
        int[] sizes = new int[]{1, 3, 6};
        
        for (int i = 0; i < rewards.size; ++i) {
            Reward reward = rewards.get(i);
            int requiredPro = TextUtils2.parseIntOr(reward.note, 0);
            // rewards that are reached and already claimed get no button
            if(proCounter.getValue() >= requiredPro && rewardTracker.getFlag(requiredPro))
                continue;
            
            LevelItem button = new LevelItem(reward, sizes[i]);
            addActor(button);
            button.layoutChest(80.0F, 80.0F);
            button.setBounds(0.0F, 0.0F, 90.0F, 90.0F);
            
            button.setPosition(getWidth() / 2 + 70.0F, requiredPro * scale + 40.0F, 1);
            rewardButtons[i] = button;
            
            // Skipped rewards leave null slots in rewardButtons and rewardFrames, which
            // refreshClaimable and RewardClickListener index by the same position.
            rewardFrames[i] = Layout.newHiddenGroup();
            addActor(rewardFrames[i]);
            // The frame sits 35 units below the button center and ignores touches, so touches pass
            // through to actors beneath it.
            Layout.disableTouch(rewardFrames[i]);
            
            Actor frameBg = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-jianglishuliangdi.png");
            rewardFrames[i].setSize(frameBg.getWidth(), frameBg.getHeight());
            rewardFrames[i].addActor(frameBg);
            rewardFrames[i].setPosition(button.getX(1) - 5.0F, button.getY(1) - 35.0F, 1);

            AutoFitLabel quantityText = LabelFactory.createPlainLabel(reward.note);
            rewardFrames[i].addActor(quantityText);
            quantityText.setPosition(rewardFrames[i].getWidth() / 2.0F, rewardFrames[i].getHeight() / 2.0F, 1);
            quantityText.setFontScale(0.36F);
        }
    }

    /**
     * The last reward's note is treated as the full-bar value, both here and for the layout scale.
     */
    private float getTopThreshold() {
        return (TextUtils2.parseIntOr(rewards.get(rewards.size - 1).note, 0) * 1.0F);
    }

    final void refreshClaimable() {
        for (int i = 0; i < rewardButtons.length; ++i) {
            LevelItem button = rewardButtons[i];
            if (button != null) {
                Reward reward = button.getContext();
                int requiredPro = TextUtils2.parseIntOr(reward.note, 0);
                // Only a reached, unclaimed threshold gets a click listener and the preview state;
                // claimed or unreached ones are left as they are.
                if (!rewardTracker.getFlag(requiredPro)&&proCounter.getValue() >= requiredPro) {
                    RewardClickListener clickListener = new RewardClickListener(this, i, button, requiredPro);
                    button.setAttachedView(clickListener);
                    button.enterPreviewState();
                }
            }
        }
    }

    /**
     * Called after the counter or flags change, so the label, bar and claimable buttons match the
     * stored values.
     */
    public void refreshProgress() {
        proLabel.setText(proCounter.getValue());
        progressBar.setProgress(proCounter.getValue() / getTopThreshold(), false);
        refreshClaimable();
    }
}
