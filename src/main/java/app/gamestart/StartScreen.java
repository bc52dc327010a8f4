/*
 * Builds the pre-level dialog inside a banner: three item slots, an animated start button, a
 * puzzle board or reward panel and, unless isNotMainLevel() holds, a scroller of activity badges
 * plus an energy badge. A start tap goes through LevelManager.runWithPregameAd to onStartGame.
 * That method checks lives or tickets, queues cooldown tips, releases the slots and loads the
 * game, then removes the dialog and calls onFinish. Once shown, the screen is handed to the level
 * runner and may run a one-time item tutorial. The tutorial lifts a slot, then the start button,
 * into a dim overlay, and parentGroup, savedZ and itemPosition record where each goes back.
 */
package app.gamestart;

import app.game.Layout;
import app.game.GameUtils;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.screens.LifeWidget;
import app.board.GameFlow;
import app.prefs.ActivityType;
import app.prefs.RewardType;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.ItemRules;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.UnlockGate;
import app.candy.CandyConfigManager;
import app.candy2.CandyBonusScreen;
import app.christmas.ChristmasShop;
import app.data3.GameKeys;
import app.obtevo.ObteVoManager;
import app.ui.BuyLifeScreen;
import app.quatalor.TreasureWidgets;
import app.medal.MedalConfigManager;
import app.report.Layers;
import app.scene.loading.LoadingScene;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.touch.ClickableButton;
import app.actor.SkeletonActor;
import activity.ActivityConfig;
import activity.ui.BannerPanel;
import activity.ui.ItemIcon;
import activityconfig.ActivityConfigManager;
import app.lorvidor.LorviDorManager;
import christmas.ChristmasExchange;
import app.ui2.BaseDialog;
import game.item.CoinWallet;
import game.puzzle.ItemSlot;
import game.puzzle.PuzzleBoard;
import game.puzzle.ProgressBar;
import game.puzzle.RewardDialog;
import game.ui.HomeScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;
import task.TimedTask;
import ui.widget.AutoFitLabel;
import reward.LuckyBallConfig;
import app.garnodor.GarnoDorManager;
import app.garnodor.GarnoDorPopup;
import app.manager.ButterflyManager;
import treasure.TreasureMainLayer;
import treasure.TreasureManager;
import app.util.AlignUtils;
import app.util.GlobalState;
import app.util.LayoutUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Start-of-level dialog. It shows the three pre-game item buttons, a start button, a character or
 * reward panel, and, on levels where isNotMainLevel() is false, a scroller of activity badges.
 */
public class StartScreen extends BaseDialog
{
    /**
     * Original parent of whichever actor the tutorial has lifted into tutorialGroup: first the
     * selected item slot, then the start button.
     */
    Group parentGroup;
    BannerPanel banner;
    SkeletonActor startButton;
    RewardDialog rewardPanel;
    PuzzleBoard characterView;
    ItemSlot[] itemButtons;
    /**
     * Invisible touch target laid over the lifted item slot; its listener drives the first
     * tutorial step, and it is removed on that tap.
     */
    Actor highlightImage;
    public boolean interactive;
    Callback onFinish;
    /**
     * Vertical banner shift, set by setScrollOffset and kept so onActivate can re-apply it after
     * re-centering.
     */
    float scrollOffset;
    Group tutorialGroup;
    Image arrowImage;
    /**
     * Item slot picked by findItemButton for the running tutorial.
     */
    ItemSlot selectedItem;
    ProgressBar scroller;
    /**
     * Saved local position of the lifted actor; it is reused for the start button after the slot
     * is returned.
     */
    Vector2 itemPosition = new Vector2();
    /**
     * Saved z-index of the lifted actor, so it regains its drawing order among its siblings when
     * put back.
     */
    int savedZ;
    /**
     * Tutorial candidates in search order; tryUseNextItem starts the first match, and
     * findItemButton maps them to slots 0, 1 and 2.
     */
    public static final RewardType[] usableItems;

    /**
     * On isNotMainLevel() levels the constructor returns before the scroller is made, so scroller stays null
     * and no badge method may run there.
     */
    public StartScreen(String title, Callback callback)
    {
        interactive = false;
        closeOnBack = true;
        clickable = false;
        onFinish = callback;
        banner = new BannerPanel(560, 600, title, this);
        content.addActor(banner);
        Actor label = LabelFactory.createOffsetLabel(UiText.chooseProps, GameUtils.rgb(130, 50, 27), 240, 36);
        banner.addActor(label);
        // Alignment 1 is center in scene2d, so the label's center sits 30 units below the banner's
        // center.
        label.setPosition(banner.getWidth() / 2 - 0.0f, banner.getHeight() / 2 - 30, 1);
        Actor centerVine = AssetCache.newTextureImage("images/ui/gamestart/kaishi-zhuangshihuawen.png");
        banner.addActor(centerVine);
        // Alignment 16 anchors the right edge, so this mirrored vine ends 10 units left of the
        // label, vertically centered on it. The other vine starts 10 units right of the label with
        // alignment 8 (left).
        centerVine.setPosition(label.getX() - 10.0f, label.getY(1), 16);
        centerVine.setScaleX(-1);
        Actor rightVine = AssetCache.newTextureImage("images/ui/gamestart/kaishi-zhuangshihuawen.png");
        banner.addActor(rightVine);
        rightVine.setPosition(label.getRight() + 10.0f, label.getY(1), 8);
        Actor helpButton = AssetCache.newTextureImage("images/ui/gamestart/kaishi-bangzhu.png");
        banner.addActor(helpButton);
        // Alignment 10 is top plus left, so this point, 5 left of the right vine's edge and 25
        // above its top, becomes the help icon's top-left corner.
        helpButton.setPosition(rightVine.getRight() - 5.0f, rightVine.getTop() + 25.0f, 10);
        helpButton.addListener(new ClickableButton(actor ->
        {
            openStartDialog();
        }));
        // Needs banner already built, because the slots are added to it and spread from its width.
        createItemButtons();
        startButton = AssetCache.loadTexture("images/dbres/zuma2_start_anniu.json");
        banner.addActor(startButton);
        // Bounds are set first so the 315 by 85 size is used when alignment 1 centers the button
        // at y 55.
        startButton.setBounds(0, 0, 315, 85);
        startButton.setPosition(banner.getWidth() / 2.0f, 55, 1);
        startButton.setAnimation(0, false);
        // Animation 0 plays once. Only after its duration does StartClickListener switch to
        // animation 1 and add the tap handler, so taps during the intro start nothing.
        startButton.addAction(Actions.sequence(Actions.delay(startButton.getAnimationDuration(0)), new StartClickListener(this)));
        // Runs before the isNotMainLevel() return, so every level shows the board or the reward
        // panel.
        addCharacterView();
        if (GameFlow.getLevel().isNotMainLevel())
        {
            return;
        }
        // Must come first, because each badge method passes its group to scroller.addItem; this
        // call order is the order in which the badges are added.
        createScroller();
        addPromoPanel();
        addTreasureBadge();
        addGarnoDorBadge();
        addDailyRewardBadge();
        addStockingBadge();
        addFooter();
    }

    private void playItemUse(RewardType rewardType)
    {
        // Stays true until the second tutorial tap clears it.
        keepOpen = true;
        // The overlay is a child of the dialog, so removing it later drops the dim layer,
        // highlight and arrow together.
        addActor(tutorialGroup = Layout.newHiddenGroup());
        Actor dim = GameUtils.createDimLayer();
        tutorialGroup.addActor(dim);
        // The dim layer starts fully transparent and fades to 0.7 alpha in 0.2 seconds.
        dim.getColor().a = 0;
        dim.addAction(Actions.alpha(0.7f, 0.2f));
        selectedItem = findItemButton(rewardType);
        // Only the three GSPC_Use_* types map to a slot. Any other type is marked done, the
        // overlay is removed and popScreen passes the screen to the level runner again with no
        // tutorial.
        if (selectedItem == null)
        {
            rewardType.markDone();
            tutorialGroup.remove();
            popScreen();
            return;
        }
        // A bare Actor draws nothing; it only catches the taps over the slot.
        highlightImage = new Actor();
        highlightImage.setSize(selectedItem.getWidth(), selectedItem.getHeight());
        // Parent, z-index and local position are saved before the slot is moved, so the first tap
        // can restore them.
        savedZ = selectedItem.getZIndex();
        parentGroup = selectedItem.getParent();
        itemPosition.set(selectedItem.getX(), selectedItem.getY());
        // tmpVector is shared scratch, so it is zeroed first. Mapping (0,0) from the slot gives
        // its lower-left corner in stage coordinates, which becomes its position inside the
        // overlay.
        Vector2 v = GameUtils.tmpVector;
        v.set(0, 0);
        selectedItem.localToStageCoordinates(v);
        tutorialGroup.addActor(selectedItem);
        selectedItem.setPosition(v.x, v.y);
        // The slot takes no touch while lifted, so taps on that area reach the highlight actor
        // laid over it.
        Layout.disableTouch(selectedItem);
        tutorialGroup.addActor(highlightImage);
        Layout.centerOnActor(highlightImage, selectedItem); // 道具位置
        arrowImage = AssetCache.newTextureImage("images/ui/help/jiantou.png");
        tutorialGroup.addActor(arrowImage);
        // Alignment 8 puts the origin at the left-middle, so the -90 degree rotation turns around
        // that point. The arrow then bobs 50 units up and back, one second per cycle, forever.
        arrowImage.setOrigin(8);
        arrowImage.setPosition(selectedItem.getX(1), selectedItem.getTop() + arrowImage.getWidth() - 30);
        arrowImage.setRotation(-90);
        arrowImage.addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(0, 50, 0.5f), Actions.moveBy(0, -50, 0.5f))));
        // First tap returns the item and moves the tutorial to the start button; second tap ends it.
        ClickListener listener = new ClickListener()
        {
            // 0 until the first tap and 1 afterwards; between the two, the listener moves from the
            // highlight actor to the start button.
            int step = 0;

            @Override
            public void clicked(InputEvent e, float x, float y)
            {
                if (step == 0)
                {
                    // Step 0: the highlight goes away, and the slot is selected and restored to
                    // its saved parent, z-index and position. The same three fields are then
                    // overwritten with the start button's values.
                    highlightImage.remove();
                    selectedItem.select();
                    parentGroup.addActor(selectedItem);
                    selectedItem.setZIndex(savedZ);
                    selectedItem.setPosition(itemPosition.x, itemPosition.y);
                    savedZ = startButton.getZIndex();
                    parentGroup = startButton.getParent();
                    itemPosition.set(startButton.getX(), startButton.getY());
                    // Same stage-coordinate lift as for the slot, now applied to the start button.
                    Vector2 v1 = GameUtils.tmpVector;
                    v1.set(0, 0);
                    startButton.localToStageCoordinates(v1);
                    tutorialGroup.addActor(startButton);
                    startButton.setPosition(v1.x, v1.y);
                    arrowImage.setPosition(startButton.getX(1), startButton.getTop() + arrowImage.getWidth());
                    // Index 0 puts this listener ahead of the start button's own click listener in
                    // its list.
                    startButton.getListeners().insert(0, this);
                    step = step + 1;
                }
                else
                {
                    // Step 1: the listener actor here is the start button, so the tutorial
                    // listener is detached from it, the item is marked done and the button returns
                    // to its saved place.
                    e.getListenerActor().removeListener(this);
                    rewardType.markDone();
                    tutorialGroup.remove();
                    parentGroup.addActor(startButton);
                    startButton.setZIndex(savedZ);
                    startButton.setPosition(itemPosition.x, itemPosition.y);
                    keepOpen = false;
                }
            }
        };
        highlightImage.getListeners().insert(0, listener);
    }

    final void onStartGame()
    {
        // canStartLevel may open a life or ticket dialog itself; here a false result only stops
        // the start.
        if (!canStartLevel())
        {
            return;
        }
        // Tips are queued on the level runner before the game loads.
        showItemTips();
        for (ItemSlot item : itemButtons)
        {
            item.releaseItem();
        }
        // Runs after loading: the dialog removes itself first, then onFinish is called if it is
        // not null.
        LoadingScene.goToGameWithCallback(true, () ->
        {
            remove();
            if (onFinish != null)
            {
                onFinish.call();
            }
        });
    }

    private void addDailyRewardBadge()
    {
        if (CandyConfigManager.isActive())
        {
            // No badge is shown once getMaxCombo() is at least 1.
            if (GameFlow.getLevel().getMaxCombo() >= 1)
            {
                return;
            }
            // Counter value plus one, capped at 6: a counter of 0 shows 1, and a counter of 9
            // shows 6. A counter below 0 gives day below 1 and no badge.
            int day = CandyConfigManager.getCurrent().getGetCounter().getValue() + 1;
            if (day >= 1)
            {
                if (day > 6)
                {
                    day = 6;
                }
                Group gp = Layout.newHiddenGroup();
                Group g = new Group();
                gp.addActor(g);
                Actor bg = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban2.png");
                // gp gets its size before applyBounce, which takes its top pivot from the current
                // width and height; every badge that bounces follows this order.
                gp.setSize(bg.getWidth(), bg.getHeight());
                applyBounce(gp);
                g.setSize(bg.getWidth(), bg.getHeight());
                g.addActor(bg);
                Layout.centerOnActor(g, bg);
                // Tapping anywhere on the badge opens the candy bonus screen for the current
                // config.
                gp.addListener(new ui.touch.ClickListener()
                {
                    @Override
                    public void onTap(Actor actor)
                    {
                        new CandyBonusScreen(CandyConfigManager.getCurrent()).openNow();
                    }
                });
                Image icon = AssetCache.newTextureImage("images/ui/activecandy/tg-jiaobiao2.png");
                GameUtils.scaleToHeight(icon, 75);
                g.addActor(icon);
                Layout.centerOnActorOffset(icon, gp, 0, 15);

                // The text is the clamped day number, so it never exceeds 6.
                String content = day + "";

                AutoFitLabel label = LabelFactory.createPlainLabel(content);
                gp.addActor(label);
                label.setOutline(3, GameUtils.rgb(0, 0, 0));
                label.setFontScale(0.45f);
                Layout.centerOnActorOffset(label, icon, 0, -48);

                scroller.addItem(gp);
            }
        }
    }

    private void addStockingBadge()
    {
        // Nothing is added unless the Christmas exchange has an item for this level.
        if (ChristmasExchange.isItemAvailable(GameFlow.getLevel()) == false)
        {
            return;
        }
        Group gp = Layout.newHiddenGroup();
        Group g = new Group();
        gp.addActor(g);

        Actor bg = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban1.png");
        gp.setSize(bg.getWidth(), bg.getHeight());
        applyBounce(gp);
        g.setSize(bg.getWidth(), bg.getHeight());
        g.addActor(bg);
        Layout.centerOnActor(g, gp);


        Image icon = CoinWallet.ChristmasStocking.createIcon(65, 65);
        g.addActor(icon);
        Layout.centerOnActorOffset(icon, bg, 0, -5);

        // The count comes from getItemState for the current level, prefixed with x.
        String content = "x" + ChristmasExchange.getItemState(GameFlow.getLevel());

        AutoFitLabel label = WidgetFactory.createLabel(content);
        label.setOutline(1, GameUtils.rgb(147, 85, 45));
        g.addActor(label);
        // pack sizes the label to its text before it is aligned to the icon.
        label.pack();
        AlignUtils.alignToActorFull(label, icon, 4, 20, -10, -3); // 添加数量

        // Tapping opens the Christmas shop.
        gp.addListener(new ui.touch.ClickListener()
        {
            @Override
            public void onTap(Actor actor)
            {
                new ChristmasShop().openNow();
            }
        });

        scroller.addItem(gp);
    }

    private void addGarnoDorBadge()
    {
        if (GarnoDorManager.isActivityOpen() == false)
        {
            return;
        }
        // Hidden once getMaxCombo() is 1 or more, the same cut-off used by the daily badge and the
        // promo panel.
        if (GameFlow.getLevel().getMaxCombo() >= 1)
        {
            return;
        }
        Group gp = Layout.newHiddenGroup();
        Group g = new Group();
        gp.addActor(g);

        Actor bg = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban3.png");
        gp.setSize(bg.getWidth(), bg.getHeight());
        applyBounce(gp);
        g.setSize(bg.getWidth(), bg.getHeight());
        g.addActor(bg);
        Layout.centerOnActor(g, bg);

        // Tapping opens the GarnoDor popup.
        gp.addListener(new ui.touch.ClickListener()
        {
            @Override
            public void onTap(Actor actor)
            {
                new GarnoDorPopup().openNow();
            }
        });
        Image icon = CoinWallet.Prop_GarnoDor.createIcon(55, 55);
        g.addActor(icon);
        Layout.centerOnActorOffset(icon, gp, 0, 5); // 图标放在gp上居中，偏移一点
        // The flower count doubles on isDifficult() levels: "x2" there, "x1" otherwise.
        AutoFitLabel label = LabelFactory.createPlainLabel("x" + (GameFlow.getLevel().isDifficult() ? 2 : 1));

        gp.addActor(label);
        label.setOutline(3, GameUtils.rgb(137, 73, 36));
        label.setFontScale(0.45f);
        Layout.centerOnActorOffset(label, bg, 0, -32); // 添加字符串
        scroller.addItem(gp);
    }

    /**
     * Needs an active treasure event and an isDifficult() level, and is skipped when LevelManager.isCleared holds
     * for the level id.
     */
    private void addTreasureBadge()
    {
        if (TreasureManager.isActive() == false)
        {
            return;
        }
        if (GameFlow.getLevel().isDifficult() == false)
        {
            return;
        }
        if (LevelManager.isCleared(GameFlow.getLevel().getLevelId()))
        {
            return;
        }
        Group gp = Layout.newHiddenGroup();
        Actor bg = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban1.png");
        gp.addActor(bg);
        gp.setSize(bg.getWidth(), bg.getHeight());
        applyBounce(gp);
        Group g = new Group();
        // g is sized to gp so the coin and timer can be placed from its width.
        g.setSize(gp.getWidth(), gp.getHeight());
        gp.addActor(g);
        Layout.centerOnActor(g, gp);
        Actor coinImage = AssetCache.newTextureImage("images/ui/activetreasure/cbt.png");
        GameUtils.scaleToHeight(coinImage, 54);
        g.addActor(coinImage);
        // Alignment 4 is bottom, so the coin's bottom-center sits at y 40 and the timer's
        // bottom-center sits at y 10 below it.
        coinImage.setPosition(g.getWidth() / 2, 40, 4);

        // The placeholder text only sets the starting layout size. The timer replaces it once per
        // second with TreasureManager.getCountdownText().
        AutoFitLabel label = LabelFactory.createPlainLabel("99M:99s");
        label.setAutoFit(false);
        label.setSize(70, 40);
        label.fitText();
        g.addActor(label);
        label.setPosition(g.getWidth() / 2, 10, 4);
        label.addAction(new TimedTask(1)
        {
            @Override
            public void onTick()
            {
                label.setText(TreasureManager.getCountdownText());
            }
        });

        g.setOrigin(1);
        GameUtils.disableChildren(gp);
        // Tapping opens the treasure main layer.
        gp.addListener(new ui.touch.ClickListener()
        {
            @Override
            public void onTap(Actor actor)
            {
                new TreasureMainLayer().openNow();
            }
        });
        scroller.addItem(gp);
    }

    private void addPromoPanel()
    {
        // All checks live in hasPromoReward; when it is false, nothing is added.
        if (hasPromoReward())
        {
            Group gp = Layout.newHiddenGroup();
            // Transform is on because gp is later scaled to 0.85 around its center (alignment 1).
            gp.setTransform(true);
            Actor bg = AssetCache.newTextureImage("images/ui/gamestart/ks-kunlan-diaopai.png");
            gp.addActor(bg);
            gp.setSize(bg.getWidth(), bg.getHeight());
            GameUtils.disableChildren(gp);
            // Tapping shows the floating extreme-level tip anchored to this panel, with one icon
            // per running promo.
            gp.addListener(new ui.touch.ClickListener()
            {
                @Override
                public void onTap(Actor actor)
                {
                    showUnlockDialog(actor, UiText.extremeLevelDesc);
                }
            });
            Group g = Layout.newHiddenGroup();
            AutoFitLabel title = LabelFactory.createSpecialLabel(UiText.difficult);
            title.setFontScale(0.35f);
            title.pack();
            LayoutUtils.alignTo(gp, g);
            LayoutUtils.alignToOffset(g, title, 0, 10);
            // The title and x4 label are placed against g, which is tilted 15 degrees; transform
            // must be on for that rotation to render.
            g.setTransform(true);
            g.setRotation(15);
            AutoFitLabel multiplier = LabelFactory.createGoldLabel("x4");
            multiplier.pack();
            LayoutUtils.alignToOffset(g, multiplier, 0, -20);
            Actor tip = AssetCache.newTextureImage("images/ui/gamestart/ks-kunlan-tishi.png");
            gp.addActor(tip);
            // Centered at (5, 90) in gp's space, so the tip overhangs gp's left edge.
            tip.setPosition(5, 90, 1);
            gp.setOrigin(1);
            gp.setScale(0.85f);
            scroller.addItem(gp);
        }
    }

    private void addCharacterView()
    {
        // While ScarabWin is locked, the puzzle board shows and reports to rewardListener; once it
        // is unlocked, the reward panel appears at once. Both sit 130 units above the banner's
        // center.
        if (ActivityType.ScarabWin.isUnlocked() == false)
        {
            characterView = new PuzzleBoard(rewardListener);
            banner.addActor(characterView);
            characterView.setPosition(banner.getWidth() / 2.0f, banner.getHeight() / 2.0f + 130, 1);
            // When the board finishes, the next item tutorial is tried; tryUseNextItem returns true only
            // when one did.
            characterView.onFinished = () ->
            {
                tryUseNextItem();
            };
        }
        else
        {
            rewardPanel = new RewardDialog();
            banner.addActor(rewardPanel);
            rewardPanel.setPosition(banner.getWidth() / 2.0f, banner.getHeight() / 2.0f + 130, 1);
        }
    }

    /**
     * A field initializer, so it is set before the constructor body runs and addCharacterView can
     * pass it. It adds a reward panel at the board's spot. With showAnimation true, the panel
     * grows from 0.2 to full scale over 0.2 seconds around its center.
     */
    Listener<Boolean> rewardListener = new Listener<Boolean>()
    {
        @Override
        public void accept(Boolean showAnimation)
        {
            rewardPanel = new RewardDialog();
            banner.addActor(rewardPanel);
            rewardPanel.setPosition(banner.getWidth() / 2.0f, banner.getHeight() / 2.0f + 130, 1);
            if (showAnimation)
            {
                rewardPanel.setTransform(true);
                rewardPanel.setOrigin(1);
                rewardPanel.setScale(0.2f);
                rewardPanel.addAction(Actions.scaleTo(1, 1, 0.2f));
            }
        }
    };

    /**
     * Passes this screen to the level runner's addListener(). onShown calls it at once.
     */
    private void popScreen()
    {
        GameFlow.getLevelRunner().onEventCheck(this);
    }

    /**
     * Applies only to isNotMainLevel() levels. isButterFly levels need at least one ticket and open HomeScreen when
     * there are none. isObdeVo levels need a positive activity count and open the ticket dialog
     * otherwise. Any other isNotMainLevel() level may start freely.
     */
    private boolean checkStartCost()
    {
        if (GameFlow.getLevel().isButterFly())
        {
            boolean canStart = ButterflyManager.getActivity().getLevel() > 0;
            if (!canStart)
            {
                new HomeScreen().openNow();
            }
            return canStart;
        }
        if (GameFlow.getLevel().isObdeVo())
        {
            boolean canStart = ActivityConfigManager.getConfig().getLives() > 0;
            if (!canStart)
            {
                GlobalState.closedCallbacks.get(BuyLifeScreen.class).call();
            }
            return canStart;
        }
        return true;
    }

    private boolean canStartLevel()
    {
        // isNotMainLevel() levels skip the life check and use the ticket and activity checks in
        // checkStartCost instead.
        if (GameFlow.getLevel().isNotMainLevel())
        {
            return checkStartCost();
        }
        // Lives are checked only when ItemRules.isRecovering() is false. With zero or fewer lives, the life
        // widget opens and the start is refused.
        if (ItemRules.isRecovering() == false)
        {
            if (CoinWallet.Life.getCount() <= 0)
            {
                new LifeWidget(Layers.lifeBoxLayer).openNow();
                return false;
            }
        }
        return true;
    }

    private void addFooter()
    {
        // Added unconditionally and last, after every activity badge.
        scroller.addItem(TreasureWidgets.createEnergyBadge());
    }

    /**
     * Starts at most one tutorial: the first unused item whose trigger level equals the current
     * level id. If the next level, getGuideLevel()+1, is already unlocked, the item is marked done instead and
     * the search continues.
     */
    private boolean tryUseNextItem()
    {
        if (GameFlow.getLevel().isMainLevel())
        {
            // When two items share a guide level, the earlier one in usableItems is tried first.
            // An item whose next level is already unlocked is marked done, and the loop moves on.
            for (int i = 0; i < usableItems.length; ++i)
            {
                RewardType rt = usableItems[i];
                if (!rt.isDone() && rt.getGuideLevel() == GameFlow.getLevel().getLevelId())
                {
                    if (!UnlockGate.isUnlockedAt(rt.getGuideLevel() + 1))
                    {
                        playItemUse(rt);
                        return true;
                    }
                    else
                    {
                        rt.markDone();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Help applies after more than 2 recorded failures on this level, and only while getMaxCombo() is below
     * 1.
     */
    private boolean needsHelpItems()
    {
        LevelData level = GameFlow.getLevel();
        // For example, max combo 0 with 3 recorded failures gives true; 2 failures, or a max combo
        // of 1, gives false.
        return (level.getMaxCombo() < 1) &&
                (GameKeys.levelFailKey.getValue(level.getLevelId()) > 2);
    }

    private void showItemTips()
    {
        // Each cooldown tip is queued only if that item is cooling down and its unlock gate is
        // open; these are the same gates used for the pause and rainbow slots.
        if (ItemRules.isPausedCoolingDown() && UnlockGate.isUnlockAt16())
        {
            GameFlow.getLevelRunner().addAction(CoinWallet.GSPC_Paused);
        }
        if (ItemRules.isRainbowCoolingDown() && UnlockGate.isUnlockAt21())
        {
            GameFlow.getLevelRunner().addAction(CoinWallet.GSPC_Rainbow);
        }
    }

    private ItemSlot findItemButton(RewardType rt)
    {
        // Indices follow the slot order in createItemButtons: 0 landmine, 1 pause, 2 rainbow. Any
        // other type gives null, which playItemUse handles.
        switch (rt)
        {
        case GSPC_Use_LandMine:
            return itemButtons[0];
        case GSPC_Use_Pause:
            return itemButtons[1];
        case GSPC_Use_Rainbow:
            return itemButtons[2];
        default:
            return null;
        }
    }

    private ArrayList<String> getPromoImagePaths()
    {
        // Builds a new list on each call, with one icon path per running promo activity in a fixed
        // order. The list is empty when none run, which hasPromoReward treats as no promo.
        ArrayList<String> results = new ArrayList<>();
        if (ActivityConfig.isTimeReached(ServerTime.now()))
        {
            results.add("images/ui/activediamond/zuanshi-1.png");
        }
        if (MedalConfigManager.isActive())
        {
            results.add("images/ui/elrivia/pai-icon-dan.png");
        }
        if (LorviDorManager.isActive())
        {
            results.add("images/ui/lorviDor/pass-renyiqiu.png");
        }
        if (ObteVoManager.isActive())
        {
            results.add("images/ui/activengoldticket/huangjinquan1.png");
        }
        return results;
    }

    private void createItemButtons()
    {
        boolean landmineUnlocked = UnlockGate.isUnlockAt7();
        boolean pauseUnlocked = UnlockGate.isUnlockAt16();
        boolean rainbowUnlocked = UnlockGate.isUnlockAt21();
        // Each slot gets its wallet item, whether its gate is open, and a number (8, 17, 22);
        // findItemButton relies on this array order.
        itemButtons = new ItemSlot[]{
            new ItemSlot(CoinWallet.GSPC_LandMine, landmineUnlocked, 8),
            new ItemSlot(CoinWallet.GSPC_Paused, pauseUnlocked, 17),
            new ItemSlot(CoinWallet.GSPC_Rainbow, rainbowUnlocked, 22)
        };
        for (int i = 0; i < itemButtons.length; ++i)
        {
            banner.addActor(itemButtons[i]);
        }
        GameUtils.spreadX(510, banner.getWidth() / 2, 183, itemButtons);
        // showUseEffect runs on all three slots once they are placed.
        for (int i = 0; i < itemButtons.length; ++i)
        {
            itemButtons[i].showUseEffect();
        }
        if (needsHelpItems())
        {
            for (int i = 0; i < itemButtons.length; ++i)
            {
                // On a level that needs help, only buttons meeting both isPreview() and hasCount() get markPending().
                if (itemButtons[i].isPreview() && itemButtons[i].hasCount())
                {
                    itemButtons[i].markPending();
                }
            }
        }
    }
    
    private void createScroller()
    {
        // Placed 120 units below the banner top. onFull resets the layout cursor: itemX to root
        // width minus padding, currentY to startY and count to 0. It reads the outer scroller
        // field, which is assigned only after this constructor call returns.
        scroller = new ProgressBar(banner, banner.getHeight() - 120)
        {
            @Override
            public void onFull()
            {
                scroller.itemX = scroller.root.getWidth() - scroller.padding;
                scroller.currentY = scroller.startY;
                scroller.count = 0;
            }
        };
    }

    /**
     * Promo is shown only on isDifficult() levels, when at least one promo activity is running, and while
     * getMaxCombo() is below 1.
     */
    private Boolean hasPromoReward()
    {
        if (GameFlow.getLevel().isDifficult() == false)
        {
            return false;
        }
        if (getPromoImagePaths().size() <= 0)
        {
            return false;
        }
        if (GameFlow.getLevel().getMaxCombo() >= 1)
        {
            return false;
        }
        return true;
    }

    private void applyBounce(Group g)
    {
        // Needs the group's size already set, because setOrigin(2) is top alignment and takes the
        // pivot from the current width and height. The group rocks to +6 and -6 degrees twice at
        // 0.15 seconds each, then settles to 0 in 0.1 seconds, 0.7 seconds in all.
        g.setTransform(true);
        g.setOrigin(2);
        g.addAction(Actions.sequence(
            Actions.repeat(2,
                Actions.sequence(
                    Actions.rotateTo(6, 0.15f, Interpolation.sine),
                    Actions.rotateTo(-6, 0.15f, Interpolation.sine)
                )
            ),
            Actions.rotateTo(0, 0.1f)
        ));
    }

    protected void openStartDialog()
    {
        // Opened by the help icon's tap.
        new SelectionScreen().openNow();
    }

    public void showUnlockDialog(Actor owner, String text)
    {
        Group floating = Layout.newHiddenGroup();
        // The full-size group catches a tap anywhere, and any tap removes the whole tip along with
        // its icons.
        floating.setSize(getWidth(), getHeight());
        floating.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                floating.remove();
            }
        });
        content.addActor(floating);
        // The owner's center, mapped into content's space, anchors the tip.
        Vector2 pos = new Vector2(owner.getWidth() / 2.0f, owner.getHeight() / 2.0f);
        owner.localToActorCoordinates(content, pos);
        Actor tipBg = AssetCache.newAnimatedImage(
            "images/ui/gamestart/kunnan-fanbeitishidi.png",
            500,
            180,
            180,
            60,
            50,
            50
        );
        floating.addActor(tipBg);
        // The background is centered 100 right of and 150 below the owner's center; the text is
        // centered 15 above the background's center.
        tipBg.setPosition(pos.x + 100, pos.y - 150, 1);
        AutoFitLabel body = LabelFactory.createPlainLabel(text);
        body.setFontColor(GameUtils.rgb(153, 60, 34));
        body.setFontScale(0.5f);
        // Text wraps within the floating width minus 40.
        body.setWidth(floating.getWidth() - 40);
        body.setWrap(true);
        floating.addActor(body);
        body.setPosition(tipBg.getX(1), tipBg.getY(1) + 15, 1);

        ArrayList<String> images = getPromoImagePaths();
        if (images.size() > 0)
        {
            // startX splits the background width into size+1 parts, and the icons then go 140
            // apart. For a background 600 wide with 2 icons, startX is 200, so the icon centers
            // land at background x plus 165 and 305, 45 above its bottom.
            float startX = tipBg.getWidth() / (images.size() + 1);
            for (int i = 0; i < images.size(); ++i)
            {
                ItemIcon icon = new ItemIcon(images.get(i));
                floating.addActor(icon);
                icon.setPosition(
                    tipBg.getX() + (startX + 140 * i) - 35,
                    tipBg.getY() + 45,
                    1
                );
            }
        }
    }

    @Override
    protected void onShown()
    {
        // popScreen runs on every show. The tutorial is tried here only when no puzzle board was
        // made; otherwise the board's onFinished tries it later.
        popScreen();
        if (characterView == null)
        {
            tryUseNextItem();
        }
    }

    @Override
    public void onActivate()
    {
        // Centering resets the banner, so the stored offset is re-applied after it.
        Layout.centerOn(banner, this);
        banner.moveBy(0, scrollOffset);
    }

    public ItemSlot[] getItemButtons()
    {
        // Returns the field itself, so callers see the same three slots.
        return itemButtons;
    }

    public void setScrollOffset(float totalY)
    {
        float height = getHeight();
        // A quarter of how far totalY exceeds the dialog height: totalY 1600 with height 1280
        // gives 80, moved over 0.2 seconds, and a smaller totalY gives a downward move. Each call
        // moves from the current spot, while onActivate re-centers and applies only the last
        // offset.
        scrollOffset = (totalY - height) / 4;
        banner.addAction(Actions.moveBy(0, scrollOffset, 0.2f));
    }

    static
    {
        // Order matters to tryUseNextItem and matches findItemButton's slot indices.
        usableItems = new RewardType[]{
            RewardType.GSPC_Use_LandMine,
            RewardType.GSPC_Use_Pause,
            RewardType.GSPC_Use_Rainbow
        };
    }
}
