/*
 * Builds the dialog shown after a level is lost and lets the player retry. The constructor fills a
 * BannerPanel with three stars, a prompt, a help button, three item slots, the retry button, a
 * result panel and a column of optional event badges. The badges are laid out by buttonRow, so
 * initButtonRow must run before any add*Badge method. Retry goes through
 * LevelManager.runWithPregameAd to startBattle, which checks lives, restarts the level and keeps
 * its bonus type. playShowAnimation plays the fail sound and uses the static failCount and
 * randomInterval to decide when to offer a reward ad.
 */
package app.gamestart;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.game.Layout;
import app.game.GameUtils;
import app.game.RandomUtil;
import app.game.AdsHelper;
import app.game.WidgetFactory;

import game.puzzle.ItemSlot;
import game.puzzle.LevelResult;
import game.puzzle.LevelResultDialog;
import game.puzzle.RewardDialog;
import game.puzzle.ProgressBar;

import activity.ui.BannerPanel;
import activity.ui.ItemIcon;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.ItemRules;
import app.core.SoundManager;
import app.core.UnlockGate;

import app.util.LayoutUtils;
import app.util.AlignUtils;

import java.util.ArrayList;

import app.garnodor.GarnoDorManager;
import app.garnodor.GarnoDorPopup;

import app.text.UiText;
import app.prefs.ActivityType;
import app.config.LevelData;
import app.candy.CandyConfigManager;
import app.candy2.CandyBonusScreen;
import app.board.GameFlow;
import callback2.Callback;
import app.ui2.BaseDialog;
import app.ui.touch.ClickableButton;
import task.TimedTask;
import ui.widget.AutoFitLabel;
import app.report.Layers;
import christmas.ChristmasExchange;
import treasure.TreasureMainLayer;
import treasure.TreasureManager;
import game.item.CoinWallet;
import app.game.screens.LifeWidget;
import activity.ActivityConfig;
import app.medal.MedalConfigManager;
import app.time.ServerTime;
import app.lorvidor.LorviDorManager;
import app.obtevo.ObteVoManager;
import app.vip.VipManager;
import app.garsanex.GarsaNexManager;
import app.quatalor.TreasureWidgets;
import app.ui.widget.PopupPanel;
import app.data3.GameKeys;

public class GameStartScreen extends BaseDialog {

    /**
     * Static, so it counts fails across every instance of this screen; playShowAnimation adds one
     * per showing and takes it modulo showRate.
     */
    public static int failCount = 0;
    //外框容器
    BannerPanel mainPanel;
    //内方框容器
    Group bodyGroup;
    ProgressBar buttonRow;
    PopupPanel startButton;

    //失败面板
    RewardDialog levelFailPanel;
    //关卡失败面板
    LevelResultDialog levelFailDialog;
    //技能按钮
    ItemSlot[] rewardIcons;
    //星级按钮
    Image[] starIcons = new Image[3];
    //玩家游戏失败后,界面整体位移量
    float panelOffsetY = -60;
    //所在舞台
    Callback stage;
    //幸运花朵容器
    Group garnoDorGroup;
    
    /**
     * Set once when the class loads and drawn again each time an ad slot comes up; it is read only
     * for levels above 120.
     */
    static int randomInterval = RandomUtil.randomInt(2,3);
    public GameStartScreen(String levelTitle,Callback callback) {
        closeOnBack = true;
        this.clickable = false;
        this.keepOpen = true;
        this.stage = callback;
        bodyGroup = Layout.newHiddenGroup();
        bodyGroup.setSize(getWidth(), getHeight());
        content.addActor(bodyGroup);
        // The click handler on the full-size body group is empty.
        bodyGroup.addListener(new ClickableButton((event) -> {
        }));
        mainPanel = new BannerPanel(500, 530, UiText.level + levelTitle,this);
        content.addActor(mainPanel);
        // Tapping the panel's rewardView leaves for the menu instead of retrying.
        mainPanel.rewardView.setListener(event -> {
            GameFlow.navigateToMenu();
        });
        //显示星级按钮
        for (int i = 1; i <= 3; i++) {
            Image star = AssetCache.newTextureImage("images/ui/ty-xingxing2.png");
            mainPanel.addActor(star);
            starIcons[i - 1] = star;
            float x = mainPanel.getWidth() / 2 + 130 * (i - 2);
            float y = mainPanel.getHeight() + 82 + (i == 2 ? 0 : -15);
            float rotation = -15 * (i - 2);
            float scale = i == 2 ? 1 : 0.85F;
            star.setScale(scale);
            star.setRotation(rotation);
            star.setPosition(x, y, 1);
        }
        //画面偏上的提示文字
        Actor title = LabelFactory.createOffsetLabel(UiText.chooseProps, GameUtils.rgb(130, 50, 27), 240, 32);
        mainPanel.addActor(title);
        title.setPosition(mainPanel.getWidth() / 2, mainPanel.getHeight() / 2 - 20, 1);
        //左侧装饰图
        Actor decorationLeft = AssetCache.newTextureImage("images/ui/gamestart/kaishi-zhuangshihuawen.png");
        mainPanel.addActor(decorationLeft);
        // Align 16 (right) puts this copy's right edge 10 inside the prompt's left edge,
        // vertically centred on the prompt. The negative X scale mirrors it.
        decorationLeft.setPosition(title.getX() + 10, title.getY(1), 16);
        decorationLeft.setScaleX(-1);
        //右侧装饰图
        Actor decorationRight = AssetCache.newTextureImage("images/ui/gamestart/kaishi-zhuangshihuawen.png");
        mainPanel.addActor(decorationRight);
        // Align 8 (left) starts the second, unmirrored copy 10 inside the prompt's right edge.
        decorationRight.setPosition(title.getRight() - 10, title.getY(1), 8);
        //道具说明按钮
        Actor helpButton = AssetCache.newTextureImage("images/ui/gamestart/kaishi-bangzhu.png");
        mainPanel.addActor(helpButton);
        // Align 10 (top plus left) pins the help button's top-left corner 15 left of and 15 above
        // the right decoration's top-right corner.
        helpButton.setPosition(decorationRight.getRight() - 15, decorationRight.getTop() + 15, 10);
        helpButton.setScale(0.8f);
        helpButton.addListener(new ClickableButton((event) -> {
            openHelp();
        }));
        // This must run before the retry button can be used, since startBattle iterates over the
        // rewardIcons it creates.
        addGoalBadges();
        // 开始按钮
        startButton = WidgetFactory.createGreenButtonAlt(UiText.retry, 315, 74);
        mainPanel.addActor(startButton);
        startButton.setPosition(mainPanel.getWidth() / 2, 55, 1);
        startButton.panelContent.setFontScale(0.75f);
        startButton.addListener(new ClickableButton((event)->{
            // The retry goes through the pregame ad helper, which decides when onStartClicked
            // actually runs.
            LevelManager.runWithPregameAd(()->onStartClicked());
        }));
        //标题Lv：失败
        AutoFitLabel titleLabel = LabelFactory.createPlainLabel(UiText.levelFailed);
        mainPanel.addActor(titleLabel);
        titleLabel.setPosition(mainPanel.getWidth() / 2, mainPanel.getHeight() - 85, 1);
        titleLabel.setFontColor(GameUtils.rgb(160, 0, 0));

        addLevelFailPanel();

        // buttonRow is still null until this call, and every badge method below calls
        // buttonRow.addItem, so this call must come first.
        this.initButtonRow();

        // The order of these calls is the order the badges are added to buttonRow; the energy
        // badge from addNoticeBar always comes last.
        this.addPromoPanel();

        this.addTreasureBadge();

        this.addGarnoDorBadge();

        this.addDailyRewardBadge();

        this.addStockingBadge();

        this.addNoticeBar();
    }

    /**
     * Shows a day badge only while the candy activity is active and the level's max combo is below
     * 1. Tapping it opens CandyBonusScreen.
     */
    private void addDailyRewardBadge() {
        if (!CandyConfigManager.isActive()) {
            return;
        }
        if (GameFlow.getLevel().getMaxCombo() >= 1) {
            return;
        }

        // The stored counter is shifted by one and capped at 6. For example, a counter of 0 shows
        // 1 and a counter of 9 shows 6. A counter of -2 or lower gives a value under 1, and then
        // no badge is added.
        int todayCount = CandyConfigManager.getCurrent().getGetCounter().getValue() + 1;
        if (todayCount < 1) {
            return;
        }
        if (todayCount > 6) {
            todayCount = 6;
        }
        
        Group group = Layout.newHiddenGroup();
        Group container = new Group();
        group.addActor(container);
        Image diban = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban2.png");
        group.setSize(diban.getWidth(), diban.getHeight());
        container.setSize(diban.getWidth(), diban.getHeight());
        container.addActor(diban);
        Layout.centerOnActor(container, diban);
        group.addListener(new ui.touch.ClickListener() {
            @Override
            public void onTap(Actor actor) {
                new CandyBonusScreen(CandyConfigManager.getCurrent()).openNow();
            }
        });
        
        //添加日期背景 -> tg-jiaobiao2.png
        Image riqi = AssetCache.newTextureImage("images/ui/activecandy/tg-jiaobiao2.png");
        GameUtils.scaleToHeight(riqi, 75);
        container.addActor(riqi);
        // The scaled 75-high image is centred on the badge group and raised 15.
        Layout.centerOnActorOffset(riqi, group, 0, 15);
        
        AutoFitLabel text = LabelFactory.createPlainLabel(todayCount + "");

        group.addActor(text);
        text.setOutline(3, GameUtils.rgb(0, 0, 0));
        text.setFontScale(0.45f);
        Layout.centerOnActorOffset(text, riqi, 0, -48);
        buttonRow.addItem(group);
    }

    /**
     * Gated the same way as the daily badge, but on the GarnoDor activity; garnoDorGroup is the
     * only badge kept in a field.
     */
    private void addGarnoDorBadge() {
        if (!GarnoDorManager.isActivityOpen()) {
            return;
        }
        if (GameFlow.getLevel().getMaxCombo() >= 1) {
            return;
        }
        garnoDorGroup = Layout.newHiddenGroup();
        Group container = new Group();
        garnoDorGroup.addActor(container);
        Image diban = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban3.png");
        garnoDorGroup.setSize(diban.getWidth(), diban.getHeight());
        container.setSize(diban.getWidth(), diban.getHeight());
        container.addActor(diban);
        Layout.centerOnActor(container, diban);
        garnoDorGroup.addListener(new ui.touch.ClickListener() {
            @Override
            public void onTap(Actor actor) {
                new GarnoDorPopup().openNow();
            }
        });
        
        //添加图标
        Image flowerIcon = CoinWallet.Prop_GarnoDor.createIcon(55, 55);
        container.addActor(flowerIcon);
        Layout.centerOnActorOffset(flowerIcon, garnoDorGroup, 0, 5);
        
        //添加文字 xN
        AutoFitLabel text = LabelFactory.createPlainLabel("x" + (GameFlow.getLevel().isDifficult() ? 2 : 1));
        garnoDorGroup.addActor(text);
        text.setOutline(3, GameUtils.rgb(137, 73, 36));
        text.setFontScale(0.45f);
        Layout.centerOnActorOffset(text, diban, 0, -32);

        buttonRow.addItem(garnoDorGroup);
    }

    /**
     * Adds a treasure countdown badge only when the treasure event is active, the level is
     * difficult and the level is not yet cleared.
     */
    private void addTreasureBadge() {
        if (!TreasureManager.isActive()) {
            return;
        }
        if (!GameFlow.getLevel().isDifficult()) {
            return;
        }
        if (LevelManager.isCleared(GameFlow.getLevel().getLevelId())) {
            return;
        }

        Group container = Layout.newHiddenGroup();
        Image diban = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban1.png");
        container.addActor(diban);
        container.setSize(diban.getWidth(), diban.getHeight());

        // This local variable hides the dialog's own content field, so in this method content
        // means the badge's inner group.
        Group content = new Group();
        content.setSize(container.getWidth(), container.getHeight());
        container.addActor(content);
        Layout.centerOnActor(content, container);
        
        Image chest = AssetCache.newTextureImage("images/ui/activetreasure/cbt.png");
        GameUtils.scaleToHeight(chest, 54);
        content.addActor(chest);
        chest.setPosition(content.getWidth() / 2, 40, 4);

        // The label is sized with a placeholder text and fitted once. Auto-fit is then turned off,
        // so the countdown strings set later do not change its scale.
        AutoFitLabel timer = LabelFactory.createPlainLabel("99M:99s");
        timer.setAutoFit(false);
        timer.setSize(70, 40);
        timer.fitText();
        content.addActor(timer);
        timer.setPosition(content.getWidth() / 2, 10, 4);
        // Every 1.0 seconds the text is replaced with TreasureManager's current countdown.
        timer.addAction(new TimedTask(1.0f) {
            @Override
            public void onTick() {
                timer.setText(TreasureManager.getCountdownText());
            }
        });
        content.setOrigin(1);
        GameUtils.disableChildren(container);
        container.addListener(new ui.touch.ClickListener() {
            @Override
            public void onTap(Actor actor) {
                new TreasureMainLayer().openNow();
            }
        });
        buttonRow.addItem(container);
    }

    /**
     * Adds the promo poster only when hasPromoIcons holds. Tapping it opens showRewardDialog
     * anchored on the poster.
     */
    private void addPromoPanel() {
        if (!hasPromoIcons()) {
            return;
        }

        Group container = Layout.newHiddenGroup();
        container.setTransform(true);

        Image poster = AssetCache.newTextureImage("images/ui/gamestart/ks-kunlan-diaopai.png");
        container.addActor(poster);
        container.setSize(poster.getWidth(), poster.getHeight());
        GameUtils.disableChildren(container);
        container.addListener(new ui.touch.ClickListener() {
            @Override
            public void onTap(Actor actor) {
                showRewardDialog(actor, UiText.rewardsMultipliedBy4);
            }
        });
        
        Group labelGroup = Layout.newHiddenGroup();

        AutoFitLabel rewardLabel = LabelFactory.createSpecialLabel(UiText.rewards);
        rewardLabel.setFontScale(0.35f);
        rewardLabel.pack();
        LayoutUtils.alignTo(container, labelGroup);
        LayoutUtils.alignToOffset(labelGroup, rewardLabel, 0, 10);
        // Transform must be on for the 15-degree rotation of the label group to take effect.
        labelGroup.setTransform(true);
        labelGroup.setRotation(15);

        Label multiplierLabel = LabelFactory.createGoldLabel("x4");
        multiplierLabel.pack();
        LayoutUtils.alignToOffset(labelGroup, multiplierLabel, 0, -20);

        Image hint = AssetCache.newTextureImage("images/ui/gamestart/ks-kunlan-tishi.png");
        container.addActor(hint);
        hint.setPosition(5, 90, 1);

        // Origin 1 is the centre, so the 0.85 scale shrinks the poster around its middle.
        container.setOrigin(1);
        container.setScale(0.85f);
        buttonRow.addItem(container);
    }

    /**
     * 将关卡失败面板添加到当前容器
     */
    private void addLevelFailPanel() {
        // A RewardDialog is used when ScarabWin is unlocked or when this is exactly ScarabWin's
        // level; every other case gets a LevelResultDialog. Both are centred 70 above the panel
        // middle.
        boolean isShowReward = ActivityType.ScarabWin.isUnlocked() || GameFlow.getLevel().getLevelId() == ActivityType.ScarabWin.getLevel();
        if (!isShowReward) {
            levelFailDialog = new LevelResultDialog(GameFlow.getLevel().getLevelId(), LevelResult.LevelFail);
            mainPanel.addActor(levelFailDialog);
            levelFailDialog.setPosition(mainPanel.getWidth() / 2, mainPanel.getHeight() / 2 + 70, 1);
        } else {
            levelFailPanel = new RewardDialog(LevelResult.LevelFail);
            mainPanel.addActor(levelFailPanel);
            levelFailPanel.setPosition(mainPanel.getWidth() / 2, mainPanel.getHeight() / 2 + 70, 1);
            // Only the RewardDialog variant gets an explicit onShow call here.
            levelFailPanel.onShow();
        }
    }

    /**
     * 加载并注册监听器
     */
    private void registerListener() {
        // Called from onShown, so the level runner renders its effects onto this dialog after it
        // appears.
        GameFlow.getLevelRunner().renderEffects(this);
    }

    /**
     * Shows the stocking count from ChristmasExchange for this level. Unlike the other badges, it
     * is also added straight to mainPanel before it is handed to buttonRow.
     */
    private void addStockingBadge() {
        if (!ChristmasExchange.isItemAvailable(GameFlow.getLevel())) {
            return;
        }

        Group container = Layout.newHiddenGroup();
        Group content = new Group();
        container.addActor(content);
        Image diban = AssetCache.newTextureImage("images/ui/gamestart/huodongjiangli-diban1.png");
        container.setSize(diban.getWidth(), diban.getHeight());
        content.setSize(diban.getWidth(), diban.getHeight());
        content.addActor(diban);
        Layout.centerOnActor(content, container);

        Image stocking = CoinWallet.ChristmasStocking.createIcon(65, 65);
        content.addActor(stocking);
        Layout.centerOnActorOffset(stocking, diban, 0, -5);

        AutoFitLabel label = WidgetFactory.createLabel("x" + ChristmasExchange.getItemState(GameFlow.getLevel()));
        label.setOutline(1, GameUtils.rgb(147, 85, 45));
        content.addActor(label);
        label.pack();
        AlignUtils.alignToActorFull(label, stocking, 4, 20, -10, -3);

        mainPanel.addActor(container);
        buttonRow.addItem(container);
    }

    private void addNoticeBar() {
        // Added with no condition, so the energy badge is always present in the row.
        buttonRow.addItem(TreasureWidgets.createEnergyBadge());
    }

    private boolean isHelpDue() {
        LevelData level = GameFlow.getLevel();
        // True once the level's stored fail count reaches 3 or more while the max combo is still
        // below 1. For example, a stored value of 2 gives false and 3 gives true.
        return level.getMaxCombo() < 1 && GameKeys.levelFailKey.getValue(level.getLevelId()) > 2;
    }

    public ItemSlot[] getRewardIcons() {
        return rewardIcons;
    }

    /**
     * The list is rebuilt on each call and holds up to four paths, in the order checked; the same
     * order is used in showRewardDialog.
     */
    private ArrayList<String> getPromoIconPaths() {
        ArrayList<String> icons = new ArrayList<>();

        if (ActivityConfig.isTimeReached(ServerTime.now())) {
            icons.add("images/ui/activediamond/zuanshi-1.png");
        }

        if (MedalConfigManager.isActive()) {
            icons.add("images/ui/elrivia/pai-icon-dan.png");
        }

        if (LorviDorManager.isActive()) {
            icons.add("images/ui/lorviDor/pass-renyiqiu.png");
        }

        if (ObteVoManager.isActive()) {
            icons.add("images/ui/activengoldticket/huangjinquan1.png");
        }

        return icons;
    }

    private void addGoalBadges() {
        boolean canUnlockTerminator = UnlockGate.isUnlockAt7();
        boolean canUnlockOver = UnlockGate.isUnlockAt16();
        boolean canUnLockHuiBiao = UnlockGate.isUnlockAt21();
        // Each slot gets its own unlock flag from UnlockGate, so a locked item still appears but
        // carries false.
        rewardIcons = new ItemSlot[]{
            new ItemSlot(CoinWallet.GSPC_LandMine, canUnlockTerminator, 8),
            new ItemSlot(CoinWallet.GSPC_Paused, canUnlockOver, 17),
            new ItemSlot(CoinWallet.GSPC_Rainbow, canUnLockHuiBiao, 22)
        };
        //显示主界面按钮
        for (int i = 0; i < rewardIcons.length; i++) {
            mainPanel.addActor(rewardIcons[i]);
            rewardIcons[i].setTransform(true);
            rewardIcons[i].setOrigin(1);
            rewardIcons[i].setScale(0.85f);
        }
        GameUtils.spreadX(430, mainPanel.getWidth() / 2, 165, rewardIcons);
        for (int i = 0; i < rewardIcons.length; i++) {
            rewardIcons[i].showUseEffect();
        }
        //如果达到提醒时间
        if (isHelpDue()) {
            //增加高光阴影
            for (int i = 0; i < rewardIcons.length; i++) {
                if (rewardIcons[i].isPreview() && rewardIcons[i].hasCount()) {
                    rewardIcons[i].markPending();
                }
            }
        }
    }

    /**
     * Builds the badge column. With promo icons it starts at the full panel height; without them
     * it starts 120 lower.
     */
    private void initButtonRow() {
        if(hasPromoIcons()) {
            buttonRow = new ProgressBar(mainPanel, mainPanel.getHeight()){
                @Override
                public void onFull() {
                    //重新计算按钮x
                    buttonRow.itemX =buttonRow.root.getWidth() -buttonRow.padding;
                    //重置y坐标
                    buttonRow.currentY = stepWidths.get(1);
                }
            };
        } else {
            buttonRow = new ProgressBar(mainPanel, mainPanel.getHeight() - 120){
                @Override
                public void onFull() {
                    //重新计算按钮x
                    buttonRow.itemX =buttonRow.root.getWidth() -buttonRow.padding;
                    //重置y坐标
                    buttonRow.currentY = startY;
                    // In this variant currentY returns to startY and count goes back to 0.
                    buttonRow.count = 0;
                }
            };
        }
    }

    private Boolean hasPromoIcons() {
        // Both conditions must hold: a difficult level and at least one active promo icon.
        return GameFlow.getLevel().isDifficult() && getPromoIconPaths().size() > 0;
    }

    private void onStartClicked() {
        startBattle();
    }

    private void startBattle() {
        // With no recovery running and zero lives, the life dialog opens and the level is not
        // restarted.
        if (!ItemRules.isRecovering() && CoinWallet.Life.getCount() <= 0) {
            new LifeWidget(Layers.loseLayer()).openNow();
            return;
        }
        // The runner's bonus type is captured before the restart and written back only if it was
        // non-null, so a bonus set before the retry carries into the new run.
        CoinWallet tempColor = GameFlow.getLevelRunner().bonusType;
        GameFlow.startLevelWith(GameFlow.getLevel(),true);
        if (tempColor != null) {
            GameFlow.getLevelRunner().bonusType = tempColor;
        }
        //激活按钮效果
        for (ItemSlot reward : rewardIcons) {
            reward.releaseItem();
        }
    }

    @Override
    protected void playShowAnimation() {
        // The show is marked complete at once, with no animation.
        onShowComplete();
        SoundManager.stopAllSounds();
        SoundManager.playSound("sound/se/fail.mp3");
        failCount++;
        int showRate = 3;
        // Levels up to 120 use a fixed rate of 3; higher levels use randomInterval.
        if(GameFlow.getLevel().getLevelId() > 120 ){
            showRate = randomInterval;
        }
        // An ad slot comes when failCount % showRate == 1. With a rate of 3 that is fails 1, 4, 7
        // and so on; with 2 it is 1, 3, 5. randomInterval is drawn again at each slot, even when
        // no ad ends up showing.
        if (failCount % showRate == 1) {
            randomInterval = RandomUtil.randomInt(2,3);
            // The ad also needs banner support, a level above 10 and a ready reward ad.
            if (AdsHelper.canShowBanner() && GameFlow.getLevel().getLevelId() > 10) {
                if(AdsHelper.isRewardReady()) {
                    LevelData level = GameFlow.getLevel();
                    AdsHelper.showRewardAdWithStats(UiText.AdPlacements.levelLose,
                            () -> GameFlow.getLevel(),false,
                            level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
                }
            }
        }
    }

    @Override
    protected void onShown() {
        registerListener();
        // Showing this screen pauses GarsaNex and sets VipManager.forceShow.
        GarsaNexManager.setPaused(true);
        VipManager.forceShow = true;
    }

    @Override
    public void onActivate() {
        Layout.centerOn(mainPanel, this);
        // panelOffsetY is -60, so after centring the panel is moved 60 units down.
        mainPanel.moveBy(0,panelOffsetY);
    }

    protected void openHelp() {
        new SelectionScreen().openNow();
    }
    
    /**
     * Opens a tooltip layer over the whole dialog; a click anywhere on it removes it.
     */
    public void showRewardDialog(Actor targetActor, String description) {
        // 创建单独的图层用于显示对话框
        Group popupContainer = Layout.newHiddenGroup();
        popupContainer.setSize(this.getWidth(), this.getHeight());
        popupContainer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupContainer.remove();
            }
        });
        content.addActor(popupContainer);
        
        // 获取目标actor的位置和尺寸
        Vector2 worldPosition = new Vector2(targetActor.getWidth()/2, targetActor.getHeight()/2);
        // The target's centre is converted into the dialog content's coordinates, so the tooltip
        // lines up wherever the target is nested.
        targetActor.localToActorCoordinates(content, worldPosition);

        Actor bg2 = AssetCache.newAnimatedImage("images/ui/gamestart/kunnan-fanbeitishidi.png", 500, 180, 180, 60, 50, 50);
        popupContainer.addActor(bg2);
        // The background is centred 100 right of and 150 below the target's centre.
        bg2.setPosition(worldPosition.x + 100, worldPosition.y - 150, 1);
        // 设置描述文本
        AutoFitLabel descLabel = LabelFactory.createPlainLabel(description);
        descLabel.setFontColor(GameUtils.rgb(153, 60, 34));
        descLabel.setFontScale(0.5f);
        // The description wraps to the layer width minus 40 and sits 15 above the background's
        // centre.
        descLabel.setWidth(popupContainer.getWidth() - 40);
        descLabel.setWrap(true);
        popupContainer.addActor(descLabel);
        descLabel.setPosition(bg2.getX(1), bg2.getY(1) + 15, 1);
        // 设置图标
        ArrayList<String> icons = getPromoIconPaths();
        if (icons.size() > 0) {
            // The first icon starts at width/(n+1) and later ones step a fixed 140. For example,
            // with two icons on a 500-wide background they land near x offsets 131 and 271 before
            // centring.
            float iconOffsetX = bg2.getWidth() / (icons.size() + 1);
            for (int i = 0; i < icons.size(); i++) {
                ItemIcon iconPanel = new ItemIcon(icons.get(i));
                popupContainer.addActor(iconPanel);
                iconPanel.setPosition(bg2.getX() + (i * 140 + iconOffsetX) - 35, bg2.getY() + 45, 1);
            }
        }
    }
}
