/*
 * Shows the pass-key entry while the valid config is within a turn, with a countdown to that
 * turn's end. openKeyBox lets a finished level reveal the turn's reward box in place of the title
 * icon. The box's claim records the pass and tracks it, and its completion restores the icon and
 * rechecks the entry. Every path through openKeyBox calls onDone exactly once.
 */
package app.melveza;

import dranono.PasskeyScreen;
import app.avatar.RewardBox;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import ui.touch.ClickListener;
import app.bradalix.BradaLix;
import app.passkey.PasskeyConfigManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.time.ServerTime;
import callback2.Callback;
import reward2.Reward;

public class PassKeyEntry
  extends MelveZaActivityBase
{
  BradaLix passKey;
  
  public PassKeyEntry()
  {
    super(1, "images/ui/activepasskey/shenmirukou.png");
    
    GameUtils.disableChildren(this);
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { PassKeyEntry.this.openPassKey(); }
    });
    setVisible(false);
  }
  
  private void openPassKey() {
    if (passKey != null) {
      new PasskeyScreen(passKey).openNow();
    }
  }
  

  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) {
      shouldShowBadge();
    }
  }
  
  @Override
  public boolean shouldShowBadge()
  {
    // Re-read on every check, so taps and openKeyBox use the config from the latest check.
    passKey = PasskeyConfigManager.getValidConfig();
    if (passKey != null) {
      long now = ServerTime.now();
      if (passKey.isInTurn(now)) {
        setVisible(true);
        timerLabel.setText(GameUtils.formatHms(passKey.getTurnEnd() - now));
        // Returns true only when the entry is shown in a turn.
        return true;
      }
    }
    setVisible(false);
    return false;
  }
  

  // Shows the key box over the icon when the given level completes the current turn; otherwise just continues.
  public void openKeyBox(final int level, final Callback onDone)
  {
    if (passKey != null) {
      // Captured once so both callbacks pass and track the turn that was current when the box
      // opened.
      final int turnId = passKey.getTurnId();
      // The box appears only when the level equals the turn's level number and the turn is not yet
      // over; any other level goes straight to onDone.
      if ((passKey.getTurnLvNum() == level) && (!passKey.isOver(turnId))) {
        Reward reward = passKey.getCard(turnId);
        if (reward != null) {
          // The icon stays hidden while the box occupies its place and is restored in the
          // completion callback.
          titleIcon.setVisible(false);
          RewardBox box = new RewardBox(reward, "images/ui/activepasskey/shenmibox.png", "images/ui/activepasskey/shenmibox2.png", false);
          
          addActor(box);
          box.resize(titleIcon.getWidth(), titleIcon.getHeight());
          Layout.centerOnActor(box, titleIcon);
          // Built as "PassKey|chest|turn|level"; for example, chest 7, turn 2 and level 15 give
          // "PassKey|7|2|15".
          reward.sink.setPos("LayerLand", "PassKey|" + passKey.getChestId() + "|" + turnId + "|" + level);
          
          box.claim(new Callback()
          {
            @Override
            public void call()
            {
              passKey.passTurn(turnId);
              EventTracker.trackPassKeyOpen(passKey.getChestId(), turnId);
            }
          }, new Callback()
          {
            @Override
            public void call()
            {
              onDone.call();
              titleIcon.setVisible(true);
              shouldShowBadge();
            }
          });
          // Returns so onDone is not called here as well; the box's completion callback calls it.
          return;
        }
      }
    }
    // Reached when there is no config, the level does not match, the turn is over or no card
    // exists.
    onDone.call();
  }
}
