/*
 * Shows the diamond activity entry from its start until its rewards are no longer claimable, with
 * a countdown or the end text, plus a white number badge for pending rewards. shouldShowBadge
 * fetches the activity data and runs canClaimDiamond. When that passes, it refreshes the timer and
 * badge and sets claimable. Otherwise an earlier claimable keeps the entry up with the end text
 * until onStateChanged clears the flag. A tap opens the full panel once any level is counted, or
 * the rank info otherwise.
 */
package app.melveza;

import activity.ActivityConfig;
import app.core.LabelFactory;
import app.activitydata.ActivityData;
import app.game.GameUtils;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.activediamond.ActiveDiamondPanel;
import app.ui.activediamond.ActiveDiamondRankInfo;
import ui.widget.AutoFitLabel;

public class DiamondEntry
  extends MelveZaActivityBase
{
  ActivityData diamond;
  boolean countdownShown;
  /**
   * Once true, it keeps an ended activity visible across shouldShowBadge calls. Only
   * onStateChanged and canClaimDiamond (when fewer than 1 level is counted) clear it.
   */
  boolean claimable = false;
  AutoFitLabel badge;
  
  public DiamondEntry()
  {
    super(3, "images/ui/activediamond/zuanshirukou.png");
    

    this.titleIcon.moveBy(0.0F, 5.0F);
    
    addActor(badge = LabelFactory.createWhiteLabel("99"));
    this.badge.setSize(40.0F, 30.0F);
    // libGDX align 4 is bottom, so the badge's bottom centre sits on the icon's horizontal centre,
    // 5 units below the icon's bottom edge.
    this.badge.setPosition(this.titleIcon.getX(1), this.titleIcon.getY() - 5.0F, 4);
    // Brings the content group in front of the newly added badge.
    this.contentGroup.toFront();
    
    GameUtils.disableChildren(this);
    
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { DiamondEntry.this.openDiamond(); }
    });
    setVisible(false);
  }
  
  private void openDiamond() {
    if (diamond != null) {
      if (diamond.getLevelCount() > 0) {
        ActiveDiamondPanel panel = new ActiveDiamondPanel(diamond);
        panel.openNow();
      } else {
        ActiveDiamondRankInfo info = new ActiveDiamondRankInfo(diamond);
        info.openNow();
      }
    }
  }
  

  /**
   * Announces only a rise of the level count over the stored counter, then stores the new count,
   * so each gain plays once.
   */
  private void updateDiamondCount()
  {
    if (diamond != null) {
      int oldValue = diamond.getRewardCounter().getValue();
      int newValue = diamond.getLevelCount();
      
      if (newValue > oldValue) {
        diamond.getRewardCounter().setValue(newValue);
        showReward("images/ui/activediamond/zuanshi-1.png", newValue - oldValue);
      }
    }
  }
  
  /**
   * Checks run in order: missing, inactive, not started. Before the end it returns true, and after
   * the end only while isClaimable holds. For example, with start 100, end 200, now 250, not
   * claimable and 0 levels, it clears claimable and returns false, and the entry is hidden.
   */
  private boolean canClaimDiamond() {
    if (diamond == null) return false;
    if (!diamond.isActive()) return false;
    long now = ServerTime.now();
    if (diamond.getStartTime() > now) return false;
    if (diamond.getEndTime() > now) {
      return true;
    }
    if (diamond.isClaimable(now)) {
      return true;
    }
    if (diamond.getLevelCount() < 1) {
      claimable = false;
    }
    
    return false;
  }
  
  /**
   * Dereferences diamond unchecked; it is only called after canClaimDiamond has returned true. It
   * also refreshes the badge on every call.
   */
  private void refreshDiamondTimer() {
    long now = ServerTime.now();
    if (diamond.getStartTime() > now) {
      setVisible(false);
      return;
    }
    if (!isVisible()) {
      setVisible(true);
    }
    if (diamond.getEndTime() > now) {
      timerLabel.setText(GameUtils.formatDurationHms(diamond.getEndTime() - now));
      countdownShown = true;
    } else {
      timerLabel.setText(UiText.end);
      if (countdownShown) {
        countdownShown = false;
      }
    }
    refreshDiamondBadge();
  }
  

  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) {
      if (claimable) claimable = false;
      shouldShowBadge();
      updateDiamondCount();
    }
  }
  

  @Override
  public boolean shouldShowBadge()
  {
    diamond = ActivityConfig.getActivityData();
    
    if (canClaimDiamond()) {
      refreshDiamondTimer();
      claimable = true;
    } else if (claimable) {
      // stays visible with the "ended" text until rewards are gone
      timerLabel.setText(UiText.end);
      // The only path that returns true: ended, no longer claimable, but claimable from an earlier
      // check.
      return true;
    }
    
    if (!claimable) setVisible(false);
    return false;
  }
  
  /**
   * The count appears only when at least one level is counted and pending rewards exceed zero; for
   * example, 3 levels and 2 pending shows 2.
   */
  public void refreshDiamondBadge()
  {
    if (diamond == null) return;
    if (diamond.getLevelCount() > 0) {
      if (diamond.getPendingRewards().getCount() > 0) {
        badge.setVisible(true);
        badge.setText(diamond.getPendingRewards().getCount());
      } else {
        badge.setVisible(false);
      }
    }
    else badge.setVisible(false);
  }
}
