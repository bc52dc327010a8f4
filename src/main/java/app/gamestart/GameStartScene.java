/*
 * Confirms leaving the current level. The constructor builds the window, then offers the scene to
 * OverlayManager.dispatchEvent. When nothing claims it, the scene runs resetGame and removes
 * itself at once, playing a reward ad first when shouldShowAd allows. When it is claimed, the
 * scene stays open: each bind call adds a 140x140 controller view to a shared panel, and
 * onRightClick later refreshes the overlays and runs the same reset, again behind an optional ad.
 */
package app.gamestart;

import app.game.AdsHelper;
import app.game.Layout;
import app.game.WidgetFactory;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.board.GameFlow;
import app.config.LevelData;
import app.text.UiText;
import app.rank.TelbeZoBasePanel;
import app.activity6.OverlayManager;
import app.scene.loading.LoadingScene;
import app.tormero.GameLog;
import app.vip.VipManager;
import app.garsanex.GarsaNexManager;
import app.solravex.GiftFlagManager;
import game.battle.BattleScene;
import activity.data.BoardController;
import activity.data.BoardHolder;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class GameStartScene extends TelbeZoBasePanel implements BoardHolder {
    AutoFitLabel button;

    Group panel;
    Array<Group> slots = new Array<>();
    /**
     * True when OverlayManager.dispatchEvent claimed this scene; the constructor then skips the
     * immediate reset and removal.
     */
    boolean started;

    public GameStartScene() {
        initWindow(UiText.returnQuestion);
        initButtons();
        createTitle("");
        started = OverlayManager.dispatchEvent(GameFlow.getLevel(), this);
        if (started) return;

        if (shouldShowAd()) {
            LevelData level = GameFlow.getLevel();
            GameStartScene self = this;
            AdsHelper.showRewardAdWithStats(UiText.AdPlacements.pauseReturn, () -> {
                self.resetGame();
                // Removal is queued only inside the ad callback, so the scene stays on screen
                // until the ad flow calls back.
                self.addAction(Actions.removeActor());
            }, false, level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
        } else {
            resetGame();
            addAction(Actions.removeActor());
        }
    }

    private boolean shouldShowAd() {
        // All three must hold: banner ads allowed, a level id above 10 (level 10 itself gets no
        // ad), and a loaded reward ad.
        return AdsHelper.canShowBanner() && GameFlow.getLevel().getLevelId() > 10 && AdsHelper.isRewardReady();
    }


    @Override
    public void bind(BoardController controller) {
        // At most three controllers are accepted: once three slots exist, every later call returns
        // without binding.
        if (slots.size > 2) return;

        // The background, panel and loss-props label are built once, on the first bind, and reused
        // by later slots; both fade in from alpha 0 over 0.2 seconds.
        if (panel == null) {
            Actor bg = AssetCache.newTextureImage("images/ui/winlose/erciqueren-diban.png");
            Layout.disableTouch(bg);
            // libGDX align 2 is top, so the background's top edge sits 15 px above the window's
            // top, centred horizontally.
            bg.setPosition(window.getWidth() / 2.0f, window.getHeight() + 15, 2);
            bg.getColor().a = 0;
            bg.addAction(Actions.fadeIn(0.2f));
            window.addActor(bg);

            panel = Layout.newHiddenGroup();
            panel.setSize(520, 280);
            window.addActor(panel);
            Layout.centerOnActor(panel, bg);
            panel.getColor().a = 0;
            panel.addAction(Actions.fadeIn(0.2f));

            button = LabelFactory.createOffsetLabel(UiText.loseProps, WidgetFactory.colorBrown, 520, 140);
            button.setAutoFit(false);
            button.setFontScale(0.6f);
            button.setWrap(true);
            panel.addActor(button);
            button.setPosition(panel.getWidth() / 2.0f, panel.getHeight() + 10, 2);

        }
        Group view = Layout.newHiddenGroup();
        view.setSize(140, 140);
        controller.setView(view);

        slots.add(view);
        panel.addActor(view);
        if (slots.size == 1) {
            // A single slot is centred horizontally, 60 px below the panel's middle (align 1 is
            // centre).
            view.setPosition(panel.getWidth() / 2.0f, panel.getHeight() / 2.0f - 60, 1);
        } else {
            // spread the slots evenly across the panel width
            float dx = panel.getWidth() / slots.size;
            for (int i = 0; i < slots.size; i++) {
                // Each centre sits in the middle of its share: with two slots on the 520 px panel
                // dx is 260, giving x = 130 and 390; with three, x ≈ 86.7, 260 and 433.3.
                slots.get(i).setPosition((i + 0.5f) * dx, panel.getHeight() / 2.0f - 60, 1);
            }
        }

    }

    @Override
    protected void onRightClick() {
        if (shouldShowAd()) {
            LevelData level = GameFlow.getLevel();
            GameStartScene self = this;
            AdsHelper.showRewardAdWithStats(UiText.AdPlacements.pauseReturn, () -> {
                OverlayManager.updateAll(GameFlow.getLevel());
                self.resetGame();
            }, false, level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
        } else {
            OverlayManager.updateAll(GameFlow.getLevel());
            resetGame();
        }

    }

    /**
     * Shared exit path for the constructor and onRightClick: sounds stop and LoadingScene goes to
     * the menu before the leave is logged and the battle result data is filled.
     */
    public void resetGame() {
        SoundManager.stopAllSounds();
        LoadingScene.goToMenu();
        GameLog.logLeave(GameFlow.getLevel());
        GarsaNexManager.setPaused(true);
        VipManager.forceShow = true;
        GiftFlagManager.update();
        BattleScene.instance.fillResultData();
        GameFlow.getLevelRunner().renderHud(false);
    }

    @Override
    public AutoFitLabel getLabel() {
        return button;
    }


}
