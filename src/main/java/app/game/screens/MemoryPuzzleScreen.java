/*
 * Shows a 4 by 4 grid of coloured cells holding four each of the values 0 to 3, shuffled on every
 * show. Each tap hides a cell and records its value. When sixteen values match TARGET_SEQUENCE in
 * order, SettingsFlags.enabled flips and the dialog hides. Finishing the hide opens a DebugMenu.
 */
package app.game.screens;

import app.game.RandomUtil;

import app.game.SettingsFlags;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.AssetCache;

import app.debug.DebugMenu;

import app.ui2.BaseDialog;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.InputListener;

public class MemoryPuzzleScreen extends BaseDialog {


Image[] cells = new Image[16];
Array<Integer> tapped = new Array<Integer>();

/**
 * With the colours set in resetBoard, this means four green, four blue, four yellow, then four red
 * taps.
 */
static final int[] TARGET_SEQUENCE = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0, 0};

private final InputListener tapListener = new InputListener() {

@Override
public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

Actor obj = event.getTarget();

obj.setVisible(false);

int curSeq = ((Integer) obj.getUserObject());


tapped.add(curSeq);


// A mismatch leaves the board as it is; tapped is cleared only by resetBoard, which show calls.
if (tapped.size == TARGET_SEQUENCE.length) {


for (int i = 0; i < TARGET_SEQUENCE.length; i++) {
int oldSeq = tapped.get(i);

int targetSeq = TARGET_SEQUENCE[i];
if (oldSeq != targetSeq)
  return true;
}


SettingsFlags.enabled = !SettingsFlags.enabled;

MemoryPuzzleScreen.this.hide();
}

return true;
}
};

public MemoryPuzzleScreen() {
for (int i = 0; i < cells.length; i++) {

Image img = AssetCache.newAtlasImage();
img.setSize(100, 100);

addActor(img);

int col = i % 4;
int row = i / 4;

// Offsets run -180, -60, 60 and 180 for columns and rows 0 to 3, giving 120 spacing between
// 100-wide cells.
img.setPosition(getWidth() / 2 + (col + 0.5f - 2) * 120,
getHeight() / 2 + (row + 0.5f - 2) * 120, 1);

cells[i] = img;
img.addListener(tapListener);

}
}


private void resetBoard() {




Array<Integer> shoffledCards = new Array<Integer>();
shoffledCards.addAll(new Integer[]{
0, 0, 0, 0,
1, 1, 1, 1,
2, 2, 2, 2,
3, 3, 3, 3
});

tapped.clear();


for (int i = 0; i < cells.length; i++) {
Actor obj = cells[i];
obj.setVisible(true);

// Removing a random index each time draws without replacement, so each value lands on exactly four
// cells.
int curSeq = (Integer) shoffledCards.removeIndex(RandomUtil.randomBelow(shoffledCards.size));

obj.setUserObject(curSeq);

switch (curSeq) {
case 0: obj.setColor(Color.RED);
break;
case 1: obj.setColor(Color.GREEN);
break;
case 2: obj.setColor(Color.BLUE);
break;
case 3: obj.setColor(Color.YELLOW);
break;
}
}
}

@Override
public void onActivate() {

}

@Override
public boolean onClickOutside() {

return true;
}

@Override
public void show() {
super.show();
resetBoard();
}

@Override
protected void onHideComplete() {
super.onHideComplete();
new DebugMenu().openNow();
}
}
