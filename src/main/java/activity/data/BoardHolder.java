/*
 * Counterpart of BoardController that binds to it and exposes the label the board shows.
 */
package activity.data;

import ui.widget.AutoFitLabel;

public interface BoardHolder {
	void bind(BoardController controller);
	
	AutoFitLabel getLabel();
}
