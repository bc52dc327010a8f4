package app.garnodor;

import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;

import callback2.Listener;

import com.badlogic.gdx.utils.Array;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;

import app.ui2.BaseDialog;

import app.board.GameFlow;

import game.item.CoinWallet;

import ui.widget.AutoFitLabel;

import app.config.LevelData;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.text.UiText;

import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;

/**
 * Lucky-flower login-reward view.
 * Contains the title, countdown banner, help section,
 * scrollable reward cards and close button.
 */
public class GarnoDorLevelView extends BaseDialog {

	/** Root group that holds the panel and its children */
	Group rootGroup;

	/** Scroll view containing the login-reward cards */
	ScrollPane scrollView;

	/** Content group inside the scroll view that arranges the day cards horizontally */
	Group stageGroup;

	@Override
	public void onActivate() {

	}

	public GarnoDorLevelView() {
		this.clickable = false;
		buildBoard();
	}

	/**
	 * Build the help section.
	 * Displays three ordered steps (pass level -> get flowers ->
	 * exchange gift) each with an illustration, connector arrows,
	 * and a "Go" button that closes this view and starts a level.
	 */
	private void buildHelpSection() {
		// ============ Step 1: Pass a level ============
		// 关卡图标
		Actor levelStepImage = AssetCache.newTextureImage("images/ui/garnodor/syc-qd-guanqiatubiao.png");
		rootGroup.addActor(levelStepImage);
		levelStepImage.setPosition(this.getWidth() / 2f - 230, 20, 4);

		// "Pass level" label
		Label levelStepLabel = LabelFactory.createPlainLabel(UiText.passLevel);
		rootGroup.addActor(levelStepLabel);
		levelStepLabel.setFontScale(0.5f);
		Layout.centerOnActorOffset(levelStepLabel, levelStepImage, 0, 60);

		// First arrow after the level icon
		Actor firstArrow = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
		rootGroup.addActor(firstArrow);
		firstArrow.setScale(0.4f);
		firstArrow.setRotation(90);
		Layout.centerOnActorOffset(firstArrow, levelStepImage, 120, -10);

		// ============ Step 2: Get flowers ============
		// Lucky flower icon
		Actor flowerStepImage = AssetCache.newCenteredImage(CoinWallet.Prop_GarnoDor.getIconPath(), 80, 80);
		rootGroup.addActor(flowerStepImage);
		flowerStepImage.setPosition(this.getWidth() / 2f, 20, 4);

		// "Get flowers" label
		Label flowerStepLabel = LabelFactory.createPlainLabel(UiText.getFlowers);
		rootGroup.addActor(flowerStepLabel);
		flowerStepLabel.setFontScale(0.5f);
		Layout.centerOnActorOffset(flowerStepLabel, flowerStepImage, 0, 66);

		// Second arrow
		Actor secondArrow = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
		rootGroup.addActor(secondArrow);
		secondArrow.setScale(0.4f);
		secondArrow.setRotation(90);
		Layout.centerOnActorOffset(secondArrow, flowerStepImage, 110, -10);

		// ============ Step 3: Exchange gift with flowers ============
		// Gift img
		Actor giftStepImage = AssetCache.newCenteredImage("images/ui/shop/gifts/shop-libao3.png", 150, 150);
		rootGroup.addActor(giftStepImage);
		giftStepImage.setPosition(this.getWidth() / 2f + 230, -5, 4);

		// "Exchange treasure" label
		Label giftStepLabel = LabelFactory.createPlainLabel(UiText.exchangeTreasure);
		rootGroup.addActor(giftStepLabel);
		giftStepLabel.setFontScale(0.5f);
		Layout.centerOnActorOffset(giftStepLabel, giftStepImage, 0, 56);

		// ============ "Go" button ============
		// 进行按钮（点击关闭面板开始游戏）
		PressButton goButton = new PressButton("images/ui/evtetor/anniu.png");
		this.content.addActor(goButton);
		goButton.setScale(0.8f);
		goButton.setPosition(rootGroup.getWidth() - 135, 80, 16);

		// "GO" label
		AutoFitLabel goLabel = LabelFactory.createPlainLabel(UiText.go);
		goButton.addActor(goLabel);
		goLabel.setPosition(goButton.getWidth() / 2f - 5, goButton.getHeight() / 2f + 10, 1);
		goLabel.setOutline(2, GameUtils.rgb(34, 146, 10));

		// Click: close this panel and start the current unlocked level
		goButton.listener = new Listener<PressButton>() {
			@Override
			public void accept(PressButton button) {
				// 关闭面板并开始当前已解锁的关卡
				GarnoDorLevelView.this.onClickOutside();
				LevelData currentLevel = LevelManager.getLevel(LevelManager.getUnlockedLevel());
				// 打印关卡 ID 和类型
				DebugLog.log("关卡["+currentLevel.getLevelId()+"],关卡类型:"+currentLevel.getLevelType());
				GameFlow.startLevel(currentLevel);
			}
		};
	}

	/**
	 * Build the full layout: panel, header, countdown, help section,
	 * scrollable reward cards, and close button.
	 */
	private void buildBoard() {
		// =============================================================
		// (1) Root panel group
		//     底版
		// =============================================================
		rootGroup = Layout.newHiddenGroup();
		this.content.addActor(rootGroup);
		rootGroup.setSize(this.getWidth(), this.getHeight());

		// =============================================================
		// (2) Header bar
		//     标题栏
		// =============================================================
		Actor headerBar = AssetCache.newTextureImage("images/ui/garnodor/syc-qd-biaotidi.png");
		rootGroup.addActor(headerBar);
		headerBar.setPosition(this.getWidth() / 2f, this.getHeight(), 2);

		// =============================================================
		// (3) Title text — yellow with red outline, overlapping the header bar
		//     标题文字，居中叠在标题栏上
		// =============================================================
		AutoFitLabel titleLabel = LabelFactory.createPlainLabel(UiText.collectFlower);
		rootGroup.addActor(titleLabel);
		Layout.centerOnActorOffset(titleLabel, headerBar, 0, -12);
		titleLabel.setFontColor(GameUtils.rgb(255, 240, 104));
		titleLabel.setOutline(1, GameUtils.rgb(254, 54, 48));
		titleLabel.setFontScale(0.75f);// 让字体显示更小一些

		// =============================================================
		// (4) Countdown banner — displays the remaining time
		//     倒计时条（与商店 UI 共用，显示剩余时间）
		// =============================================================
		Actor countdownPanel = new CountdownBanner() {
			/**
			 * 显示剩余时间文本。
			 *
			 * Sets the tip label to the remaining time.
			 */
			@Override
			protected void onCountdownEnd() {
				tipLabel.setText(GameUtils.formatDurationDh(GarnoDorManager.getRemainingTime()));
			}
		};
		rootGroup.addActor(countdownPanel);
		// Uses the title's bottom edge (align 4) to place the banner 60 below it.
		countdownPanel.setPosition(this.getWidth() / 2f, titleLabel.getY(4) - 60, 1);

		// =============================================================
		// (5) Close button at top-right
		//     关闭按钮(右上角)
		// =============================================================
		final ToggleButton closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
		rootGroup.addActor(closeButton);
		closeButton.setPosition(this.getWidth() - closeButton.getWidth() / 2 - 15, this.getHeight() - closeButton.getHeight() / 2 - 15, 1);
		closeButton.setListener(v -> onClickOutside());

		// =============================================================
		// (6) Flower decorations on both ends of the panel
		//     花朵装饰(左右各一朵)
		// =============================================================
		Image leftFlower = AssetCache.newTextureImage("images/ui/garnodor/syc-qd-huaduo.png");
		rootGroup.addActor(leftFlower);

		// 水平翻转
		Actor rightFlower = AssetCache.newTextureImage("images/ui/garnodor/syc-qd-huaduo.png");
		rootGroup.addActor(rightFlower);
		rightFlower.setScaleX(-1);
		// Flipped with scaleX -1 and placed by its centre (align 1) half a width from the right
		// edge.
		rightFlower.setX(this.getWidth() - rightFlower.getWidth() / 2, 1);

		// =============================================================
		// (7) Help section — three ordered steps
		//     帮助指引
		// =============================================================
		buildHelpSection();

		// =============================================================
		// (8) Scrollable card area for daily login-rewards
		//     滚动区域：承载每天登录奖励卡片
		// =============================================================
		stageGroup = Layout.newHiddenGroup();
		rootGroup.addActor(stageGroup);
		scrollView = new ScrollPane(stageGroup);
		scrollView.setSize(this.getWidth(), 500);
		stageGroup.setSize(this.getWidth() * 2, 500);
		rootGroup.addActor(scrollView);
		scrollView.setPosition(this.getWidth() / 2f, this.getHeight() / 2f, 1);

		// ==============================================================
		// Populate horizontal day cards
		// ==============================================================
		// 填充水平排列的每日奖励卡片
		Array<GarnoDorLoginReward> loginRewards = GarnoDorManager.getLoginRewards();
		// Overwrites the width*2 set above: 80 plus 236 per card, so for 7 cards 80 + 7*236 =
		// 1732.
		stageGroup.setWidth(80 + loginRewards.size * 236);
		for (int i = 0; i < loginRewards.size; i++) {
			DayRewardCard dayCard = new DayRewardCard(loginRewards.get(i));
			stageGroup.addActor(dayCard);
			// Card centres start at 150 and sit 236 apart; for i = 2 the centre is at 622.
			dayCard.setPosition(150 + i * 236, stageGroup.getHeight() / 2f, 1);
		}

		// ==============================================================
		// Auto-scroll to today's card position
		// ==============================================================
		// 自动滚动到今日奖励位置
		int todayIndex = GarnoDorManager.getLoginDayIndex();
		// layout() runs before setScrollX so the scroll view knows the content size when the
		// offset is set.
		scrollView.layout();
		// For todayIndex 3 and a view 1000 wide: 3*236 - 500 - 100 = 108.
		scrollView.setScrollX(todayIndex * 236 - scrollView.getWidth() / 2 - 100);
		scrollView.updateVisualScroll();

	}
}
