/*
 * Builds the level-failed dialog: a banner panel titled with the level name, three stars above it,
 * a leaf icon with "-1", a warning about returning to level 1, a fail result view and a continue
 * button to the map scene. When shown, it plays the fail sound, raises a shared fail counter and,
 * on some fails, offers a reward ad. Once shown it pauses GarsaNexManager and sets
 * VipManager.forceShow. onActivate centres the panel, then drops it by panelOffset.
 */
package game.ui;

import activity.ui.BannerPanel;
import app.garsanex.GarsaNexManager;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import callback2.Callback;
import app.game.AdsHelper;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gamestart.GameStartScreen;
import app.manager.SceneManager;
import app.prefs.ActivityType;
import app.scene.MapScene;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.touch.ClickableButton;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;
import app.vip.VipManager;
import game.puzzle.LevelResult;
import game.puzzle.LevelResultDialog;
import game.puzzle.RewardDialog;

public class LevelFailScreen extends BaseDialog
{
    BannerPanel panel;
    Group root;
    Image[] stars = new Image[3];
    float panelOffset = -60;
    Callback listener;
    float panelTop;
    /**
     * It is static, so it carries over between dialogs; it is redrawn from RandomUtil.randomInt(2,
     * 3) each time a fail lands on an ad slot.
     */
    static int adInterval = RandomUtil.randomInt(2, 3);
    PopupPanel menuButton;
    RewardDialog failImage;
    LevelResultDialog failIcon;

    public LevelFailScreen(String levelName, final Callback listener)
    {
        closeOnBack = true;
        clickable = false;
        keepOpen = true;
        this.listener = listener;


        {
            this.root = Layout.newHiddenGroup();
            root.setSize(this.getWidth(), this.getHeight());
            this.content.addActor(root);
            // The handler does nothing, so presses on this full-size backdrop group trigger no
            // action.
            root.addListener(new ClickableButton(event -> {}));
        }

        {


            panel = new BannerPanel(500, 530, UiText.level + levelName, this);
            this.content.addActor(panel);
            panel.rewardView.setListener(button -> GameFlow.navigateToMenu());
        }

        // For i = 1, 2, 3 the slot is -1, 0, 1, so x is centre -130, centre and centre +130, and
        // rotation is 15, 0 and -15 degrees. The outer stars sit 15 lower at 0.85 scale, and all
        // stars are centred 82 above the panel's top.
        for (int i = 1; i <= 3; i++)
        {
            Image star = AssetCache.newTextureImage("images/ui/ty-xingxing2.png");
            panel.addActor(star);
            stars[i - 1] = star;
            float centerX = panel.getWidth() / 2;
            int slot = i - 2;

            int stepX = 130;
            centerX += slot * stepX;
            float y = panel.getHeight() + 82 + (i == 2 ? 0 : -15);
            int rotation = -15;
            float z = slot * rotation;
            star.setScale(i == 2 ? 1 : 0.85f);
            star.setRotation(z);
            star.setPosition(centerX, y, 1);
        }
        {

            panel.frame.setVisible(false);
            panel.titleIcon.setVisible(false);
        }

        {
            Image lightBall = AssetCache.newTextureImage("images/ui/butterfly/hd-yeziicon.png");
            GameUtils.scaleToHeight(lightBall, 110);
            Actor image = new PopupPanel(lightBall, LabelFactory.createPlainLabel(-1));
            image.setPosition(panel.getWidth() * 0.5f, panel.getHeight() * 0.4f, 1);
            panel.addActor(image);

            // fitText runs after the font scale is set. The label is top-anchored 10 below the
            // icon's bottom, on the icon's horizontal centre.
            AutoFitLabel warning = LabelFactory.createPlainLabel("You will return to the level:1");
            warning.setFontScale(0.5f);
            panel.addActor(warning);
            warning.fitText();
            warning.setFontColor(GameUtils.rgb(132, 53, 26));
            warning.setPosition(image.getX(1), image.getY() - 10, 2);
        }

        menuButton = WidgetFactory.createGreenButtonAlt(UiText.continueLabel, 315, 74);
        panel.addActor(menuButton);
        menuButton.setPosition(panel.getWidth() / 2, 55, 1);
        menuButton.panelContent.setFontScale(0.75f);
        menuButton.addListener(new ClickableButton(event -> SceneManager.showScene(MapScene.class)));

        AutoFitLabel label = LabelFactory
                .createPlainLabel(UiText.levelFailed);
        panel.addActor(label);
        label.setPosition(panel.getWidth() / 2, panel.getHeight() - 85, 1);
        label.setFontColor(GameUtils.rgb(160, 0, 0));


        addFailIcon();
        panelTop = panel.getHeight() - 50;
    }

    private void addFailIcon()
    {
        // With ScarabWin unlocked, a RewardDialog is added and its onShow is called here.
        // Otherwise a LevelResultDialog for the current level id is added. Either one is centred
        // 70 above the panel's middle.
        if (ActivityType.ScarabWin.isUnlocked())
        {
            failImage = new RewardDialog(LevelResult.LevelFail);
            panel.addActor(failImage);
            failImage.setPosition(panel.getWidth() / 2, panel.getHeight() / 2 + 70, 1);
            failImage.onShow();
        } else
        {

            failIcon = new LevelResultDialog(GameFlow.getLevel().getLevelId(), LevelResult.LevelFail);
            panel.addActor(failIcon);
            failIcon.setPosition(panel.getWidth() / 2, panel.getHeight() / 2 + 70, 1);
        }
    }

    @Override
    protected void playShowAnimation()
    {
        // onShowComplete is called at once, so no entrance animation plays before the sound.
        this.onShowComplete();
        SoundManager.stopAllSounds();
        SoundManager.playSound("sound/se/fail.mp3");
        GameStartScreen.failCount++;

        int levelId = GameFlow.getLevel().getLevelId();
        // Above level 120 the random interval applies, otherwise 3. The check is failCount % n ==
        // 1, so with 3 the slots are fails 1, 4, 7, and with 2 they are 1, 3, 5. The interval is
        // redrawn on every slot, even when no ad is then shown.
        int interstitialFrequency = levelId > 120 ? adInterval : 3;
        if (GameStartScreen.failCount % interstitialFrequency == 1)
        {
            adInterval = RandomUtil.randomInt(2, 3);
            // An ad is requested only when banners are allowed, the level id is above 10 and a
            // reward ad is ready.
            if (AdsHelper.canShowBanner() && levelId > 10)
            {
                if (AdsHelper.isRewardReady())
                {
                    LevelData level = GameFlow.getLevel();
                    AdsHelper.showRewardAdWithStats(UiText.AdPlacements.levelLose, () -> {},
                            false, level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
                }
            }
        }
    }


    @Override
    protected void onShown()
    {
        GarsaNexManager.setPaused(true);
        VipManager.forceShow = true;
    }

    @Override
    public void onActivate()
    {
        Layout.centerOn(this.panel, this);


        // centerOn runs first, so each activation ends exactly 60 below centre instead of the
        // offsets adding up.
        this.panel.moveBy(0, panelOffset);
    }
}
