/*
 * Builds a help dialog with one medal image per win-streak level in a centred row. The medal of
 * the current level is ringed by a spinning glow, the levels not yet reached are dimmed, and
 * "current/max" is shown below the row. Everything is built in the constructor from
 * LuckyBallConfig, so the dialog shows the values from the time it was made; onActivate only
 * recentres the window.
 */
package luckyball;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import activity.ui.BannerPanel;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.text.UiText;
import app.ui2.BaseDialog;
import reward.LuckyBallConfig;
import ui.widget.AutoFitLabel;

/**
 * Explains the lucky ball (the win-streak medal): one medal per streak level, the one reached
 * now lit, with the number of levels passed in a row.
 */
public class LuckyBallDialog extends BaseDialog {

    BannerPanel window;

    public LuckyBallDialog() {
        closeOnBack = true;
        window = new BannerPanel(785, 500, UiText.help, this);
        content.addActor(window);

        int maxLevel = LuckyBallConfig.getMaxLevel();
        // If current is below 1, no medal gets the glow and every medal is dimmed, since every i
        // is greater.
        int current = LuckyBallConfig.getWinCountClamped();
        Group row = Layout.newHiddenGroup();
        window.addActor(row);
        float x = 0;
        for (int i = 1; i <= maxLevel; i++) {
            Group cell = Layout.newHiddenGroup();
            Actor medal = AssetCache.newTextureImage(TextUtils2.format("images/ui/passreward/xunzhang-%d.png", i));
            GameUtils.scaleToHeight(medal, 110);
            // The cell width follows the medal's scaled width, so medals of different proportions
            // sit next to each other with only the 20 px gap between them.
            cell.setSize(medal.getWidth() * medal.getScaleX(), 130);
            if (i == current) {
                Actor glow = AssetCache.newTextureImage("images/ui/passreward/guangxiao.png");
                cell.addActor(glow);
                Layout.centerOn(glow, cell);
                // Alignment 1 is the centre, so the glow spins in place around its middle.
                glow.setOrigin(1);
                glow.addAction(Actions.forever(Actions.rotateBy(360, 6)));
            } else if (i > current) {
                medal.getColor().a = 0.5f;
            }
            cell.addActor(medal);
            Layout.centerOn(medal, cell);
            row.addActor(cell);
            cell.setX(x);
            x += cell.getWidth() + 20;
        }
        // Removes the trailing gap: three 100 px cells end with x = 360, giving width 340. With
        // maxLevel 0, Math.max keeps the width at 0.
        row.setSize(Math.max(0, x - 20), 130);
        // Alignment 1 places the row's centre at this point, 30 px above the middle of the window.
        row.setPosition(window.getWidth() / 2, window.getHeight() / 2 + 30, 1);

        AutoFitLabel countLabel = LabelFactory.createColorLabel(current + "/" + maxLevel, GameUtils.rgb(119, 22, 14));
        window.addActor(countLabel);
        countLabel.setPosition(window.getWidth() / 2, 90, 1);
    }

    @Override
    public void onActivate() {
        Layout.centerOn(window, this);
    }
}
