/*
 * Shows three life icons on a background box, plus a countdown panel that appears only when no
 * lives remain. A TimedTask on the countdown panel calls refresh, which reads the lives and the
 * refill time from progress. A tap calls closeIfEmpty, which opens the life purchase screen when
 * lives are used up and refreshes once that screen hides. Both paths do nothing while progress is
 * null.
 */
package app.alreno;

import app.game.Layout;
import app.game.GameUtils;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.time.ServerTime;
import app.ui.BuyLifeScreen;
import app.ui2.BaseDialog;
import callback.ActionCallback;
import task.TimedTask;
import app.story.AdHost;
import ui.widget.AutoFitLabel;
import ui.widget.SpriteImage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class AlrenoPanel extends Group {
    SpriteImage[] icons = new SpriteImage[3];
    Image[] closeButtons = new Image[3];
    AutoFitLabel timerLabel;
    public AdHost progress;
    Group panel;
    public AlrenoPanel() {
        setTransform(false);
        Actor bg = AssetCache.newAnimatedImage("images/ui/bgbox/ty-coindi.png", 220, 60, 50, 50, 0, 0);
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());
        // The icons share a 200-pixel span centred on the box: steps of 100*2/3 ≈ 66.7 put their
        // centres at x+33.3, x+100 (the middle) and x+166.7.
        float x = getWidth() / 2 - 100;
        for (int i = 0; i < 3; ++i) {
            SpriteImage icon = new SpriteImage("images/ui/activecatstory/hd-alreno-icon.png");
            GameUtils.scaleToHeight(icon, 45);
            addActor(icon);
            icon.setPosition(x + 100 * 2 / 3f * (i + 0.5f), getHeight() / 2, 1);
            icons[i] = icon;
            Image closeBtn = AssetCache.newTextureImage("images/ui/activecatstory/hd-xx.png");
            addActor(closeBtn);
            // Alignment 20 is bottom|right, so the X's bottom-right corner meets the icon's
            // bottom-right corner.
            closeBtn.setPosition(icon.getRight(), icon.getY(), 20);
            closeButtons[i] = closeBtn;
        }
        panel = Layout.newHiddenGroup();
        bg = AssetCache.newTextureImage("images/ui/activecatstory/alreno-shijiandi.png");
        panel.addActor(bg);
        panel.setSize(bg.getWidth(), bg.getHeight());
        timerLabel = LabelFactory.createColorLabel("99:99:99", GameUtils.rgb(153, 44, 4));
        timerLabel.setSize(130, 30);
        timerLabel.fitText();
        panel.addActor(timerLabel);
        Layout.centerOn(timerLabel, panel);
        addActor(panel);
        // Alignment 2 (top) puts the timer panel's top centre at y = 9.
        panel.setPosition(getWidth() / 2, 9, 2);
        panel.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                refresh();
            }
        });
        GameUtils.disableChildren(this);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeIfEmpty();
            }
        });
    }
    protected void closeIfEmpty() {
        AdHost p = progress;
        if (p == null) return;
        if (p.getLives() > 0) return;
        BuyLifeScreen buyScr = new BuyLifeScreen(progress);
        // Refreshing when the dialog hides shows any lives bought there at once.
        buyScr.openNow().addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideDone) {
            @Override
            public void run(BaseDialog dlg) {
                refresh();
            }
        });
    }
    protected void refresh() {
        AdHost p = progress;
        if (p == null) return;
        int n = p.getLives();
        for (int i = 0; i < icons.length; ++i) {
            // Icon i counts as spent when i >= n: with n = 1, icon 0 stays plain while icons 1 and
            // 2 are shaded and show their X.
            icons[i].shaded = i >= n;
            closeButtons[i].setVisible(i >= n);
        }
        if (n <= 0) {
            panel.setVisible(true);
            // Remaining time is the stored refill value minus the current server time.
            long t = p.getLifeRtStore().getValue() - ServerTime.now();
            timerLabel.setText(GameUtils.formatDurationHms(t));
        }
        else {
            panel.setVisible(false);
        }
    }
}
