/*
 * Builds a fixed-size group that shows one reward entry. The constructor chooses by reward kind
 * between three layouts: an icon with a label under a small vertical offset, an icon with a label
 * shifted sideways, or a count animation with no label.
 */
package game.widget;

import app.game.GameUtils;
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

public class BuffIcon extends Group {
	AutoFitLabel label;
	final RewardEntry buff;

	public BuffIcon(RewardEntry buff, float width, float height) {
		this.buff = buff;
		setSize(width, height);
		// Timed buffs that are LifeUnlimited get the icon with a shifted label, other timed buffs
		// get only the count animation and leave label null, and every other type gets the icon
		// with the offset label.
		if (buff.getType().getType() == PropType.TimeBuff) {
			if (buff.getType() == CoinWallet.LifeUnlimited) {
				addRightLabel();
			} else {
				showBuffEffect();
			}
		} else {
			addLabel();
		}
	}

	/** Create the icon for the reward type of this icon. */
	private Image createIcon() {
		Image icon = buff.getType().getIcon();
		// The group's size must already be set here, which is why the constructor calls setSize
		// before any branch.
		GameUtils.fitSize(icon, getWidth(), getHeight());
		LayoutUtils.alignToIndex(this, icon, 1);
		return icon;
	}

	/**
	 * 添加一个跟随图标的标签，常规加成。
	 */
	private void addLabel() {
		Image icon = createIcon();
		// The label box is 80% of the icon width and 40% of its height, so a 100x100 icon gives an
		// 80x40 label.
		label = LabelFactory.createOffsetLabel(buff.getLabel(), Color.WHITE,
				icon.getWidth() * 0.8f, icon.getHeight() * 0.4f);
		label.fitText();
		LayoutUtils.alignToFull(this, label, 20, 4, 0, -2.0f);
	}

	private void addRightLabel() {
		Image icon = createIcon();
		label = LabelFactory.createOffsetLabel(buff.getLabel(), Color.WHITE,
				icon.getWidth() * 0.8f, icon.getHeight() * 0.4f);
		label.setAlignment(8);
		label.fitText();
		// This differs from addLabel by the label alignment and by a sideways offset of a tenth of
		// the group width instead of a -2 vertical offset; a width of 100 moves the label by -10.
		LayoutUtils.alignToFull(this, label, 20, 4, -getWidth() * 0.1f, 0);
	}

	private void showBuffEffect() {
		// The animation is 120% of the group size, so a 60x60 group gives a 72x72 actor that
		// reaches past the group bounds.
		Actor anime = buff.getType().buildCountIcon(buff.getCount(),
				getWidth() * 1.2f, getHeight() * 1.2f);
		LayoutUtils.alignToIndex(this, anime, 1);
	}

	/**
	 * This returns null for timed buffs other than LifeUnlimited, because showBuffEffect creates
	 * no label.
	 */
	public AutoFitLabel getLabel() {
		return label;
	}
}
