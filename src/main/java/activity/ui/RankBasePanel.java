/*
 * Abstract 290 by 555 panel for reward offers. Subclasses supply the header icon and the button
 * action, then call buildTitle, layoutItems, buildActionButton and createCountdown to assemble it.
 * layoutItems pulls out the coin entry and passes it with the other entries to layoutRows.
 * layoutRows places the coin row first and the item rows in two columns, going down from startY.
 * Two overridable hooks let subclasses restyle each row's label after it is added. Alignment ints
 * are libGDX Align flags.
 */
package activity.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.prefs.RewardEntry;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import com.badlogic.gdx.utils.Array;
import callback2.Listener;
import game.item.CoinWallet;
import com.badlogic.gdx.graphics.Color;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import tellevo.DiscountBadge;
import task.TimedTask;

public abstract class RankBasePanel extends Group {

	protected Image redBg;
	protected AutoFitLabel titleLabel;
	/**
	 * startY is the top of the first row; headerStep is the drop after the coin row; rowStep is
	 * the drop after each pair of items.
	 */
	protected float startY = 335f;
	protected float headerStep = 72f;
	protected float rowStep = 60f;
	protected AutoFitLabel countdownLabel;
	protected PopupPanel actionButton;

	public RankBasePanel() {
		setTransform(false);
		setSize(290.0f, 555.0f);
	}

	/**
	 * The icon is left-aligned at x 0, and the container is half the icon width plus 160 wide, for
	 * example 190 for a 60 icon. The "x amount" label starts 4 right of the icon.
	 */
	public Group createCoinRow(RewardEntry row) {
		Group container = Layout.newHiddenGroup();
		Actor icon = row.getType()
				.buildSizedIcon(60f, 60f);
		container.setSize(icon.getWidth() / 2.0f + 160.0f, 50f);
		container.addActor(icon);
		icon.setPosition(0.0f, container.getHeight() / 2.0f, 8);

		AutoFitLabel countLabel = LabelFactory.createPlainLabel("x "
				+ row.getLabel());
		countLabel.setSize(100.0f, 44.0f);
		countLabel.fitText();
		countLabel.setFontColor(GameUtils.rgb(167, 36, 36));
		container.addActor(countLabel);
		countLabel.setPosition(icon.getRight() + 4.0f, container.getHeight() / 2.0f, 8);
		onCoinLabelAdded(countLabel);
		return container;
	}

	public Group createItemRow(RewardEntry row) {
		Group container = Layout.newHiddenGroup();
		boolean claimable = row.getType().isClaimable();
		// Claimable types get a 60 icon, others 50. The container is then 128 or 123 wide, with
		// the icon centred at x 25.
		int iconSize = claimable ? 60 : 50;
		Actor icon = row.getType().buildSizedIcon(iconSize,
				iconSize);
		container.setSize(icon.getWidth() / 2.0f + 98.0f, 40.0f);
		container.addActor(icon);
		icon.setPosition(25.0f, container.getHeight() / 2.0f, 1);

		AutoFitLabel labelView = LabelFactory.createPlainLabel(row.getLabel());
		labelView.setFontColor(GameUtils.rgb(123, 71, 34));
		labelView.setSize(60.0f, 34.0f);
		labelView.fitText();
		container.addActor(labelView);
		labelView.setPosition(icon.getRight() + 4.0f, container.getHeight() / 2.0f, 8);
		onItemLabelAdded(labelView);
		return container;
	}

	protected abstract Image createHeaderIcon();

	protected Image createBackground() {
		Image bg = WidgetFactory.createShopFrame(this.getWidth(), this.getHeight());
		return bg;
	}

	protected Image createRedBg() {
		Image redBg = AssetCache.newTextureImage("images/ui/shop/shop-hongsedi.png");
		return redBg;
	}

	/**
	 * Background first so later actors draw over it. The header icon's bottom centre is 150 below
	 * the top, and the red bar's top centre is 140 below the top and shifted 1 right. The title is
	 * centred on the red bar and then raised 5.
	 */
	protected void buildTitle(String title, String remainTime) {
		Image bg = createBackground();
		addActor(bg);
		Layout.centerOn(bg, this);

		Actor flaim = createHeaderIcon();
		addActor(flaim);
		flaim.setPosition(this.getWidth() / 2.0f,
				this.getHeight() - 150.0f, 4);

		redBg = createRedBg();
		addActor(redBg);
		redBg.setPosition(this.getWidth() / 2.0f + 1.0f, this.getHeight() - 140.0f, 2);

		titleLabel = LabelFactory.createColoredLabel(title, GameUtils.rgb(48, 15, 68));
		titleLabel.setAutoFit(true);
		titleLabel.setSize(250.0f, 30.0f);
		addActor(titleLabel);
		Layout.centerOnActor(titleLabel, redBg);
		titleLabel.moveBy(0.0f, 5.0f);

		// The badge and glow appear only for a non-empty remainTime.
		if (remainTime != null && !remainTime.isEmpty()) {
			Actor discountBadge = new DiscountBadge(remainTime);
			addActor(discountBadge);
			discountBadge.setPosition(this.getWidth() - 30.0f, this.getHeight() - 30.0f, 1);

			Actor frameLight = AssetCache.newTextureImage("images/ui/shop/shop-faguangkuang.png");
			// Index 0 puts the glow behind the background. It pulses between alpha 0.5 and 1, 0.5
			// seconds each way, forever.
			addActorAt(0, frameLight);
			frameLight.setHeight(frameLight.getHeight() - 5.0f);
			Layout.centerOn(frameLight, this);
			frameLight.moveBy(0.0f, 0.0f);

			frameLight.addAction(Actions.forever(Actions.sequence(
					Actions.alpha(0.5f, 0.5f, Interpolation.sineIn),
					Actions.alpha(1f, 0.5f, Interpolation.sineIn))));
		}
	}

	protected void buildActionButton(String actionName) {
		// A 265 by 73 button with its bottom centre 10 above the panel's bottom; a press calls
		// onAction.
		actionButton = WidgetFactory.createGreenButtonAlt(actionName, 265.0f, 73.0f);
		addActor(actionButton);
		actionButton.setPosition(this.getWidth() / 2.0f, 10.0f, 4);
		actionButton.panelContent.setFontScale(0.7f);
		actionButton.listener = new Listener<PressButton>() {
			public void accept(PressButton value) {
				onAction();
			}
		};
	}

	protected abstract void onAction();

	/**
	 * Positions are row tops. Even indices put their top-right at centre minus 5, odd indices put
	 * their top-left at centre plus 5, and y drops only after odd ones. For width 290 with a coin
	 * row: coin at 335, items 0 and 1 at 263, items 2 and 3 at 203. An odd count leaves the last
	 * item alone in the left column.
	 */
	protected void layoutRows(RewardEntry coinRow, Array<RewardEntry> itemRows) {
		float y = startY;
		if (coinRow != null) {
			Actor coinChild = createCoinRow(coinRow);
			addActor(coinChild);
			coinChild.setPosition(this.getWidth() / 2.0f, y, 2);
			y -= headerStep;
		}
		float leftX = this.getWidth() / 2.0f - 5.0f;
		float rightX = this.getWidth() / 2.0f + 5.0f;
		for (int i = 0; i < itemRows.size; ++i) {
			Actor itemChild = createItemRow(itemRows.get(i));
			addActor(itemChild);
			if (i % 2 == 0) {
				itemChild.setPosition(leftX, y, 18);
			} else {
				itemChild.setPosition(rightX, y, 10);
				y -= rowStep;
			}
		}
	}

	/**
	 * Entries whose type is CoinWallet.Coin go to the coin row; if several exist, only the last is
	 * kept. All other entries keep their order.
	 */
	protected void layoutItems(Array<RewardEntry> rows) {
		Array<RewardEntry> itemList = new Array<RewardEntry>();
		RewardEntry coinRow = null;
		for (RewardEntry rewardData : rows) {
			if (rewardData.getType() == CoinWallet.Coin) {
				coinRow = rewardData;
				continue;
			}
			itemList.add(rewardData);
		}
		layoutRows(coinRow, itemList);
	}

	protected void onCoinLabelAdded(AutoFitLabel countLabel) {
	}

	protected void onItemLabelAdded(AutoFitLabel labelView) {
	}

	/**
	 * A 220 by 40 box with a 30 icon at x 10 and the label 5 to its right. The TimedTask built
	 * with 1f hands the label to listener on each tick, so the caller fills in the text. Each call
	 * replaces the countdownLabel field. The box is added with its left edge at x -20, so it
	 * overhangs the panel's left side.
	 */
	public Group createCountdown(final Listener<AutoFitLabel> listener) {
		Group container = Layout.newHiddenGroup();

		Actor bgImage = AssetCache.newTextureImage("images/ui/tellevo/zu-di3.png");
		container.addActor(bgImage);
		bgImage.setColor(Color.WHITE);
		bgImage.getColor().a = 0.8f;
		bgImage.setSize(220f, 40f);
		container.setSize(bgImage.getWidth(), bgImage.getHeight());

		Actor iconImage = AssetCache.newTextureImage("images/ui/icons/ty-daojishi-icon.png");
		iconImage.setSize(30f, 30f);
		container.addActor(iconImage);

		countdownLabel = LabelFactory.createPlainLabel("00:00:00");
		countdownLabel.setAutoFit(false);
		countdownLabel.setFontScale(0.8f);
		countdownLabel.setAlignment(8);
		Layout.snapToSize(countdownLabel);
		container.addActor(countdownLabel);

		iconImage.setPosition(10f, container.getHeight() / 2.0f, 8);
		countdownLabel.setPosition(iconImage.getRight() + 5f, iconImage.getY(1),
				8);

		countdownLabel.addAction(new TimedTask(1f) {
			@Override
			public void onTick() {
				listener.accept(countdownLabel);
			}
		});

		addActor(container);
		container.setPosition(-20f, this.getHeight() - 30f, 8);
		return container;
	}
}
