/*
 * Parses one tab-separated line into a step of the sequence that VelraToManager walks with its
 * cursor. Columns 0 to 4 are integers that default to 0, columns 5 and 7 are strings, and column 6
 * holds the reward text. Of the parsed rewards, only the first one after sorting is kept.
 */
package velrato;

import app.activity6.ActiveConfigManager;

import app.game.ParseUtils;
import app.game.TextUtils2;

import app.ui3.UiBuilder;

import debug.Logger;

import reward2.Reward;

import com.badlogic.gdx.utils.Array;

import java.util.Map;

public class VelraToConfig {
	int id;
	int state;
	int order;
	int priority;
	int level;
	String name;
	String key;
	Reward reward;

	public VelraToConfig(String line) {
		String[] columns = line.split("\t");
		id = ParseUtils.parseIntOr(columns, 0, 0);
		state = ParseUtils.parseIntOr(columns, 1, 0);
		order = ParseUtils.parseIntOr(columns, 2, 0);
		priority = ParseUtils.parseIntOr(columns, 3, 0);
		level = ParseUtils.parseIntOr(columns, 4, 0);
		name = ParseUtils.parseStringAt(columns, 5);
		key = ParseUtils.parseStringAt(columns, 7);

		Map<String, Reward> rewards = UiBuilder.parseRewards(ParseUtils.parseStringAt(columns, 6));
		if (rewards.isEmpty()) {
			Logger.logWarn("链状礼包", "奖励配置为空:" + reward);
			return;
		}
		Array<Reward> sorted = new Array<>();
		sorted.clear();
		// Every parsed reward is tagged with this step's id and with an event named after its coin
		// amount, so the reward kept below reports which step it came from.
		for (Reward reward : rewards.values()) {
			reward.sink.value = id;
			reward.sink.setEventWithParam("VelraTo", "velraTo_" + reward.coins);
			reward.sink.setPos("velraTo", "reward id|"+id);
			sorted.add(reward);
		}
		// Only the first reward after sorting with ASCENDING_ORDER is kept; the rest are dropped.
		sorted.sort(ActiveConfigManager.ASCENDING_ORDER);
		if (sorted.isEmpty()) {
			Logger.logWarn("链状礼包", "奖励配置为空:" + reward);
			return;
		}
		this.reward = sorted.get(0);
	}

	public int getId() {
		return id;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Reads the text after the last underscore of key as a number, passing 1 as the fallback; for
	 * example, key gift_3 gives 3.
	 */
	public int getIndexFromKey() {
		String[] parts = key.split("_");
		int index = TextUtils2.parseIntOr(parts[parts.length - 1], 1);
		return index;
	}

	public Reward getReward() {
		return reward;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getState() {
		return state;
	}

	/**
	 * State 0, the free state.
	 */
	public boolean isFree() {
		return state == 0;
	}
}
