/*
 * Lays out a reward icon with its label on the chosen side and grows the group to make room. The
 * constructor branches on reward kind as BuffIcon does. The labelled paths anchor the icon by side
 * and then call alignLabel, which attaches the label to the icon and sets the group's size on that
 * axis to the two sizes added together. positionLabel and fitToContent repeat that placement and
 * sizing later; both depend on icon and label existing, which the count-animation path never
 * creates.
 */
package game.widget;

import app.game.GameUtils;
import app.util.AlignUtils;
import app.util.LayoutUtils;
import app.prefs.RewardEntry;
import game.item.CoinWallet;
import game.item.PropType;
import app.core.LabelFactory;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Icon with a label placed beside it, laid out by {@link Side}. */
public class SideIcon extends Group {

	/**
	 * label and icon stay null when the constructor takes the showBuffEffect path.
	 */
	AutoFitLabel label;
	Image icon;
	final RewardEntry buff;
	/**Specifies which side is the icon on.*/
	private final Side side;

	public SideIcon(RewardEntry buff, Side side, float width, float height) {
		this.buff = buff;
		this.side = side;
		setSize(width, height);
		if (buff.getType().getType() == PropType.TimeBuff) {
			if (buff.getType() == CoinWallet.LifeUnlimited) {
				// 时间加成，显示标签
				initTimedIcon();
			} else {
				//临时加成，显示动画
				showBuffEffect();
			}
		} else {
			// 常规加成，显示标签
			initLabeledIcon();
		}
	}

	/** Create the icon for the reward type of this icon. */
	private Image createIcon() {
		Image icon = buff.getType().getIcon();
		// Unlike BuffIcon, this does not anchor the icon; each caller anchors it according to
		// side.
		GameUtils.fitSize(icon, getWidth(), getHeight());
		return icon;
	}

	/**
	 * 添加一个跟随图标的标签，跟随{@link Side} {@link #side}。
	 */
	private void initLabeledIcon() {
		icon = createIcon();
		if (side == Side.TOP || side == Side.BOTTOM) {
			// The group first grows along the label's axis, by 30% in height for TOP/BOTTOM or 50%
			// in width otherwise (a height of 100 becomes 130), so the icon is anchored in a
			// larger group. alignLabel then overwrites that dimension.
			setHeight(getHeight() * 1.3f);
			LayoutUtils.alignToIndex(this, icon, side == Side.TOP ? 2 : 4);
		} else {
			setWidth(getWidth() * 1.5f);
			LayoutUtils.alignToIndex(this, icon, side == Side.LEFT ? 8 : 16);
		}
		// The label box is 80% of the icon width and 50% of its height.
		label = LabelFactory.createOffsetLabel(buff.getLabel(), Color.WHITE,
				icon.getWidth() * 0.8f, icon.getHeight() * 0.5f);
		label.fitText();
		alignLabel();
	}

	/**
	 * 添加一个跟随图标的标签，用于时间加成。
	 */
	private void initTimedIcon() {
		icon = createIcon();
		if (side == Side.TOP || side == Side.BOTTOM) {
			// The timed variant grows by 10% vertically or 70% sideways instead of 30% and 50%,
			// and it also sets the label's own alignment.
			setHeight(getHeight() * 1.1f);
			LayoutUtils.alignToIndex(this, icon, side == Side.TOP ? 2 : 4);
		} else {
			setWidth(getWidth() * 1.7f);
			LayoutUtils.alignToIndex(this, icon, side == Side.LEFT ? 8 : 16);
		}
		label = LabelFactory.createOffsetLabel(buff.getLabel(), Color.WHITE,
				icon.getWidth() * 0.8f, icon.getHeight() * 0.5f);
		label.setAlignment(8);
		label.fitText();
		alignLabel();
	}

	private void alignLabel() {
		// Each case uses the index pair of the opposite side reversed, e.g. TOP (2,4) against
		// BOTTOM (4,2). Only the side's axis is resized, so a 60-high icon with a 20-high label
		// gives a height of 80 while the width keeps its earlier value.
		switch (side) {
			case TOP -> {
				addActor(label);
				AlignUtils.alignToActorIndex(label, icon, 2, 4);
				setHeight(icon.getHeight() + label.getHeight());
			}
			case BOTTOM -> {
				addActor(label);
				AlignUtils.alignToActorIndex(label, icon, 4, 2);
				setHeight(icon.getHeight() + label.getHeight());
			}
			case LEFT -> {
				addActor(label);
				AlignUtils.alignToActorIndex(label, icon, 8, 16);
				setWidth(icon.getWidth() + label.getWidth());
			}
			case RIGHT -> {
				addActor(label);
				AlignUtils.alignToActorIndex(label, icon, 16, 8);
				setWidth(icon.getWidth() + label.getWidth());
			}
		}

	}

	public AutoFitLabel getLabel() {
		return label;
	}

	private void showBuffEffect() {
		Actor anime = buff.getType().buildCountIcon(buff.getCount(),
				getWidth() * 1.2f, getHeight() * 1.2f);
		LayoutUtils.alignToIndex(this, anime, 1);
	}

	/** Re-anchor the icon and the {@link #label} to {@link #side}. */
	public void positionLabel() {
		// This repeats alignLabel's anchoring without adding the label again or resizing. The icon
		// is anchored against the group's current size, so call fitToContent first if the label's
		// size changed.
		if (side == Side.TOP || side == Side.BOTTOM) {
			LayoutUtils.alignToIndex(this, icon, side == Side.TOP ? 2 : 4);
			AlignUtils.alignToActorIndex(label, icon, side == Side.TOP ? 2 : 4,
					side != Side.TOP ? 2 : 4);
		} else {
			LayoutUtils.alignToIndex(this, icon, side == Side.LEFT ? 8 : 16);
			AlignUtils.alignToActorIndex(label, icon, side == Side.LEFT ? 8 : 16,
					side != Side.LEFT ? 8 : 16);
		}
	}

	/**
	 * This sums the sizes on the side's axis only. It throws NullPointerException after the
	 * count-animation path, because label and icon are null there.
	 */
	public void fitToContent() {
		if (side == Side.TOP || side == Side.BOTTOM) {
			setHeight(label.getHeight() + icon.getHeight());
		} else {
			setWidth(label.getWidth() + icon.getWidth());
		}
	}

	/**Specifies which side is the icon on.*/
	public enum Side {
		TOP,
		BOTTOM,
		LEFT,
		RIGHT,
	}

}
