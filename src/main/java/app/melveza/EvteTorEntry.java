/*
 * Shows the entry for this activity while its type is unlocked and the manager reports it active
 * and not fully claimed, with the remaining time in days and hours. A tap always opens a new
 * screen. Each check also sets the corner icon from AvatarManager.isFeatureUnlocked().
 */
package app.melveza;

import app.game.AvatarManager;
import app.game.GameUtils;
import ui.touch.ClickListener;
import app.prefs.ActivityType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import evtetor.EvteTorScreen;
import evtetor.EvteTorManager;

public class EvteTorEntry extends MelveZaActivityBase
{
  public EvteTorEntry() {
    super(3, "images/ui/evtetor/jindanrukou.png");
    
    titleIcon.moveBy(0.0F, 3.0F);
    
    GameUtils.disableChildren(this);
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { EvteTorEntry.this.openEvteTor(); }
    });
    setVisible(false);
  }
  
  private void openEvteTor() {
    new EvteTorScreen().openNow();
  }
  
  /**
   * A locked type returns before any label is written. When not shown, the timer and corner icon
   * keep their last values.
   */
  private boolean canShowEvteTor() {
    if (!ActivityType.EvteTor.isUnlocked()) return false;
    if ((EvteTorManager.isActive()) && (!EvteTorManager.allClaimed())) {
      timerLabel.setText(GameUtils.formatDurationDh(EvteTorManager.getRemainingTime()));
      cornerIcon.setVisible(AvatarManager.isFeatureUnlocked());
      return true;
    }
    return false;
  }
  
  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) shouldShowBadge();
  }
  
  @Override
  public boolean shouldShowBadge()
  {
    // Always returns false, even when shown.
    setVisible(canShowEvteTor());
    return false;
  }
}
