/*
 * Builds a gift popup during a battle that offers one of two props, chosen at random when the
 * popup is built. The button plays a reward ad, and on a true result it fires ComboLaser or
 * ComboBomb through the BattleScene. A static fail-prop counter is reset to 0 whenever the popup
 * is built and raised by saveClaimed; canShowPopup needs the level-30 unlock and a count of at
 * least 2. When hiding finishes, the battle is told through onDialogClosed, and while the popup is
 * visible act stops a game that is not ready.
 */
package app.gamestart;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.Layout;
import app.game.GameUtils;
import app.game.RandomUtil;
import app.game.WidgetFactory;
import app.game.AdsHelper;

import game.battle.BattleScene;
import app.ball.SkillBase;
import callback.ActionCallback;
import app.ui2.BaseDialog;

import app.text.UiText;
import app.prefs2.IntCounterPref;
import activity.ui.BannerPanel;
import app.ui.widget.PopupPanel;
import app.core.UnlockGate;
import app.core.AssetCache;
import ui.widget.AutoFitLabel;
import app.data3.GameKeys;

public class GiftBoxPopup extends BaseDialog {

    /**
     * Static and shared by every instance and by the static helpers below.
     */
    private static final IntCounterPref prefs = GameKeys.failPropCount;
    BattleScene game;
    BannerPanel panel;
    String popupKey = "GamePopProp";

    public GiftBoxPopup(BattleScene gameScene) {
        game = gameScene;
        panel = new BannerPanel(600, 550, UiText.giftBox,this);
        content.addActor(panel);
        
        Actor frame = AssetCache.newTextureImage("images/ui/winlose/gift-box-diban.png");        
        panel.addActor(frame);
        frame.setSize(frame.getWidth() * 1f, frame.getHeight() *1f);
        Layout.centerOnOffset(frame, panel, 0, 40);
        
        // The same index drives the image, the name, the description and the skill: 1 picks the
        // first set and any other value picks the second.
        int index = RandomUtil.randomBelow(2);
        Image imgLabel = AssetCache.newTextureImage(index == 1 ? "images/ui/winlose/huangjinshandian.png" : "images/ui/winlose/kuloudilei.png");
        panel.addActor(imgLabel);
        Layout.centerOnActor(imgLabel, frame);

        AutoFitLabel propName = WidgetFactory.createLabel(index == 1 ? UiText.goldenLighting : UiText.skeletonBomb);
        propName.setFontColor(GameUtils.rgb(128, 26, 21));
        propName.setFontScale(0.8f);
        panel.addActor(propName);
        Layout.centerOnActorOffset(propName, imgLabel, 0, 130);
        
        PopupPanel getPropBtn = WidgetFactory.createShipPanelSmallSized(272, 68);
        panel.addActor(getPropBtn);
        getPropBtn.setPosition(panel.getWidth() / 2, 55, 1);
        getPropBtn.listener = clicked -> {
            if (AdsHelper.isInterstitialReady()) {
                // A null or false result returns without doing anything. Only true clicks
                // rewardView and fires the skill.
                AdsHelper.showRewardAdResult(popupKey, rewarded -> {
                    if (rewarded == null || !rewarded){
                        return;
                    }
                    panel.rewardView.fireClick();
                    if (index == 1) {
                        // The ball is shot at (0, 0) with the chosen skill type.
                        game.shootBall(0f, 0f, SkillBase.SkillType.ComboLaser);
                    } else {
                        game.shootBall(0f, 0f, SkillBase.SkillType.ComboBomb);
                    }
                });
            } else {
                GameUtils.showNoticeDialog(UiText.noAdsNow);
            }
        };

        AutoFitLabel skillName = WidgetFactory.createLabel(index == 1 ? UiText.clearStraightLine : UiText.clearSelectedColorIce2);
        skillName.setFontColor(GameUtils.rgb(128, 26, 21));
        panel.addActor(skillName);
        Layout.centerOnActorOffset(skillName, getPropBtn, 0, 60);
        // Resets the counter to 0, so canShowPopup stays false until saveClaimed has run at least
        // twice more.
        this.savePrefs();
        // After the popup is fully hidden, the game resumes (onDialogClosed).
        addAction(new ActionCallback(ActionCallback.Phase.HideDone) {
            @Override
            public void run(BaseDialog dialog) {
                game.onDialogClosed();
            }
        });
    }

    private void savePrefs() {
        prefs.setValue(0).flush();
    }

    public static void saveClaimed() {
        IntCounterPref key = prefs;
        // Adds one and flushes the store, so the count persists.
        key.increment(1);
        key.store.flush();
    }

    public static boolean canShowPopup() {
        if (!UnlockGate.isUnlockedAt(30)) {
            return false;
        }
        // Example: a counter of 1 gives false and 2 gives true, provided level 30 is unlocked.
        return prefs.getValue() >= 2;
    }
    
    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        // This runs on every frame while the popup is visible and the game is not ready.
        if (!game.isReady() && this.isVisible()) {
            game.stopGame();
        }
    }
}
