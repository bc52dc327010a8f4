/*
 * Shows a vertically scrolling list of ranked rows and animates one focused row moving between
 * ranks. rebuildItems lays out a row per RankEntry through itemFactory, makes the revealed row
 * (or, with autoFocus, an extra row at the bottom) the focus, and puts an invisible lastItem actor
 * in its slot. rollToIndex animates lastItem; on each draw adjustScroll makes the focused row
 * follow lastItem or stick to the visible edge, and alignToFocus centres the view on lastItem. The
 * column layout from layoutItems is what rows are built from and what setExtra and getExtra look
 * up by label.
 */
package app.scene2;

import app.game.DebugLog;
import app.game.Layout;
import app.game.WidgetFactory;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.board.GameFlow;
import app.config.LevelData;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.manager.SceneManager;
import ranking.RankEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ScrollListScene extends ScrollPane {
   /**
    * The pane's widget, holding every row and the placeholder; initSize takes it from the group
    * passed to the constructor.
    */
   Group scrollView;
   BoardSlotView focusItem;
   /**
    * Invisible actor sized like the focused row and marking its slot; adjustScroll, alignToFocus
    * and rollToIndex all go by its position.
    */
   Actor lastItem;
   private BoardItem[] items;
   public BoardListener itemFactory;
   public boolean hasFocus;
   /**
    * True while a rollToIndex animation runs.
    */
   public boolean animating;
   public Callback onFinish;
   public boolean autoFocus = true;
   Map<String, BoardItem<?>> itemsByKey = new HashMap();
   /**
    * Gap between rows, not the row height.
    */
   public float itemHeight = 4.0F;
   /**
    * offsetY shifts the focused row when it is pinned to the top edge, scrollPadding when it is
    * pinned to the bottom.
    */
   public float offsetY = 0.0F;
   public float scrollPadding = 0.0F;
   public float zoomScale = 1.0F;
   public Vector2 topPanel = new Vector2();
   public Vector2 bottomPanel = new Vector2();

   public ScrollListScene(float width, float height) {
      super(Layout.newHiddenGroup());
      this.initSize(width, height);
      // Only vertical scrolling.
      this.setScrollingDisabled(true, false);
   }

   // Keeps the focused row on top and inside the visible part of the list.
   private void adjustScroll() {
      if (this.focusItem != null && this.focusItem.getParent() != null) {
         if (this.focusItem.getZIndex() < this.focusItem.getParent().getChildren().size - 1) {
            this.focusItem.toFront();
         }

         // Visible band in the content's own coordinates, taken from how far scrolling has moved
         // the widget.
         float viewBottom = -this.scrollView.getY();
         float viewTop = this.getHeight() + viewBottom;
         // Slot below the view or no placeholder: pin to the bottom edge; slot poking above the
         // top: pin below the top edge; otherwise sit exactly on the slot.
         if (this.lastItem != null && !(this.lastItem.getY() < viewBottom)) {
            if (this.lastItem.getTop() > viewTop) {
               this.focusItem.setY(viewTop - this.focusItem.getHeight() + this.offsetY);
            } else {
               this.focusItem.setY(this.lastItem.getY());
            }
         } else {
            this.focusItem.setY(viewBottom + this.scrollPadding);
         }

      }
   }

   /**
    * The focused row is first shown at targetRank with the rows in between shifted one place to
    * make room, then after 0.4 s glides back to its own slot over 1 s, after which the shifted
    * rows slide back in 0.2 s and the row shrinks from 1.2 to normal size. A targetRank of 0 or
    * less starts it below the last row instead. onFinish fires when this is done, or at once when
    * there is no focus or nothing to move.
    */
   public void rollToIndex(int targetRank) {
      final Array<BoardSlotView> slots = new Array<>();
      int focusRank = -1;
      float step = 0.0F;

      int index;
      // Collects the unrevealed rows sorted by rank; the revealed one supplies focusRank. The step
      // between rows is the first unrevealed row's height plus the gap, so rows are taken to be
      // equal in height.
      for(Iterator iterator = this.scrollView.getChildren().iterator(); iterator.hasNext(); ) {
         Actor child = (Actor)iterator.next();
         if (!(child instanceof BoardSlotView)) {
            continue;
         }

         BoardSlotView slot = (BoardSlotView)child;
         if (slot.isRevealed()) {
            focusRank = slot.getSlot();
         } else {
            if (step == 0.0F) {
               step = slot.getHeight() + this.itemHeight;
            }

            // keeps the collected rows ordered by rank
            for(index = 0; index < slots.size && slots.get(index).getSlot() <= slot.getSlot(); ++index) {
            }

            if (index < slots.size) {
               slots.insert(index, slot);
            } else {
               slots.add(slot);
            }
         }
      }

      int count = slots.size + 1;
      float distance;
      if (this.focusItem == null) {
         this.fireOnFinish();
      } else {
         // No revealed row: treat the focus as sitting in the last place, one past the unrevealed
         // rows.
         if (focusRank < 0) {
            focusRank = count;
         }

         if (targetRank > 0) {
            // Example: focus rank 7, target 3, step 60: step becomes -60, rows ranked 3 to 6 move
            // down 60, and distance is 240, so the row starts four rows higher. For a target below
            // the focus the ranks are swapped so the same range test works and the rows move up.
            if (targetRank < focusRank) {
               step = -step;
            } else {
               int swap = targetRank;
               targetRank = focusRank;
               focusRank = swap;
            }

            for(index = 0; index < slots.size; ++index) {
               BoardSlotView slot = (BoardSlotView)slots.get(index);
               // Rows outside the range are dropped from slots so the closing slide moves only the
               // shifted ones.
               if (slot.getSlot() >= targetRank && slot.getSlot() <= focusRank) {
                  slot.moveBy(0.0F, step);
               } else {
                  slots.removeIndex(index);
                  --index;
               }
            }

            distance = -step * (float)(focusRank - targetRank);
         } else {
            // Rows from focusRank down move up one place, and the focused row starts at place
            // count. Example: 5 unrevealed rows, focus rank 3, step 60 give distance -180.
            for(index = 0; index < slots.size; ++index) {
               BoardSlotView slot = (BoardSlotView)slots.get(index);
               if (slot.getSlot() >= focusRank) {
                  slot.moveBy(0.0F, step);
               } else {
                  slots.removeIndex(index);
                  --index;
               }
            }

            distance = -step * (float)(count - focusRank);
         }

         // Under one unit there is nothing to show, e.g. a target equal to the focus rank, or no
         // unrevealed rows giving step 0.
         if (Math.abs(distance) < 1.0F) {
            this.fireOnFinish();
         } else {
            this.lastItem.moveBy(0.0F, distance);
            this.focusItem.moveBy(0.0F, distance);
            // Transform must be on for the scale actions to show on the group, and origin 1
            // centres the scaling.
            this.focusItem.setTransform(true);
            this.focusItem.addAction(Actions.scaleTo(1.2F, 1.2F, 0.2F));
            this.focusItem.setOrigin(1);
            final float slideBack = -step;
            // lastItem glides back to its own slot; the trailing 0.2 s delay keeps it busy until
            // the rows' slide-back and the shrink end, so the watcher below fires onFinish only
            // after them.
            this.lastItem.addAction(Actions.sequence(Actions.delay(0.4F), Actions.moveBy(0.0F, -distance, 1.0F, Interpolation.smooth), new CallAction() {
               @Override
               public void invoke() {
                  Iterator iterator = slots.iterator();

                  while(iterator.hasNext()) {
                     BoardSlotView slot = (BoardSlotView)iterator.next();
                     slot.addAction(Actions.moveBy(0.0F, slideBack, 0.2F));
                  }

                  ScrollListScene.this.focusItem.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));
               }
            }, Actions.delay(0.2F)));
            this.animating = true;
            // Re-centres the view every frame while lastItem moves and removes itself, by
            // returning true, once lastItem has no actions left.
            this.addAction(new Action() {
               @Override
               public boolean act(float delta) {
                  ScrollListScene.this.alignToFocus();
                  if (!ScrollListScene.this.lastItem.hasActions()) {
                     ScrollListScene scene = ScrollListScene.this;
                     scene.animating = false;
                     scene.fireOnFinish();
                     return true;
                  } else {
                     return false;
                  }
               }
            });
            this.alignToFocus();
         }
      }
   }

   /**
    * Replaces the list with a message and a button whose top sits 20 below the label; pressing it
    * calls hideAll on the current scene and starts the level LevelManager reports as unlocked.
    */
   public void buildStartPanel() {
      this.scrollView.clearChildren();
      this.scrollView.setSize(this.getWidth(), this.getHeight());
      Actor label = LabelFactory.createWhiteLabel(UiText.passOneLevelToRank);
      this.scrollView.addActor(label);
      Layout.centerOn(label, this.scrollView);
      PopupPanel button = WidgetFactory.createGreenButtonAlt(UiText.go, 185.0F, 65.0F);
      this.scrollView.addActor(button);
      button.setPosition(this.scrollView.getWidth() / 2.0F, label.getY() - 20.0F, 2);
      button.listener = new Listener<PressButton>() {
         @Override
         public void accept(PressButton pressed) {
            SceneManager.getCurrent().hideAll();
            LevelData level = LevelManager.getLevel(LevelManager.getUnlockedLevel());
            DebugLog.log("\u5173\u5361[" + level.getLevelId() + "],\u5173\u5361\u7c7b\u578b:" + level.getLevelType());
            GameFlow.startLevel(level);
         }
      };
      this.layout();
   }

   /**
    * Same layout as buildStartPanel, with the caller's listener on the retry button.
    */
   public void buildButtonPanel(Listener<PressButton> listener) {
      this.scrollView.clearChildren();
      this.scrollView.setSize(this.getWidth(), this.getHeight());
      Actor label = LabelFactory.createWhiteLabel(UiText.loadFailed);
      this.scrollView.addActor(label);
      Layout.centerOn(label, this.scrollView);
      PopupPanel button = WidgetFactory.createBlueButton(UiText.retry, 185.0F, 65.0F);
      this.scrollView.addActor(button);
      button.setPosition(this.scrollView.getWidth() / 2.0F, label.getY() - 20.0F, 2);
      button.listener = listener;
      this.layout();
   }

   public void buildEmptyPanel() {
      this.scrollView.clearChildren();
      this.scrollView.setSize(this.getWidth(), this.getHeight());
      AutoFitLabel label = LabelFactory.createWhiteLabel(UiText.loading);
      this.scrollView.addActor(label);
      Layout.centerOn(label, this.scrollView);
      this.layout();
   }

   /**
    * Rows are laid top-down from y = 0: each hangs from nextY (align 2 is top) with itemHeight
    * between rows, then every child is lifted by the content height so coordinates turn positive.
    * Example: three 80-high rows with gap 4 put tops at -4, -88 and -172, nextY ends at -256, and
    * in a pane under 256 high the first row's top lands at 252.
    */
   public void rebuildItems(Array<RankEntry> entries, boolean skipAlign) {
      this.scrollView.clearChildren();
      this.focusItem = null;
      int index = 0;
      this.hasFocus = false;

      float nextY;
      int rank;
      BoardSlotView slot;
      for(nextY = -this.itemHeight; index < entries.size; index = rank) {
         BoardListener listener = this.itemFactory;
         rank = index + 1;
         // itemFactory must be set; it hears about each entry before that row is built from the
         // column array.
         listener.onUpdated(rank, (RankEntry)entries.get(index), this);
         slot = new BoardSlotView(this, rank);
         slot.playEffects(this.items);
         this.scrollView.addActor(slot);
         slot.setPosition(this.scrollView.getWidth() / 2.0F, nextY, 2);
         nextY = slot.getY() - this.itemHeight;
         // A revealed row becomes the focus and gets a placeholder at its slot; if several are
         // revealed, the last one wins.
         if (slot.isRevealed()) {
            this.lastItem = new Actor();
            this.lastItem.setSize(slot.getWidth(), slot.getHeight());
            this.scrollView.addActor(this.lastItem);
            this.lastItem.setPosition(slot.getX(), slot.getY());
            this.focusItem = slot;
            this.hasFocus = true;
            this.onItemFocused(this, rank);
         }
      }

      // With no revealed row and autoFocus on, an extra row with rank -1 is added below the rest
      // as the focus.
      if (this.autoFocus && this.focusItem == null) {
         this.focusItem = new BoardSlotView(this, -1);
         this.itemFactory.onChosen(this);
         this.focusItem.playEffects(this.items);
         this.scrollView.addActor(this.focusItem);
         this.focusItem.setPosition(this.scrollView.getWidth() / 2.0F, nextY, 2);
         nextY = this.focusItem.getY() - this.itemHeight;
         this.lastItem = new Actor();
         this.lastItem.setSize(this.focusItem.getWidth(), this.focusItem.getHeight());
         this.scrollView.addActor(this.lastItem);
         Layout.centerOnActor(this.lastItem, this.focusItem);
      }

      float contentHeight = -nextY;
      // Content is never shorter than the pane.
      if (contentHeight < this.getHeight()) {
         contentHeight = this.getHeight();
      }

      this.scrollView.setHeight(contentHeight);
      Iterator iterator = this.scrollView.getChildren().iterator();

      while(iterator.hasNext()) {
         Actor child = (Actor)iterator.next();
         child.moveBy(0.0F, contentHeight);
      }

      this.layout();
      if (!skipAlign) {
         this.alignToFocus();
      }

   }

   // Scrolls so that the focused row sits in the middle, clamped to the content.
   public void alignToFocus() {
      if (this.focusItem != null) {
         float scrollY = 0.0F;
         float focusY;
         if (this.lastItem != null) {
            // Centre of the placeholder (align 1).
            focusY = this.lastItem.getY(1);
         } else {
            focusY = 0.0F;
         }

         // ScrollPane measures scrollY from the top, hence the flip. Example: content 1000,
         // placeholder centre 300, pane 400 give 500; values below 0 become 0 and values above the
         // content height become that height.
         float target = this.scrollView.getHeight() - focusY - this.getHeight() / 2.0F;
         if (target > this.scrollView.getHeight()) {
            scrollY = this.scrollView.getHeight();
         } else if (!(target < 0.0F)) {
            scrollY = target;
         }

         this.setScrollY(scrollY);
         // Applies the scroll at once instead of letting the pane ease towards it.
         this.updateVisualScroll();
      }
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      // Positions the focused row before drawing so its pinned place shows in the same frame.
      this.adjustScroll();
      super.draw(batch, parentAlpha);
   }

   /**
    * key must be a label registered by layoutItems; an unknown key throws NullPointerException.
    */
   public <T> void setExtra(String key, T value) {
      ((BoardItem)this.itemsByKey.get(key)).value = value;
   }

   public <T> T getExtra(String key) {
      // Unchecked cast: the caller's T must match the stored value.
      return (T)((BoardItem)this.itemsByKey.get(key)).value;
   }

   public void setItemList(Array<BoardItem<?>> list) {
      this.items = new BoardItem[list.size];

      for(int i = 0; i < list.size; ++i) {
         this.items[i] = (BoardItem)list.get(i);
      }

      this.layoutItems(this.items);
   }

   /**
    * Columns sit left to right, each after its own offset; x is the start and y the midpoint along
    * that axis. Example: offsets 10 and 5 with sizes 100 and 50 give x 10, y 60 and x 115, y 140.
    * A label used twice keeps the later column.
    */
   public void layoutItems(BoardItem... columns) {
      this.items = columns;
      float position = 0.0F;

      for(int i = 0; i < columns.length; ++i) {
         BoardItem column = columns[i];
         position += column.offset;
         column.x = position;
         column.y = column.size / 2.0F + position;
         position += column.size;
         column.owner = this;
         this.itemsByKey.put(column.label, column);
      }

   }

   public void fireOnFinish() {
      if (this.onFinish != null) {
         this.onFinish.call();
      }

   }

   public abstract void onItemFocused(ScrollListScene scene, int rank);

   public abstract Actor getItemAt(int index);

   public abstract Actor createFocusView();

   public abstract float getItemWidth();

   public abstract float getItemGap();

   public void initSize(float width, float height) {
      // The widget is the group passed to super in the constructor; only its width is set here,
      // and rebuildItems sets its height.
      this.scrollView = (Group)this.getWidget();
      this.scrollView.setWidth(width);
      this.setSize(width, height);
   }

   public Vector2 getTopPanel() {
      return this.topPanel;
   }

   public Vector2 getBottomPanel() {
      return this.bottomPanel;
   }
}
