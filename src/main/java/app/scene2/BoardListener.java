/*
 * Callbacks for a board being chosen or one entry updated.
 */
package app.scene2;

import ranking.RankEntry;

public interface BoardListener {

    void onChosen(ScrollListScene boardGroup);

    void onUpdated(int tag, RankEntry slot, ScrollListScene boardGroup);
}
