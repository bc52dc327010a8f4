/*
 * Shows ticket progress toward leaving the current level as a horizontal bar. A ticket icon sits
 * on the left, a badge with the current level number on the right, and "tickets/cost" text is
 * centred. All values are read from `ObteVoManager` once in the constructor; nothing here updates
 * them afterwards.
 */
package app.obtevo;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import carousel.ProgressActor;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ObteVoProgressView extends Group {
    ProgressActor progressBar;
    AutoFitLabel targetLabel;
    AutoFitLabel currentLevelLabel;
    public ObteVoProgressView() {
        Actor bg = AssetCache.newTextureImage("images/ui/activengoldticket/hjq-jindutiao1.png");
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        addActor(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/activengoldticket/hjq-jindutiao2.png"), ProgressActor.Orientation.Horizon));
        Layout.centerOnActor(progressBar, bg);

        Actor imgA = AssetCache.newTextureImage("images/ui/activengoldticket/huangjinquan1.png");
        addActor(imgA);
        imgA.setScale(0.55f);
        imgA.setPosition(0, getHeight() / 2.f, 1);

        Actor imgB = AssetCache.newTextureImage("images/ui/activengoldticket/weilingqudengji.png");
        addActor(imgB);
        imgB.setScale(0.85f);
        imgB.setPosition(getWidth(), getHeight() / 2.f, 1);

        int currentLevel = ObteVoManager.getCurLevel();
        addActor(currentLevelLabel = LabelFactory.createPlainLabel(currentLevel));
        currentLevelLabel.setFontScale(0.5f);
        Layout.centerOnActor(currentLevelLabel, imgB);

        int currentValue = ObteVoManager.getTicketCount();
        // The cost is the `count` of the row at the clamped current level, so that row must exist
        // in the loaded config.
        int limit = ObteVoManager.getLevel(currentLevel).count;

        addActor(targetLabel = LabelFactory.createPlainLabel(currentValue + "/" + limit));
        targetLabel.setFontScale(0.5f);
        Layout.centerOnActor(targetLabel, bg);


        // At max level the bar is full. Otherwise, 30 tickets against a cost of 120 give 0.25; the
        // `1f` factor forces float division, since integer division would give 0.
        if(ObteVoManager.isMaxLevelReached()) {
            progressBar.setProgress(1, true);
        }else {
            progressBar.setProgress(1f * currentValue / limit, true);
        }
    }
}
