/*
 * Ordered list of RewardEntry objects, with factory, doubling and copying helpers. The copies
 * share entry objects, except doubled, which builds new ones.
 */
package app.prefs;

import com.badlogic.gdx.utils.Array;

/** 奖励项目列表。 */
public class RewardList {
	/** 奖励列表。 */
	public Array<RewardEntry> entries = new Array<RewardEntry>();
    public int baseCount;
    public int limit;

	/** 构建一个包含指定项目的奖励列表。 */
	public static RewardList of(RewardEntry... arr) {
		RewardList list = new RewardList();
		// Null arguments are dropped, so of(a, null, b) yields two entries.
		list.addAll(arr);
		return list;
	}

	/** 添加一个奖励项。 */
	public void add(RewardEntry c) {
		entries.add(c);
	}

	/** 添加一系列奖励项，跳过 null。 */
	public void addAll(RewardEntry... arr) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != null) {
				entries.add(arr[i]);
			}
		}
	}

	/** 获取一个翻倍版的本奖励列表。 */
	public RewardList doubled() {
		RewardList copy = new RewardList();
		for (int i = 0; i < entries.size; i++) {
			RewardEntry c = entries.get(i);
			// Each count is multiplied by two, so 5 becomes 10. baseCount and limit stay at their
			// defaults in the copy.
			copy.add(new RewardEntry(c.getType(), c.getCount() * 2));
		}
		return copy;
	}

	/** 获取该索引的奖励项。 */
	public RewardEntry get(int i) {
		return entries.get(i);
	}

	/** 返回该列表形式的数组。此方法创建新数组，但不创建新对象。奖励项均为内部对象。 */
	public RewardEntry[] toArray() {
		RewardEntry[] arr = new RewardEntry[entries.size];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = entries.get(i);
		}
		return arr;
	}

    /** 返回本奖励列表的内部列表的拷贝。 */
    public Array<RewardEntry> copy() {
        Array<RewardEntry> list = new Array<>();
        for (RewardEntry e : entries) {
            // Entries are the same objects, so setCount on one is seen by this list too.
            list.add(e);
        }
        return list;
    }

    public void setLimit(int value) {
        limit = value;
    }

	/** 获取列表长度。 */
	public int size() {
		return entries.size;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(91);
		buf.append('[');
		for (int i = 0; i < entries.size; i++) {
			// Each entry prints as amount_count, giving for example [3_5,7_1].
			buf.append(entries.get(i));
			if (i < entries.size - 1) {
				buf.append(',');
			}
		}
		return buf.append(']').toString();
	}

}
