/*
 * Callbacks a view receives when score, stage, level, hint, reward actor, rank or time changes.
 */
package activity.data;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ViewListener {
	
	void onScoreChanged(int value);

	void onStageChanged(int value);

	void onLevelChanged(int value);
	
	void onHintShown(int value);
	
	void onRewardReady(Actor value);
	
	void onRankChanged(int value);
	
	void onTimeChanged(int value);
}
