/*
 * Builds and runs a full-screen boss-challenge map: a horizontally scrolling background holds one
 * StageCard per configured level, and side, bottom, pass and countdown widgets sit over the
 * scroller. onLayerShow loads the challenge data and creates everything. onLayerHide sizes the
 * scroller and anchors the overlay widgets to the layer's edges. A Show phase refreshes every
 * card, centres the scroller on the current card and registers popup steps. That phase relies on
 * cards, scroller and eventBus, so the build in onLayerShow must come first. The back button and
 * the close request both leave through LoadingScene.goToMenu.
 */
package app.minotix;

import app.game.GameUtils;
import app.core.AssetCache;
import app.core.SoundManager;
import app.ui2.DialogLayer;
import app.dialog.ScreenPhase;
import app.ui.widget.ToggleButton;
import app.report.Layers;
import app.text.UiText;
import app.time.ServerTime;
import app.avatar.LevelItem;
import app.scene.loading.LoadingScene;
import app.battle.ChainBattleScreen;
import app.minotix.widget.BottomBar;
import app.minotix.widget.SideBar;
import app.minotix.widget.StageCard;
import app.minotix.widget.StageListPanel;
import activity.ui.CoinCountdownPanel;
import activity.ui.CoinPanel;
import activity2.BossChallengeActivity;
import activity2.BossChallengeConfig;
import reward2.Reward;
import popups.ExpiringPopupCondition;
import popups.ZenlaToCondition;
import popup.AdUtils;
import com.badlogic.gdx.utils.Array;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.util.Iterator;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MinoTixScreen extends DialogLayer {
    /**
     * Challenge state from BossChallengeConfig.getLocalConfig(); when it is null no cards, panels
     * or countdown are created.
     */
    BossChallengeActivity stageData;
    /**
     * Scrollable content in its own coordinates: background images, stage cards and reward icons,
     * 720 high and as wide as the main background image.
     */
    Group root;

    SideBar sideBar;
    CoinCountdownPanel countdownPanel;
    ToggleButton passButton;

    StageListPanel stageList;
    BottomBar bottomBar;
    CoinPanel bossPanel;

    ScrollPane scroller;
    /**
     * Cards in level order, kept so a Show phase can refresh them and find the current one.
     */
    Array<StageCard> cards = new Array<>();
    /**
     * Created in onLayerShow with this layer; registerHandlers adds popup conditions to it as
     * steps.
     */
    AdUtils eventBus;

    public MinoTixScreen() {
        this.allowClose = false;
    }


    /**
     * Creates one card per entry of BossChallengeConfig.getLevelList(), with 1-based level ids,
     * centred 260 px apart from x 136 (1 is Align.center), so the third card (i = 2) sits at x
     * 656, y 240. A level that has a reward and is not yet passed also gets a LevelItem icon,
     * added to root after its card so it draws above it, and handed to the card before refresh.
     */
    private void addStageCards() {
        for(int i = 0; i < BossChallengeConfig.getLevelList().size; i++) {
            int levelId = i + 1;
            StageCard card = new StageCard(this.stageData, levelId, BossChallengeConfig.getLevelList().get(i));
            this.root.addActor(card);
            card.setPosition(136.0f + i * 260, 240.0f, 1);
            this.cards.add(card);
            LevelItem itemIcon;
            Reward levelRewards = this.stageData.findLevel(levelId);
            if (levelRewards != null) {
                if (!this.stageData.isLevelPassed(levelId)) {
                    // The last level gets a larger 168 x 154 icon placed 235 px right of its card
                    // centre; every other level gets an 80 x 80 icon 124 px right, both
                    // bottom-aligned (4 is Align.bottom).
                    if (i == BossChallengeConfig.getLevelList().size - 1) {
                        itemIcon = new LevelItem(levelRewards, this.stageData.getLevelRank(levelRewards), 168.0f, 154.0f);
                        itemIcon.setPosition(card.getX(1) + 235.0f, 270.0f, 4);
                    } else {
                        itemIcon = new LevelItem(levelRewards, this.stageData.getLevelRank(levelRewards), 80.0f, 80.0f);
                        itemIcon.setPosition(card.getX(1) + 124.0f, 275.0f, 4);
                    }
                    this.root.addActor(itemIcon);
                    card.setRewardIcon(itemIcon);
                }
            }
            card.refresh();
        }
    }

    /**
     * Stacks three images in draw order: boss-di3 pinned by its top-left corner to root's top edge
     * (10 is Align.top | Align.left), boss-di at the origin, and boss-di2 starting at boss-di's
     * top. Root's width comes from boss-di alone, which sets how far the scroller can move.
     */
    private void buildBackground() {
        this.root = new Group();
        this.root.setHeight(720.0f);
        Actor bgImage = AssetCache.newTextureImage("images/ui/boss/boss-di3.png");
        this.root.addActor(bgImage);
        bgImage.setPosition(0.0f, this.root.getHeight(), 10);
        Actor bgImage2 = AssetCache.newTextureImage("images/ui/boss/boss-di.jpg");
        this.root.setWidth(bgImage2.getWidth());
        this.root.addActor(bgImage2);
        bgImage2.setPosition(0.0f, 0.0f);
        Actor cloudImage = AssetCache.newTextureImage("images/ui/boss/boss-di2.png");
        this.root.addActor(cloudImage);
        cloudImage.setPosition(0.0f, bgImage2.getTop());
    }

    /**
     * Runs on every Show phase, after popupIndex is reset, adding the expiring and ZenlaTo
     * conditions built on the current stageData.
     */
    private void registerHandlers() {
        this.eventBus.addStep(new ExpiringPopupCondition(this.stageData));
        this.eventBus.addStep(new ZenlaToCondition(this.stageData));
    }

    /**
     * Navigates to the menu and answers false, so the layer itself is not closed through this
     * check.
     */
    @Override
    protected boolean canCloseLayer() {
        LoadingScene.goToMenu();
        return false;
    }

    @Override
    protected void onPhaseHook(ScreenPhase phase) {
        if (phase == ScreenPhase.Show) {
            SoundManager.playMusic("sound/bgm/bgm.mp3");
            // Restart the popup steps from the first one before new ones are registered.
            this.eventBus.popupIndex = 0;
            StageCard focusStage = null;

            // Refreshes every card; if several report current, the last one in level order becomes
            // the focus.
            for(Iterator iterator = this.cards.iterator(); iterator.hasNext(); ) {
                StageCard stageCard = (StageCard)iterator.next();
                stageCard.refresh();
                if (stageCard.current) {
                    focusStage = stageCard;
                }
            }

            if (focusStage != null) {
                // layout() first so the pane knows its content size and scroll limits; the target
                // puts the focus card's centre mid-view, e.g. a card at 656 in a 1280-wide pane
                // gives 656 - 640 = 16, and ScrollPane clamps the value to its range.
                // updateVisualScroll then shows that position at once instead of easing toward it.
                this.scroller.layout();
                this.scroller.setScrollX(focusStage.getX(1) - this.scroller.getWidth() / 2.0F);
                this.scroller.updateVisualScroll();
            }

            // bottomBar exists only when stageData was present.
            if (this.bottomBar != null) {
                this.bottomBar.refresh();
            }
            this.registerHandlers();
        }
    }

    @Override
    public void onLayerShow() {
        // The scroller wraps root with horizontal-only scrolling and no overscroll, and fills the
        // layer.
        this.stageData = BossChallengeConfig.getLocalConfig();
        this.eventBus = new AdUtils(this);
        this.buildBackground();
        this.scroller = new ScrollPane(this.root);
        this.scroller.setOverscroll(false, false);
        this.scroller.setScrollingDisabled(false, true);
        this.scroller.setSize(this.getWidth(), this.getHeight());
        this.addActor(this.scroller);
        ToggleButton backButton = new ToggleButton("images/ui/btns/ty-back.png");
        this.addActor(backButton);
        backButton.setPosition(15.0f, 15.0f);
        backButton.setListener(button -> LoadingScene.goToMenu());
        // Without challenge data only the background and back button are built; later code using
        // the panels checks that they exist.
        if (this.stageData != null) {
            this.addStageCards();
            // Panels and the pass button are only created and attached here; onLayerHide positions
            // them.
            this.bossPanel = CoinPanel.create(this, Layers.bossLayer(this.stageData.getId()));
            this.stageList = StageListPanel.create(this, this.stageData);
            this.bottomBar = new BottomBar(this.stageData);
            this.addActor(this.bottomBar);
            this.sideBar = new SideBar(this.stageData);
            this.addActor(this.sideBar);
            this.passButton = new ToggleButton("images/ui/lorviDor/pass-bangzhu.png");
            this.addActor(this.passButton);
            this.passButton.setListener(button -> new ChainBattleScreen().openNow());
            this.countdownPanel = new CoinCountdownPanel();
            this.addActor(this.countdownPanel);
            // endTime is read once when the task is built; each tick shows the time left,
            // formatted by GameUtils.formatHms, or UiText.end once ServerTime.now() reaches it,
            // setting finished at that point.
            this.countdownPanel.countdownLabel.addAction(new TimedTask(1.0F) {
                final long endTime = MinoTixScreen.this.stageData.getEndTime();

                @Override
                public void onTick() {
                    long currentTime = ServerTime.now();
                    if (this.endTime <= currentTime) {
                        MinoTixScreen.this.countdownPanel.countdownLabel.setText(UiText.end);
                        this.finished = true;
                    } else {
                        MinoTixScreen.this.countdownPanel.countdownLabel.setText(GameUtils.formatHms(this.endTime - currentTime));
                    }

                }
            });
        }
    }

    @Override
    public void onLayerHide() {
        // bossPanel is created together with the other panels, so a null value means none exist
        // and only the scroller is resized.
        this.scroller.setSize(this.getWidth(), this.getHeight());
        if (this.bossPanel == null) {
            return;
        }
        this.bossPanel.updatePosition();
        this.stageList.updatePosition();
        // 18 is Align.top | Align.right: the side bar hangs from the top-right corner, the pass
        // button and countdown panel each sit 20 px left of the previous widget in a row, and the
        // bottom bar is centred 15 px above the bottom edge.
        this.sideBar.setPosition(this.getWidth() - 20.0F, this.getHeight() - 10.0F, 18);
        this.passButton.setPosition(this.sideBar.getX() - 20.0F, this.sideBar.getTop(), 18);
        this.countdownPanel.setPosition(this.passButton.getX() - 20.0F, this.getHeight() - 15.0F, 18);
        this.bottomBar.setPosition(this.getWidth() / 2.0F, 15.0F, 4);
    }

}
