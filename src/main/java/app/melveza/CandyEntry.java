/*
 * Shows the candy activity entry while the current candy config is active, not fully claimed and
 * has shown its start hint, with a countdown to its end. Each shouldShowBadge call replaces the
 * cached config with CandyConfigManager.getCurrent(). onStateChanged then uses that config in
 * collectPending, which plays a reward animation for any growth in the count. A tap opens the
 * bonus dialog, and its hide callback updates the corner icon from canClaimNow.
 */
package app.melveza;

import app.candy3.CandyConfigData;
import app.candy.CandyConfigManager;
import app.candy2.CandyBonusScreen;
import callback.ActionCallback;
import app.game.GameUtils;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.time.ServerTime;
import app.ui2.BaseDialog;

public class CandyEntry
  extends MelveZaActivityBase
{
  /**
   * Null until the first shouldShowBadge call and whenever the manager has no current config.
   * collectCandy does not check it.
   */
  CandyConfigData candy;
  
  public CandyEntry()
  {
    super(4, "images/ui/activecandy/tg-rukouicon.png");
    
    GameUtils.disableChildren(this);
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { CandyEntry.this.collectCandy(); }
    });
    setVisible(false);
  }
  
  private void collectCandy() {
    BaseDialog dialog = new CandyBonusScreen(candy);
    dialog.openNow();
    // refresh the corner icon once the dialog is hidden
    dialog.addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideCalled) { @Override public void run(BaseDialog dialog) {
        CandyEntry.this.cornerIcon.setVisible(CandyEntry.this.candy.canClaimNow());
      }
    });
  }
  
  /**
   * Compares the stored hint counter with the current count. Only an increase is announced, and
   * then it is saved, so the same gain is shown once. For example, stored 2 and current 5 plays
   * the reward with 3 and stores 5; current 1 changes nothing.
   */
  private void collectPending()
  {
    if (candy != null) {
      int oldValue = candy.getHintCounter().getValue();
      int newValue = candy.getCdCount();
      if (newValue > oldValue) {
        candy.getHintCounter().setValue(newValue);
        showReward("images/ui/activecandy/tg-rukouicon.png", newValue - oldValue);
      }
      cornerIcon.setVisible(candy.canClaimNow());
    }
  }
  
  /**
   * The checks run in order and the timer label is written only when all of them pass, so a
   * failing config leaves the previous text in place.
   */
  private boolean canCollect() {
    if (candy == null) return false;
    long now = ServerTime.now();
    if (!candy.isActive(now)) return false;
    if (candy.allClaimed()) return false;
    if (!candy.isStartHinted()) return false;
    timerLabel.setText(GameUtils.formatHms(candy.getEndTime() - now));
    
    return true;
  }
  

  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) {
      // Runs first so the config is refreshed before collectPending reads it.
      shouldShowBadge();
      collectPending();
    }
  }
  

  @Override
  public boolean shouldShowBadge()
  {
    candy = CandyConfigManager.getCurrent();
    
    if (canCollect()) {
      setVisible(true);
    } else {
      setVisible(false);
    }
    return false;
  }
}
