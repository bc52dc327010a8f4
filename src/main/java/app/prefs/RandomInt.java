/*
 * Holds an int setting that is either fixed, one of a set of candidates picked at random, or a
 * random value within a min and max; getValue draws a new result on each call according to
 * whichever setter ran last.
 */
package app.prefs;

import app.game.RandomUtil;

import app.game.DebugLog;
import debug.Logger;

public class RandomInt {
	//固定値、候補からのランダム選択、または範囲内のランダム値を返すint値
	boolean		randomize;			//ランダム値か否か
	protected int[]  values;


	public RandomInt() {	}

	public RandomInt(int value) {
		setFixed(value);
	}	//直接代入

	public void setRandomValues(int... values_ ) {
			randomize = true;
			values = new int[values_.length];
			System.arraycopy(values_,0, values,0,values_.length);
	}	//ランダム値：ランダム値の数だけの中から選択

	public void setRange(int min,int max) {
			randomize = false;
			values = new int[]{ min, max };
	}	//ランダム値：範囲内からランダムで選択

	public void setFixed(int i) {
			randomize = false;
			values = new int[] { i };
	}	//直接代入された固定値

	public void copyFrom(RandomInt src_) {
		if(src_ == null)	return;

		this.randomize = src_.randomize;
		this.values = new int[ src_.values.length ];
		System.arraycopy(src_.values,0, this.values,0, src_.values.length);
	}

	/**
	 * Returns 0 and reports through DebugLog when no setter has run, as after the no-argument
	 * constructor.
	 */
	public int getValue() {
		if (values == null) {
			Logger.logTrace("SVInt","SVInt未初始化！ : >");
			DebugLog.report();
			return 0;
		}

		if( randomize ) {
			// Picks a candidate by the index that randomBelow returns for the array length.
			int value = RandomUtil.randomBelow(values.length);
			return values[value];
		}

		if(values.length == 2) {
			return RandomUtil.randomInt(values[0], values[1]);
		}

		return values[0];
	}
}
