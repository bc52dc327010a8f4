/*
 * Common interface for reward items, covering icons, naming, type, id, counts and granting. The
 * two default methods derive display rules from getType alone.
 */
package app.prefs;

import game.item.PropType;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 奖励道具的统一接口。
 */
public interface RewardItem {
	/** 道具图标。 */
	Image getIcon();
	int getAmount();
	public boolean isClaimable();
	String getSubtitle();
	String getTitle();
	String getKey();
	String getName();
	/** 道具类型。 */
	PropType getType();
	/** 产生一个指定大小的道具图标。*/
	Image buildSizedIcon(float width, float height);
	/** 产生一个指定大小且显示数量的道具图标。*/
	Image buildCountIcon(int amount, float width, float height);
	void setCount(int amount);
	/** 道具ID。 */
	int getId();
	/** 发放指定数量。 */
	void grant(int amount);
	/** 金币类道具：图标自带数量显示，不另加数量标签。 */
	default boolean isCoinType() {
		// An implementation gets both display rules by returning PropType.Coin or
		// PropType.TimeBuff from getType.
		return getType() == PropType.Coin;
	}
	/** 数量以文字标签显示（时限增益显示时长）。 */
	default boolean usesTextLabel() {
		return getType() == PropType.TimeBuff;
	}

}
