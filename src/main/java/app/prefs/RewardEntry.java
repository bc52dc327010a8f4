package app.prefs;

import app.core.ItemRules;
import game.item.CoinWallet;
import game.item.PropType;
import reward2.RewardType;

/** 奖励项目。 */
public class RewardEntry {
	/** 道具种类。 */
	private RewardItem type;
	/** 数量。 */
	private int count;

	public RewardEntry() {
	}

	/**
	 * 获取奖励数量的显示字符串。
	 * 
	 * @param type
	 *            道具类型。
	 * @param count
	 *            数量。
	 */
	public static String formatReward(RewardItem type, int count) {
		if (type.getType() == PropType.TimeBuff) {
			if(type.getAmount() == CoinWallet.Vip.getAmount())
				return ItemRules.formatDays(count);
			else
				return ItemRules.formatDuration(count);
		}
		if (type == CoinWallet.Coin) {
			return "" + count;
		}
		return "x" + count;
	}

	/** 指定道具种类，构建出对应奖励项。 */
	public RewardEntry(RewardItem type, int count) {
		this.type = type;
		this.count = count;
	}

	/**
	 * 指定一种奖励种类与数字的道具项。
	 * 
	 * @param type
	 *            奖励种类。
	 * @param count
	 *            数量。
	 * @param id
	 *            物品ID，奖励种类为 {@link RewardType#Item} 时使用。
	 */
	public RewardEntry(RewardType type, int count, int id) {
		// Reward types other than Coin and Item map to CoinWallet.None.
		CoinWallet wallet = CoinWallet.None;
		if (type == RewardType.Coin) {
			wallet = CoinWallet.Coin;
		}
		else if (type == RewardType.Item) {
			wallet = CoinWallet.fromId(id);
		}
		this.type = wallet;
		this.count = count;
	}

	/** 对现有的数量进行累积。 */
	public void addCount(int n) {
		count = getCount() + n;
	}

	/** [获取] 数量。 */
	public int getCount() {
		return count;
	}

	/** 获取奖励数量的显示字符串。 */
	public String getLabel() {
		return formatReward(type, count);
	}

	/** [获取] 道具种类。 */
	public RewardItem getType() {
		return type;
	}

	/** [设置] 数量。 */
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// Prints the item's amount value, not its name, joined to the count. For example, 5_3.
		return type.getAmount() + "_" + count;
	}

}
