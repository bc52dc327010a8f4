/*
 * Shows the turntable entry while its activity type is unlocked and the manager reports the
 * activity open, with the remaining time in days and hours. A tap always opens a new turntable
 * dialog. Each check also sets the corner icon from whether the avatar goal is reached.
 */
package app.melveza;

import app.game.AvatarManager;
import app.game.GameUtils;
import ui.touch.ClickListener;
import app.prefs.ActivityType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.cybenex.CybeNexDialog;
import app.cybenex.CybeNexManager;

public class CybeNexEntry extends MelveZaActivityBase
{
  public CybeNexEntry() {
    super(6, "images/ui/cybenex/xxzp-rukou-2.png");
    
    this.titleIcon.moveBy(0.0F, 5.0F);
    
    GameUtils.disableChildren(this);
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { CybeNexEntry.this.openTurntable(); }
    });
    setVisible(false);
  }
  
  private void openTurntable() {
    new CybeNexDialog().openNow();
  }
  
  /**
   * A locked type returns false without touching the labels. Otherwise the remaining time is the
   * manager's end time minus GameUtils.currentTime(); for example, end 9000 and current 4000
   * formats 5000.
   */
  private boolean canSpinTurntable() {
    if (!ActivityType.CybeNex.isUnlocked()) return false;
    if (CybeNexManager.isActivityOpen()) {
      long remaining = CybeNexManager.getEndTime() - GameUtils.currentTime();
      timerLabel.setText(GameUtils.formatDurationDh(remaining));
      cornerIcon.setVisible(AvatarManager.hasReachedGoal());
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
    if (canSpinTurntable()) {
      setVisible(true);
    } else {
      setVisible(false);
    }
    // Returns false whether or not the entry is shown.
    return false;
  }
}
