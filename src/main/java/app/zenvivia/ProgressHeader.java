/*
 * Builds a progress header with a horizontal bar over a background, a coin icon at the left end, a
 * reward preview at the right end and a "current/total" label in the middle. updateProgress sets
 * both the label and the bar fraction, and setAvatar swaps the previewed rewards. Tapping the
 * header opens a RewardScreen.
 */
package app.zenvivia;

import activity.ui.RewardBundleView;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.prefs.RewardList;
import carousel.ProgressActor;
import game.welvidor.RewardScreen;
import com.badlogic.gdx.graphics.Color;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class ProgressHeader extends Group {

    ProgressActor progressBar;
    Image coinIcon;
    RewardBundleView avatar;
    AutoFitLabel countLabel;

    public ProgressHeader() {
        setTransform(false);

        GameUtils.addImage(this, "images/ui/activeWelviDor/lhj-jindudi.png");
        addActor(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/activeWelviDor/lhj-jindutiao.png"),
                ProgressActor.Orientation.Horizon));
        Layout.centerOn(progressBar, this);

        addActor(coinIcon = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-icon1.png"));
        GameUtils.scaleToHeight(coinIcon, 80);
        // Align 1 centres the icon on the header's left edge, so part of it overhangs the
        // background; the reward view below is placed the same way near the right edge.
        coinIcon.setPosition(2, getHeight() / 2, 1);

        addActor(avatar = new RewardBundleView(60, 60));
        avatar.setPosition(getWidth() - 5, getHeight() / 2, 1);

        Color labelBgColor = GameUtils.parseColor("#342116");
        addActor(countLabel = LabelFactory.createSizedLabel("99/99", 100, 34, Color.WHITE, 1, labelBgColor));
        Layout.centerOn(countLabel, this);

        // All children are made untouchable so taps reach the header's own listener. The reward
        // view is then re-enabled, leaving it the only child that can receive touches.
        GameUtils.disableChildren(this);
        Layout.enableTouch(avatar);
        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                new RewardScreen().openNow();
            }
        });
    }

    public Image getCoinIcon() {
        return coinIcon;
    }

    public void setAvatar(RewardList display) {
        avatar.showRewards(display);
    }

    public void updateProgress(int current, int total) {
        countLabel.setText(GameUtils.formatFraction(current, total));
        // The cast makes this a float division, so 3 of 4 gives 0.75 rather than 0. A total of 0
        // yields NaN or infinity here, and the screen hides the header in that case.
        progressBar.setProgress(current / (float) total, true);
    }


}
