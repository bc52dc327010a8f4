/*
 * Contract for a board that tracks level events, reports a status and count, and attaches to a
 * group view and a BoardHolder.
 */
package activity.data;

import app.config.LevelData;
import com.badlogic.gdx.scenes.scene2d.Group;

public interface BoardController {

	int getStatus();

	void reset();

	void addEvent(LevelData data);

	int getCount();

	void setView(Group view);

	void setHolder(BoardHolder holder);

	boolean hasEvent(LevelData data);

	void attach(BoardHolder holder);
}
