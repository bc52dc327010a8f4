/*
 * Level-failed dialog showing three stars, the remaining lives as lit or crossed icons, a message
 * on what the failure costs, a continue button into ObdeVoScene, and a result panel whose type
 * depends on whether ScarabWin is unlocked. playShowAnimation skips animating, plays the fail
 * sound and may show a rewarded ad on a fail-count schedule.
 */
package app.ui;

import activity.ui.BannerPanel;
import app.garsanex.GarsaNexManager;
import app.board.GameFlow;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.AdsHelper;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gamestart.GameStartScreen;
import app.prefs.ActivityType;
import app.text.UiText;
import app.ui.touch.ClickableButton;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;
import app.vip.VipManager;
import callback2.Callback;
import obdevo.ObdeVoScene;
import game.puzzle.LevelResult;
import game.puzzle.LevelResultDialog;
import game.puzzle.RewardDialog;
import app.manager.SceneManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.story.AdHost;
import ui.widget.AutoFitLabel;
import ui.widget.SpriteImage;

public class LevelFailScreen extends BaseDialog {

    float bottomY;
    Callback listener;

    /**
     * Shared across instances and rerolled at each ad slot, so ad spacing varies from slot to slot
     * on levels above 120.
     */
    static int adInterval = RandomUtil.randomInt(2, 3);

    BannerPanel panel;

    Image[] stars = new Image[3];

    Group hiddenGroup;

    LevelResultDialog failPanel;
    RewardDialog winPanel;
    PopupPanel menuButton;

    float contentOffsetY = -60;

    public LevelFailScreen(String levelText, Callback listener){
        closeOnBack = true;
        clickable = false;
        keepOpen = true;


        this.listener = listener;

        // Added before the panel so it lies beneath it; its click handler does nothing.
        hiddenGroup = Layout.newHiddenGroup();
        hiddenGroup.setSize(getWidth(), getHeight());

        content.addActor(hiddenGroup);
        hiddenGroup.addListener(new ClickableButton(t->{}));

        panel = new BannerPanel(500,530, UiText.level+levelText, this);
        content.addActor(panel);

        panel.rewardView.setListener(t-> GameFlow.navigateToMenu());

        for (int i = 1; i <= 3; i++) {
            var star = AssetCache.newTextureImage("images/ui/ty-xingxing2.png");

            panel.addActor(star);
            stars[i-1] = star;

            // Stars sit at -130, 0 and +130 from the panel centre, above its top edge. The middle
            // one is 15 units higher, full size and upright; the outer two are at 0.85 scale,
            // tilted +15 and -15 degrees.
            float x = panel.getWidth()/2f+(i-2)*130;
            float y = panel.getHeight()+82+(i==2?0:-15);
            float rot = (i-2)*-15;

            star.setScale(i==2? 1: 0.85f);
            star.setRotation(rot);
            star.setPosition(x, y, 1);
        }




        // Requires the current result to be an AdHost; the cast fails otherwise.
        int live = ((AdHost) GameFlow.getResult()).getLives();

        float x = panel.getWidth()/2;
        float y = panel.getHeight()/3+30;

        for (int i = 0; i < 3; i++) {
            SpriteImage icon = new SpriteImage("images/ui/activecatstory/hd-alreno-icon.png");
            GameUtils.fitSize(icon, 70,70);
            this.panel.addActor(icon);
            icon.setPosition(x+(i-1)*(icon.getWidth()+10), y, 1);

           // Icons below the life count stay lit, and the rest are shaded with a cross whose
           // bottom-right corner (align 20) meets the icon's. With 1 life the first is lit and the
           // last two are crossed; 3 or more lights all three.
           if(i < live){
               icon.shaded = false;
           }else{
               icon.shaded=true;
               {//白色叉
                   Actor shader = AssetCache.newTextureImage("images/ui/activecatstory/hd-xx.png");
                   GameUtils.scaleToHeight(shader, 40);
                   panel.addActor(shader);
                   shader.setPosition(icon.getRight(), icon.getY(), 20);
               }
           }
       }

        // Any count below 1 selects the return-to-level-1 message.
        var text = live<1? "You will return to the level:1":"you lost one starfish!";
        AutoFitLabel l = LabelFactory.createPlainLabel(text);
        panel.addActor(l);
        l.setFontScale(.5f);
        l.pack();
        l.setFontColor(GameUtils.rgb(132,53,26));
        l.setPosition(x, y-55, 2);



        menuButton = WidgetFactory.createGreenButtonAlt(UiText.continueLabel, 315, 74);
        panel.addActor(menuButton);
        menuButton.setPosition(panel.getWidth()/2, 55, 1);
        menuButton.panelContent.setFontScale(0.75f);
        menuButton.addListener(new ClickableButton(d-> SceneManager.showScene(ObdeVoScene.class)));


        AutoFitLabel label= LabelFactory.createPlainLabel(UiText.levelFailed);
        panel.addActor(label);
        label.setPosition(panel.getWidth()/2, panel.getHeight()-85, 1);
        label.setFontColor(GameUtils.rgb(160,0,0));

        showResultPanel();

        bottomY = panel.getHeight()-50;
    }

    private void showResultPanel() {
        // Both panels take the same spot, 70 units above the banner's centre; only the reward
        // version gets onShow here.
        if(ActivityType.ScarabWin.isUnlocked()){

            winPanel = new RewardDialog(LevelResult.LevelFail);

            panel.addActor(winPanel);

            winPanel.setPosition(panel.getWidth()/2, 70+panel.getHeight()/2, 1);

            winPanel.onShow();
        }
        else{

            failPanel = new LevelResultDialog(GameFlow.getLevel().getLevelId(), LevelResult.LevelFail);
            panel.addActor(failPanel);

            failPanel.setPosition(panel.getWidth()/2, 70+panel.getHeight()/2, 1);
        }
    }

    @Override
    protected void playShowAnimation() {
        onShowComplete();

        SoundManager.stopAllSounds();
        SoundManager.playSound("sound/se/fail.mp3");

        GameStartScreen.failCount ++;
        // Levels up to 120 use a fixed period of 3, and later levels use the rolled adInterval. A
        // slot comes when failCount leaves remainder 1, so with period 3, fails 1, 4 and 7
        // qualify.
        int ad = GameFlow.getLevel().getLevelId()>120? adInterval : 3;
        if(GameStartScreen.failCount % ad == 1){
            adInterval = RandomUtil.randomInt(2,3);
            // Even in a slot, an ad shows only when banners are allowed, the level id is above 10
            // and a rewarded ad is ready; its completion callback does nothing.
            if(AdsHelper.canShowBanner() && GameFlow.getLevel().getLevelId()>10){
                if(AdsHelper.isRewardReady()){
                    var progress = GameFlow.getLevel();
                    AdsHelper.showRewardAdWithStats(UiText.AdPlacements.levelLose, ()->{}, false, progress.getCurrentLevelId(), progress.getCurrentLevelKey(), progress.getRetryCountOrZero());
                }
            }
        }

    }

    @Override
    protected void onShown() {
        GarsaNexManager.setPaused(true);
        VipManager.forceShow = true;
    }

    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
        // The panel ends 60 units below centre, since y grows upward.
        panel.moveBy(0, contentOffsetY);
    }
}
