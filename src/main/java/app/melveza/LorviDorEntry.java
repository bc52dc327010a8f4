/*
 * Shows the pass entry from the config's start time onward, with a countdown to its end and the
 * end text afterwards. A one-second task calls shouldShowBadge repeatedly, and each call picks up
 * a new config from LorviDorManager. onStateChanged uses the cached config to announce experience
 * gains. A tap opens the pass screen for the cached config.
 */
package app.melveza;

import task.TimedTask;
import app.lorvidor.LorviDorConfig;
import app.bravarex.LorviDorScreen;
import app.lorvidor.LorviDorManager;
import app.game.GameUtils;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.text.UiText;
import app.time.ServerTime;

public class LorviDorEntry
  extends MelveZaActivityBase
{
  /**
   * Replaced only by a non-null config that differs from the cached one, so a null result from the
   * manager keeps the previous config and the entry stays visible.
   */
  LorviDorConfig lorviDor;
  
  public LorviDorEntry()
  {
    super(2, "images/ui/lorviDor/pass-lingpai.png");
    

    GameUtils.disableChildren(this);
    
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) {
        new LorviDorScreen(lorviDor).openNow();
      }
    });
    // re-check the state every second
    addAction(new TimedTask(1.0F)
    {
      @Override
      public void onTick() {
        LorviDorEntry.this.shouldShowBadge();
      }
    });
    setVisible(false);
  }
  

  /**
   * When saved experience exceeds the stored value, plays the reward with the difference; the
   * store then always ends up equal to the saved value. For example, stored 10 and saved 14 plays
   * 4 and stores 14; saved 6 stores 6 without a reward.
   */
  private void updatePassReward()
  {
    if (lorviDor != null) {
      int oldValue = lorviDor.getHintedExpStore().getValue();
      int newValue = lorviDor.getSavedExp();
      
      if (newValue > oldValue) {
        int delta = newValue - oldValue;
        showReward("images/ui/lorviDor/pass-renyiqiu.png", delta);
        lorviDor.getHintedExpStore().setValue(oldValue + delta);
      }
      
      if (newValue != oldValue) {
        lorviDor.getHintedExpStore().setValue(newValue);
      }
    }
  }
  

  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) updatePassReward();
  }
  

  @Override
  public boolean shouldShowBadge()
  {
    LorviDorConfig temp = LorviDorManager.getConfig();
    if ((temp != null) && (lorviDor != temp)) {
      lorviDor = temp;
    }
    
    if (lorviDor == null) {
      setVisible(false);
    } else {
      long now = ServerTime.now();
      // Before the start the entry is hidden. After it the entry is shown even past the end, so an
      // expired config stays on screen with the end text.
      if (lorviDor.getStartTime() > now) {
        setVisible(false);
      } else {
        setVisible(true);
        if (lorviDor.getEndTime() > now) {
          timerLabel.setText(GameUtils.formatDurationHms(lorviDor.getEndTime() - now));
        } else {
          timerLabel.setText(UiText.end);
        }
        cornerIcon.setVisible(LorviDorManager.hasClaimableReward());
      }
    }
    return false;
  }
}
