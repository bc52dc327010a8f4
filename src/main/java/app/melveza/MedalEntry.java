/*
 * Shows the medal activity entry with a countdown, the end text after the end, and a badge showing
 * the best rank value. shouldShowBadge fetches the activity and runs canClaimMedal. When that
 * passes, it refreshes the timer and badge and sets claimable. Otherwise an earlier claimable
 * keeps the entry up with the end text until onStateChanged clears the flag. A tap opens the full
 * screen once any points are counted, or the content panel otherwise.
 */
package app.melveza;

import app.elrivia.ElriViaScreen;
import app.elrivia.MedalContentPanel;
import app.core.LabelFactory;
import app.game.GameUtils;
import ui.touch.ClickListener;
import app.medal.MedalActivity;
import app.medal.MedalConfigManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.text.UiText;
import app.time.ServerTime;
import ui.widget.AutoFitLabel;

public class MedalEntry
  extends MelveZaActivityBase
{
  MedalActivity medal;
  boolean countdownShown;
  /**
   * Once true, it keeps an ended activity visible across shouldShowBadge calls. Only
   * onStateChanged and canClaimMedal (when the point value is below 1) clear it.
   */
  boolean claimable = false;
  AutoFitLabel badge;
  
  public MedalEntry()
  {
    super(5, "images/ui/elrivia/jp-rukou.png");
    

    addActor(badge = LabelFactory.createWhiteLabel("99"));
    badge.setSize(30.0F, 20.0F);
    // Bottom-aligned (libGDX align 4) on the title icon's horizontal centre, 3 units above the
    // icon's bottom edge.
    badge.setPosition(titleIcon.getX(1), titleIcon.getY() + 3.0F, 4);
    
    GameUtils.disableChildren(this);
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { MedalEntry.this.openMedal(); }
    });
    setVisible(false);
  }
  
  private void openMedal() {
    if (medal != null) {
      if (medal.getPointCount() > 0) {
        ElriViaScreen panel = new ElriViaScreen(medal);
        panel.openNow();
      } else {
        MedalContentPanel info = new MedalContentPanel(medal);
        info.openNow();
      }
    }
  }
  

  /**
   * Announces only a rise of the point count over the stored hinted value, then stores the new
   * count, so each gain is shown once.
   */
  private void updateMedalCount()
  {
    if (medal != null) {
      int oldValue = medal.getHintedPoint().getValue();
      int newValue = medal.getPointCount();
      
      if (newValue > oldValue) {
        medal.getHintedPoint().setValue(newValue);
        showReward("images/ui/elrivia/pai-icon-dan.png", newValue - oldValue);
      }
    }
  }
  
  /**
   * Checks run in order: missing, not started, not joined. Before the end it returns true, and
   * after the end only while needsEndHint holds. Clearing claimable here depends on
   * getPoint().getValue(), not on getPointCount(). For example, with end 200, now 300, no hint due
   * and a point value of 0, claimable becomes false and the entry hides.
   */
  private boolean canClaimMedal() {
    if (medal == null) return false;
    long now = ServerTime.now();
    if (medal.getStartTime() > now) return false;
    // Returns early unless joinedInTime is true, before any time check.
    if (!medal.joinedInTime()) return false;
    if (medal.getEndTime() > now) {
      return true;
    }
    if (medal.needsEndHint(now)) {
      return true;
    }
    if (medal.getPoint().getValue() < 1) {
      claimable = false;
    }
    
    return false;
  }
  
  /**
   * Dereferences medal unchecked; it is only called after canClaimMedal has returned true. It also
   * refreshes the badge on every call.
   */
  private void refreshMedalTimer() {
    long now = ServerTime.now();
    if (medal.getStartTime() > now) {
      setVisible(false);
      return;
    }
    if (!isVisible()) {
      setVisible(true);
    }
    if (medal.getEndTime() > now) {
      timerLabel.setText(GameUtils.formatDurationHms(medal.getEndTime() - now));
      countdownShown = true;
    } else {
      timerLabel.setText(UiText.end);
      if (countdownShown) {
        countdownShown = false;
      }
    }
    refreshMedalBadge();
  }
  

  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) {
      if (claimable) claimable = false;
      shouldShowBadge();
      updateMedalCount();
    }
  }
  

  @Override
  public boolean shouldShowBadge()
  {
    medal = MedalConfigManager.getActivity();
    
    if (canClaimMedal()) {
      refreshMedalTimer();
      claimable = true;
    } else if (claimable) {
      timerLabel.setText(UiText.end);
      // The only path that returns true: the activity no longer qualifies, but claimable survives
      // from an earlier check.
      return true;
    }
    
    if (!claimable) setVisible(false);
    return false;
  }
  
  /**
   * The value appears only when the point count and the rank best value are both above zero.
   */
  public void refreshMedalBadge()
  {
    if (medal == null) return;
    if (medal.getPointCount() > 0) {
      if (medal.getRankBestValue() > 0) {
        badge.setVisible(true);
        badge.setText(medal.getRankBestValue());
      } else {
        badge.setVisible(false);
      }
    }
    else badge.setVisible(false);
  }
}
