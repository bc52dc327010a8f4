package app.garnodor;

import analytics.AnalyticsEvents;

import app.ui.widget.PopupPanel;
import app.ui.widget.ToggleButton;

import com.badlogic.gdx.utils.Array;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;

import app.ui2.BaseDialog;

import platform.Game;

import app.ui3.LocalPrefs;

import activity.ui.CoinPanel;
import activity.ui.GarnoDorPanel;

import game.item.CoinWallet;
import game.item.DailyTask;

import ui.widget.AutoFitLabel;

import app.prefs.RewardEntry;

import app.game.screens.RewardDialog3;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.report.Layers;
import app.report.ReportEvent;

import reward2.RewardType;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.text.UiText;

import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.WidgetFactory;

/**
 * Gift shop view: displays a grid of shop item slots and
 * a purchasable lucky gift package.
 */
public class GarnoDorGiftView extends BaseDialog {

	/** Price button that starts the purchase */
	PopupPanel buyButton;

	/** Remaining purchase count label */
	AutoFitLabel countLabel;

	/** Close button (top-right) */
	ToggleButton closeButton;

	/** Coin panel */
	CoinPanel effectHelper;

	GarnoDorPanel coinFlyer;

	/** Full-screen background image */
	Image background;

	Array<GarnoDorShopItemPanel> slotList;

	/** Hidden group holding the item slots grid */
	Group itemGroup;

	/** Title label (top-centre) */
	AutoFitLabel titleLabel;

	public GarnoDorGiftView() {
		this.clickable = false;
		// =============================================================
		// (1) Title label — lucky flower shop, yellow fill with red outline
		//     标题：幸运花朵商店，黄色填充 + 红色描边
		// =============================================================
		titleLabel = LabelFactory.createPlainLabel(UiText.luckyShop);
		this.content.addActor(titleLabel);
		titleLabel.setFontColor(GameUtils.rgb(255, 240, 104));
		titleLabel.setOutline(1, GameUtils.rgb(254, 54, 48));
		titleLabel.setFontScale(0.75f);
		titleLabel.setPosition(this.getWidth() / 2f, this.getHeight() - 50, 1);

		// =============================================================
		// (2) Countdown banner — same widget as the login-reward view,
		//     displays the remaining activity time
		//     倒计时条（与 LevelView 复用，显示活动剩余时间）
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
		this.content.addActor(countdownPanel);
		countdownPanel.setPosition(this.getWidth() / 2f, this.getHeight() - 110, 1);

		// =============================================================
		// (3) Close button at top-right
		//     关闭按钮(右上角)
		// =============================================================
		closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
		this.content.addActor(closeButton);
		closeButton.setListener(v -> onClickOutside());

		// =============================================================
		// (4) Coin panel and lucky flower panel
		//     金币面板和幸运花面板
		// =============================================================
		effectHelper = CoinPanel.create(this.content, Layers.flowerShopLayer);
		effectHelper.updatePosition();

		coinFlyer = GarnoDorPanel.attach(this.content, Layers.flowerShopLayer);

		// =============================================================
		// (5) Full-screen background
		//     全屏背景
		// =============================================================
		background = AssetCache.newTextureImage("images/ui/garnodor/syc-dh-beijing.png");
		this.content.addActor(background);

		// =============================================================
		// (6) Hidden group holding the shop item blocks
		//     商店内容卡片区域
		// =============================================================
		itemGroup = Layout.newHiddenGroup();
		this.content.addActor(itemGroup);
		itemGroup.setSize(1180, 550);

		// ==============================================================
		// Populate shop items in a grid layout
		// ==============================================================
		// 填充商店卡片(网格布局)
		Array<GarnoDorShopItem> shopItems = GarnoDorManager.getShopItems();
		slotList = new Array<>();
		for (int i = 0; i < shopItems.size; i++) {
			GarnoDorShopItemPanel slot = new GarnoDorShopItemPanel(shopItems.get(i));

			itemGroup.addActor(slot);
			// Grid of 4 columns 219 apart and rows 274 apart; for i = 5 it is column 1, row 1, at
			// (328.5, 412).
			slot.setPosition(109.5f + i % 4 * 219, 138 + i / 4 * 274, 1);
			slot.onCancel = () -> refreshSlots();

			slotList.add(slot);
			// shopIndex is this slot's position in slotList; replaceSlot swaps the new slot into
			// that same position.
			slot.shopIndex = i;

			slot.owner = this;
			slot.refreshState();
		}

		// =============================================================
		// (7) Build the purchase button bar and state label
		//     购买按钮区域和剩余次数标签
		// =============================================================
		buildLayout();
	}

	/**
	 * 构建购买区域布局：面板背景、礼包标题、奖励格子、购买按钮和剩余次数标签。
	 *
	 * Construct the purchase-area layout.
	 * Creates the panel background, the "Lucky Gift" title label,
	 * the coin icon with multiplier, the remaining reward icons in 3 columns,
	 * the remaining-count label and the price buy button.
	 */
	private void buildLayout() {
		// (1) Reward list
		// 奖励列表(下标 0 为金币, 其余从下标 1 开始填充 3 列网格)
		Array<RewardEntry> rewards = createRewardList();

		// (2) Purchase area background
		// 整个购买区域大框图
		Group buyArea = Layout.newHiddenGroup();
		Actor buyBg = AssetCache.newTextureImage("images/ui/garnodor/syc-dh-diban-2.png");
		// 添加购买区域
		itemGroup.addActor(buyArea);
		buyArea.setSize(buyBg.getWidth(), buyBg.getHeight());
		// Align 16 puts the right edge 2 units in from the item group's right side, vertically
		// centred.
		buyArea.setPosition(itemGroup.getWidth() - 2, itemGroup.getHeight() / 2f, 16);
		buyArea.addActor(buyBg);

		// "幸运礼包"标题
		AutoFitLabel textBox = LabelFactory.createPlainLabel(UiText.luckyGift);
		buyArea.addActor(textBox);
		textBox.setFontScale(0.6f);
		textBox.setOutline(1, GameUtils.rgb(0, 54, 48));
		textBox.setPosition(buyArea.getWidth() / 2f, buyArea.getHeight() - 52, 1);

		// (3) 主体奖励(单独显示): coin x3000
		// Main featured reward: coin icon with large quantity
		Actor coinIcon = CoinWallet.Coin.createIcon(70, 70);
		buyArea.addActor(coinIcon);
		coinIcon.setPosition(buyArea.getWidth() / 2f - 55, buyArea.getHeight() / 2f + 90, 1);

		// "x3000" label to the right of the coin icon
		AutoFitLabel mainCountLabel = LabelFactory.createPlainLabel("x" + rewards.get(0).getCount());
		buyArea.addActor(mainCountLabel);
		mainCountLabel.setAlignment(8);
		mainCountLabel.setFontScale(0.7f);
		mainCountLabel.setFontColor(GameUtils.rgb(122, 23, 20));// 酒红色
		Layout.centerOnActorOffset(mainCountLabel, coinIcon, 110, 0);

		// (4) 其余道具奖励格子，分 3 列
		// Remaining reward icons in 3 columns
		for (int i = 1; i < rewards.size; i++) {
			RewardEntry entry = rewards.get(i);
			// Reward index 1 becomes grid cell 0, since index 0 is shown separately; cell 4 is
			// column 1, row 1, at x 143, 90 below the first row.
			int index = i - 1;// 从0开始计数
			float col = index % 3;
			float row = index / 3;
			float coord = buyArea.getHeight() / 2f + 20; // 第一行 Y 坐标

			// 列间距65
			float x = 78 + col * 65;
			// 而每行间隔为90
			float y = coord + row * -90;
			addRewardSlot(buyArea, entry, x, y);
		}

		// (5) Remaining purchase count label above the price button
		// 限购次数，显示剩余次数
		buyArea.addActor(countLabel = LabelFactory.createPlainLabel(UiText.limit + ":" + (getTotalLimit() - getBoughtCount())));
		countLabel.setPosition(buyArea.getWidth() / 2f, 115, 1);
		countLabel.setFontScale(0.5f);
		countLabel.setFontColor(GameUtils.rgb(111, 31, 160));// 紫色

		// (6) Price button — $19.99
		buyArea.addActor(buyButton = WidgetFactory.createGreenButtonAlt("$19.99", 156, 45));
		buyButton.setPosition(buyArea.getWidth() / 2f, 40, 1);
		buyButton.listener = button -> {
			// With this flag on, the payment call is skipped: the reward dialog opens and the
			// purchase count is recorded at once.
			if (SettingsFlags.enabled) {
				RewardDialog3.createDialog(
						ReportEvent.createWithPos("GarnoDor", "GarnoDor", "GarnoDor", "GarnoDorGift"+"|"+getGiftId()),
						rewards,
						() -> {}, () -> refreshBuyState()
				);
				// 播放购买成功音效
				SoundManager.playSound("sound/se/buysuccsee.mp3");
				// 记录购买次数
				GarnoDorManager.addShopBuyCount(999);
				return;
			}
			EventTracker.trackGiftClickBuy("GarnoDorGift"+getGiftId());
			// Rewards, the purchase count and tracking happen only in the success callback.
			Game.platform.purchase(getPayProductId(), (orderId, payId) -> {
				// 记录购买次数
				GarnoDorManager.addShopBuyCount(999);
				RewardDialog3 dialog = RewardDialog3.createDialog(
						ReportEvent.createWithPos("GarnoDor", "GarnoDor", "GarnoDor", "GarnoDorGift"+"|"+getGiftId()), rewards,
						() -> {}, () -> refreshBuyState());
				dialog.markPurchased();
				// 播放购买成功音效
				SoundManager.playSound("sound/se/buysuccsee.mp3");
				int giftId = getGiftId();
				int coinCount = rewards.get(0).getCount();
				EventTracker.trackGiftBuy(giftId, coinCount);
				LocalPrefs.startStage(orderId, giftId);
				EventTracker.trackGiftDoneBuy("GarnoDorGift" + giftId);
				// 每日任务： 购买礼包x次
				DailyTask.Recharge_X_Count.addAmount(giftId);

				// 内购上报，参数：orderId, giftId, payId, module="GarnoDorGift"
				AnalyticsEvents.logPurchaseActivity(orderId, giftId, payId, "GarnoDorGift", "GarnoDor_Gift", 0);
			}, "GarnoDorGift");
		};
		// Runs only after countLabel and buyButton exist, since it uses both.
		refreshBuyState();// 检查状态
	}

	/**
	 * Add a single reward-icon slot at (x, y) within the reward panel
	 * and show x<count> (or the entry's label) below it.
	 */
	private void addRewardSlot(Group panel, RewardEntry entry, float x, float y) {
		// Reward icon image
		// 使用统一 图标 + 标签 展示
		Actor iconActor = entry.getType().buildSizedIcon(55, 55);
		panel.addActor(iconActor);
		iconActor.setPosition(x, y, 1);

		// "x<count>" label below each reward icon
		// 在每个道具图标底部打印个数
		AutoFitLabel countLabel = LabelFactory.createPlainLabel("x" + entry.getCount());
		panel.addActor(countLabel);
		Layout.centerOnActorOffset(countLabel, iconActor, 0, -40);
		countLabel.setFontScale(0.45f);
		countLabel.setFontColor(GameUtils.rgb(140, 17, 24));// 深红色
		// 文本类型改为打印 label
		if (entry.getType().usesTextLabel()) {
			countLabel.setText(entry.getLabel());
		} else {
			countLabel.setText("x" + entry.getCount());
		}
	}

	/**
	 * Get the number of times this gift has been bought by the player.
	 * 获取该礼包已购买次数
	 */
	private int getBoughtCount() {
		return GarnoDorManager.getShopBoughtCount(999);
	}

	/**
	 * Get the gift id.
	 */
	private int getGiftId() {
		return 1999;
	}

	/**
	 * Get the total purchases allowed for this package.
	 * 获取该礼包总共可购买的次数
	 */
	private int getTotalLimit() {
		return 5;
	}

	/**
	 * Build the reward list shown in the panel.
	 * The first item is the featured coin reward (quantity 3000).
	 * The remaining 6 items are shown in a 3-column grid below.
	 * 构建奖励列表
	 */
	public final static Array<RewardEntry> createRewardList() {
		Array<RewardEntry> result = new Array<>();
		// 主体奖励(特殊显示):coin *3000
		result.add(new RewardEntry(RewardType.Coin, 3000, 1));
		// 剩下 6 个奖励
		result.add(new RewardEntry(RewardType.Item, 6, 5));
		result.add(new RewardEntry(RewardType.Item, 6, 4));
		result.add(new RewardEntry(RewardType.Item, 6, 6));
		result.add(new RewardEntry(RewardType.Item, 6, 9));
		result.add(new RewardEntry(RewardType.Item, 50, 39));
		result.add(new RewardEntry(RewardType.Item, 30, 21));
		return result;
	}

	/**
	 * Get the payment product ID for this gift.
	 */
	private String getPayProductId() {
		return "zm_lucky_gift_" + getGiftId();
	}

	private void refreshSlots() {
		for (int i = 0; i < slotList.size; i++) {
			slotList.get(i).refreshState();
		}
	}

	/**
	 * Refresh the slots, the remaining-count label and the price button state.
	 * 刷新购买状态
	 */
	private void refreshBuyState() {
		refreshSlots();

		// 检查是否可购买:刷新剩余次数标签
		countLabel.setVisible(getTotalLimit() - getBoughtCount() > 0);
		countLabel.setText(UiText.limit + ":" + (getTotalLimit() - getBoughtCount()));
		// 检查是否可购买:刷新购买按钮状态
		if (getTotalLimit() - getBoughtCount() > 0) {
			Layout.enableTouch(buyButton);
		} else {
			Layout.disableTouch(buyButton);
		}
	}
	/**
	 * Puts a new panel for slotID at the old panel's position and at the same list index; does
	 * nothing if no shop item matches the id.
	 */
	public void replaceSlot(int index, int slotID)
	{
		GarnoDorShopItem p = GarnoDorManager.findShopItem(slotID);
		if (p == null)
			return;

		Actor old = slotList.get(index);

		GarnoDorShopItemPanel slot = new GarnoDorShopItemPanel(p);
		itemGroup.addActor(slot);
		Layout.centerOnActor(slot, old);
		slotList.add(slot);
		slot.shopIndex = index;
		slot.owner = this;
		slot.onCancel = () -> refreshSlots();
		slot.refreshState();

		// The new slot was added at the end; swapping it into index moves the old panel to the
		// end, where it is then removed.
		slotList.swap(index, slotList.size-1);// 放到数组中同样的位置
		slotList.removeIndex(slotList.size-1);// 移除旧的卡片

		// Removed from the stage last, because centerOnActor above still reads the old panel's
		// position.
		old.remove();
	}

	/**
	 * Position the item group, background, close button and panels.
	 * 窗口激活时，定位各元素
	 */
	@Override
	public void onActivate() {
		// Layout depends on the dialog's final size, so it runs on activation and not in the
		// constructor.
		Layout.centerOnActorOffset(itemGroup, this, 5, -50);
		GameUtils.scaleToWidth(background, this.getWidth());
		background.setPosition(this.getWidth() / 2f, 0, 4);

		// Close button: anchor to top-right corner
		// 关闭按钮：锚定到右上角
		closeButton.setPosition(this.getWidth() - closeButton.getWidth() / 2 - 15, this.getHeight() - closeButton.getHeight() / 2 - 15,
				1);

		effectHelper.updatePosition();
		coinFlyer.reposition();
		// Runs after reposition(), so the 170 shift is added to the freshly computed position each
		// time.
		coinFlyer.moveBy(170, 0);
	}
}
