package activity.data;

import scene.Actor;

/**
 * Callbacks for activity view changes.
 */
public interface ViewListener {
	
	void onScoreChanged(int value);

	void onStageChanged(int value);

	void onLevelChanged(int value);
	
	void onHintShown(int value);
	
	void onRewardReady(Actor value);
	
	void onRankChanged(int value);
	
	void onTimeChanged(int value);
}
