/*
 * Shows the wild-card fragment progress: a bar whose fill comes from CardConfig's fragment count
 * against the card maximum, a text label, a fragment icon that opens a help dialog, and a scaled
 * CardCounterDialog at the bar's right end. The progress flag disables touch for the whole widget
 * and also makes refreshProgress do nothing. With the flag set, the constructors leave the bar at
 * its first target and the label at its initial text, and only setProgress changes them. The
 * optional scene is only handed on to the counter widget, which passes it to the exchange dialog.
 */
package app.card;

import app.cardconfig.CardConfig;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import cards.ui.CardPackScene;
import ui.touch.ClickListener;
import carousel.ProgressActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import ui.widget.AutoFitLabel;

public class CardProgressDialog extends Group {
    private ProgressActor progressBar;
    private Image background;
    private AutoFitLabel progressLabel;

    public CardProgressDialog(boolean progress, CardPackScene scene) {
        buildLayout(progress, scene);
        refreshProgress(progress);
    }

    public CardProgressDialog(boolean progress) {
        buildLayout(progress, null);
        refreshProgress(progress);
    }

    private void buildLayout(boolean dlg, CardPackScene scene) {


        // Touchable.disabled on a group stops touch events for the group and all its children, so
        // the help icon and the counter ignore taps too.
        if (dlg) {
            setTouchable(Touchable.disabled);
        }

        background = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-wanneng-jindudi2.png");
        setSize(background.getWidth(), background.getHeight());
        addActor(background);

        Image progressIcon = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-wanneng-jindudi.png");
        addActor(progressIcon);
        Layout.centerOnActorOffset(progressIcon, background, 0f, 3f);

        progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/newcard/dlg/pai-wanneng-jindutiao.png"));
        progressBar.setTotal(CardConfig.getCardMaxCount(), false);
        progressBar.setTargetValue(CardConfig.getWildCardFragmentCount(), true);
        addActor(progressBar);

        // Align 8 puts the bar's left edge 37 in from the left, with its vertical centre 3 above
        // the background's middle.
        progressBar.setPosition(37f, background.getHeight() * 0.5f + 3f, 8);

        progressLabel = WidgetFactory.createLabel("89/200");
        progressLabel.setOutline(2, Color.BLACK);
        addActor(progressLabel);
        progressLabel.setPosition(progressBar.getX(1), progressBar.getY(1), 1);
        Actor dk = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-wanneng-suipian.png");
        addActor(dk);
        GameUtils.scaleToHeight(dk, progressBar.getHeight() * 2f);
        // Centres the fragment icon on the bar's left end, at the bar's vertical middle, at twice
        // the bar's height.
        dk.setPosition(progressBar.getX(), progressBar.getY(8), 1);

        dk.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                CardFragmentHelpDialog dlg = new CardFragmentHelpDialog();
                dlg.openNow();
            }
        });

        // The counter is built with dlg true, so it shows only its sweep animation and no count
        // label.
        if (scene != null) {
            Group counter = new CardCounterDialog(true, scene);
            addActor(counter);
            counter.setOrigin(1);
            counter.setPosition(progressBar.getRight(), progressBar.getY(8), 1);


            // The scale makes the counter 3.5 bar heights tall, around its centre. For example, a
            // 20-high bar and a 100-high counter give 0.7, so it is drawn 70 high.
            counter.setScale(3.5f * progressBar.getHeight() / counter.getHeight());
        } else {
            Group counter = new CardCounterDialog(true);
            addActor(counter);
            counter.setOrigin(1);
            counter.setPosition(progressBar.getRight(), progressBar.getY(8), 1);

            counter.setScale(3.5f * progressBar.getHeight() / counter.getHeight());
        }

    }

    public Image getBackground() {
        return background;
    }

    /**
     * The bar target is capped at the maximum but the label shows the raw count, so 230 fragments
     * against a maximum of 200 fills the bar and reads 230/200. A new target is set only when it
     * differs from the current one.
     */
    public void refreshProgress(boolean ads) {
        if (ads) return;
        int max = CardConfig.getCardMaxCount();
        int currentCount = CardConfig.getWildCardFragmentCount();
        float actual = currentCount;
        actual = Math.min(actual, max);
        if (progressBar.getTargetValue() != actual) {
            progressBar.setTargetValue(actual);
        }
        progressLabel.setText(currentCount + "/" + max);
    }

    /**
     * Unlike refreshProgress, the value is neither capped nor checked against the current target,
     * and the label shows it over the current maximum.
     */
    public void setProgress(int progress) {
        int max = CardConfig.getCardMaxCount();
        progressBar.setTargetValue(progress, true);
        progressLabel.setText(progress + "/" + max);
    }

}
