/*
 * Shows a button, hidden by default, with a countdown to the end of the butterfly activity, and
 * opens the map scene when tapped. Each shouldShowBadge call first re-reads the activity from
 * ButterflyManager. It then calls updateCountdown, which decides visibility and writes the timer
 * text in one pass, so the cached field has to be refreshed before the countdown runs.
 * onStateChanged repeats this check only when its flag is true.
 */
package app.melveza;

import app.butterfly.ButterflyActivity;
import app.manager.ButterflyManager;
import app.game.GameUtils;
import ui.touch.ClickListener;
import app.manager.SceneManager;
import app.scene.MapScene;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.time.ServerTime;

public class ButterflyEntry
  extends MelveZaActivityBase
{
  /**
   * Re-read on every shouldShowBadge call; while it is null, taps do nothing.
   */
  ButterflyActivity activity;
  
  public ButterflyEntry()
  {
    super(3, "images/ui/butterfly/hudie.png");
    

    this.titleIcon.moveBy(0.0F, 10.0F);
    
    GameUtils.disableChildren(this);
    
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { ButterflyEntry.this.enterLevel(); }
    });
    setVisible(false);
  }
  
  private void enterLevel()
  {
    if (this.activity != null) {
      // Stops with a notice instead of switching scenes when the manager has no level data, even
      // though an activity exists.
      if (!ButterflyManager.isLevelDataLoaded()) {
        GameUtils.showNoticeDialog("Level data not loaded!");
        return;
      }
      

      SceneManager.pushScene(MapScene.class);
      SceneManager.replaceScene(MapScene.class);
    }
  }
  
  /**
   * Returns false while the manager reports an update in progress or the activity is not active at
   * now, and shouldShowBadge then hides the entry. Otherwise the label shows end minus now; for
   * example, end 5000 and now 2000 formats 3000 as hours, minutes and seconds.
   */
  private boolean updateCountdown() { if ((this.activity != null) && (!ButterflyManager.isUpdating())) {
      long now = ServerTime.now();
      if (!this.activity.isActiveAfter(now)) return false;
      this.timerLabel.setText(GameUtils.formatHms(this.activity.getEndTime() - now));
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
    this.activity = ButterflyManager.getActivity();
    // Level data is checked after the countdown, so the timer text can change even when the entry
    // then stays hidden.
    if ((updateCountdown()) && (ButterflyManager.isLevelDataLoaded())) {
      this.cornerIcon.setVisible(ButterflyManager.getIconPath());
      setVisible(true);
    } else {
      setVisible(false);
    }
    // Returns false whether or not the entry is shown.
    return false;
  }
}
