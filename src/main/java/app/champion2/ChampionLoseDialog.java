/*
 * Shows the defeat screen of a champion challenge: a fail icon, a lose caption, a button that
 * returns to the menu, and a retry button that starts the challenge level again after the pre-game
 * ad step. The constructor only creates the widgets. They are positioned when the show animation
 * runs, relative to the fail icon's centre, and three star images are created and fanned above the
 * icon at that time. Any playing sounds are stopped before the fail sound plays.
 */
package app.champion2;

import app.champion.ChampionManager;
import app.core.AssetCache;
import app.core.ItemRules;
import app.core.LevelManager;
import app.core.SoundManager;
import app.game.WidgetFactory;
import app.scene.loading.LoadingScene;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChampionLoseDialog extends BaseDialog {
    Image[] rewardIcons = new Image[3];
    Image failIcon, loseText;
    ToggleButton titleImage;
    PopupPanel confirmButton;

    public ChampionLoseDialog() {
        keepOpen = true;

        failIcon = AssetCache.newTextureImage("images/ui/champion/zu-shibai.png");
        content.addActor(failIcon);

        loseText = AssetCache.newTextureImage("images/ui/champion/gj-lose-zi.png");
        content.addActor(loseText);

        titleImage = new ToggleButton("images/ui/winlose/zt-zhu.png");
        content.addActor(titleImage);
        titleImage.setListener(e -> LoadingScene.goToMenu());

        confirmButton = WidgetFactory.createGreenButtonSized(UiText.retry, 245, titleImage.getHeight());
        content.addActor(confirmButton);
        confirmButton.listener = e -> LevelManager.runWithPregameAd(() -> ChampionManager.tryStartLevel());

    }

    @Override
    public void onActivate() {
    }

    @Override
    protected void playShowAnimation() {

        failIcon.setPosition(getWidth() / 2, getHeight() / 2, 1);
        float right = failIcon.getX(1);
        // Align 2 anchors the caption by its top centre, 10 right of the icon centre and 200 below
        // the icon's top.
        loseText.setPosition(10 + right, failIcon.getTop() - 200, 2);
        // Align 18 (right plus top) puts the menu button's top-right corner 100 left of the icon
        // centre, level with the icon's bottom. The retry button then starts 35 to its right.
        titleImage.setPosition(right - 100, failIcon.getY(), 18);
        confirmButton.setPosition(titleImage.getRight() + 35, titleImage.getY());

        // Worked layout: i = 1, 2, 3 give x offsets of -130, 0 and +130 from the icon centre, y
        // offsets of 35, 60 and 35 above its top, rotations of 15, 0 and -15 degrees, and scales
        // of 0.8, 1.0 and 0.8. The middle star therefore sits highest and largest.
        for (int i = 1; i <= 3; i++) {
            Image image = AssetCache.newTextureImage("images/ui/ty-xingxing2.png");
            content.addActor(image);
            // Z index 0 draws each star behind the other children of content.
            image.setZIndex(0);
            rewardIcons[i - 1] = image;

            image.setPosition(failIcon.getX(1), failIcon.getTop() - 60, 1);

            float x = failIcon.getX(1) + 130 * (i - 2),
                    y = failIcon.getTop() + 60 + (i == 2 ? 0 : -25);
            float angle = -15 * (i - 2);
            image.setScale(i == 2 ? 1.0f : 0.8f);
            image.setRotation(angle);

            image.setPosition(x, y, 1);
        }
        ItemRules.isRecovering();
        // Completion is signalled at once because nothing here is animated over time.
        onShowComplete();

        SoundManager.stopAllSounds();
        SoundManager.playSound("sound/se/fail.mp3");
    }
}
