/*
 * Shows the treasure entry while TreasureManager reports the activity active, with the manager's
 * countdown text and a corner icon for when all maps are collected. A tap always opens a new
 * treasure layer.
 */
package app.melveza;

import app.game.GameUtils;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import treasure.TreasureMainLayer;
import treasure.TreasureManager;

public class TreasureEntry extends MelveZaActivityBase
{
  public TreasureEntry() {
    super(3, "images/ui/activetreasure/cbt-chuan.png");
    
    GameUtils.disableChildren(this);
    // Shrinks the title icon to 90% and shifts it 5 units left.
    this.titleIcon.setScale(0.9F);
    this.titleIcon.moveBy(-5.0F, 0.0F);
    
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) {
        TreasureEntry.this.openTreasure();
      }
    });
    setVisible(false);
  }
  
  private void openTreasure() {
    new TreasureMainLayer().openNow();
  }
  
  /**
   * Always returns true, so the corner icon update in shouldShowBadge runs on every active check.
   */
  private boolean showTreasureReward() {
    timerLabel.setText(TreasureManager.getCountdownText());
    return true;
  }
  
  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) shouldShowBadge();
  }
  
  @Override
  public boolean shouldShowBadge()
  {
    if (TreasureManager.isActive()) {
      if (showTreasureReward()) {
        cornerIcon.setVisible(TreasureManager.isAllMapsCollected());
      }
      setVisible(true);
      // Returns true only when the activity is active and the entry is shown.
      return true;
    }
    setVisible(false); return false;
  }
}
