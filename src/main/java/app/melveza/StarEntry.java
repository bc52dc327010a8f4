/*
 * Shows the star rank activity entry with a countdown, the end text after the end, and a rank icon
 * with a number badge. shouldShowBadge fetches the active config and runs canClaimStar. When that
 * passes, it refreshes the timer and badges and sets claimable. Otherwise an earlier claimable
 * keeps the entry up with the end text until onStateChanged clears the flag. A tap opens the full
 * screen once any stars are collected, or a banner otherwise.
 */
package app.melveza;

import activity.config.StarRankActivity;
import activity.config.ActivityConfigManager;
import app.lordatix.LordaTixBanner;
import app.lordatix.LordaTixScreen;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.text.UiText;
import app.time.ServerTime;
import ui.widget.AutoFitLabel;

public class StarEntry
  extends MelveZaActivityBase
{
  StarRankActivity star;
  boolean countdownShown;
  /**
   * Once true, it keeps an ended activity visible across shouldShowBadge calls. Only
   * onStateChanged and canClaimStar (when the star total is below 1) clear it.
   */
  boolean claimable = false;
  /**
   * A background plate under the rank number; it is shown and hidden together with starBadge.
   */
  Image rankIcon;
  AutoFitLabel starBadge;
  
  public StarEntry()
  {
    super(1, "images/ui/lordatix/star-rukouicon.png");
    
    rankIcon = AssetCache.newTextureImage("images/ui/lordatix/star-rank-di.png");
    rankIcon.setSize(40.0F, 18.0F);
    addActor(rankIcon);
    // Both the plate and the badge are bottom-aligned (libGDX align 4) on the icon's horizontal
    // centre, 2 and 3 units above its bottom, so the number sits over the plate.
    rankIcon.setPosition(titleIcon.getX(1), titleIcon.getY() + 2.0F, 4);
    
    addActor(starBadge = LabelFactory.createWhiteLabel("99"));
    starBadge.setSize(30.0F, 20.0F);
    starBadge.setPosition(titleIcon.getX(1), titleIcon.getY() + 3.0F, 4);
    // Brings the content group in front of the plate and badge added above.
    this.contentGroup.toFront();
    
    GameUtils.disableChildren(this);
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { StarEntry.this.openStar(); }
    });
    setVisible(false);
  }
  
  private void openStar() {
    if (star != null) {
      if (star.getStarTotal() > 0) {
        LordaTixScreen panel = new LordaTixScreen(star);
        panel.openNow();
      } else {
        LordaTixBanner info = new LordaTixBanner(star);
        info.openNow();
      }
    }
  }
  

  /**
   * Announces only a rise of the star total over the stored hint count, then stores it, so each
   * gain plays once; for example, stored 5 and total 8 plays 3.
   */
  private void updateStarCount()
  {
    if (star != null) {
      int oldValue = star.getHintedStarCount().getValue();
      int newValue = star.getStarTotal();
      
      if (newValue > oldValue) {
        star.getHintedStarCount().setValue(newValue);
        showReward("images/ui/ty-xingxing1.png", newValue - oldValue);
      }
    }
  }
  
  /**
   * Checks run in order: missing, not started, auto-open not passed. Before the end it returns
   * true, and after the end only while isClaimable holds. If the star total is then below 1,
   * claimable is cleared so the entry can hide.
   */
  private boolean canClaimStar() {
    if (star == null) return false;
    long now = ServerTime.now();
    if (star.getStartTime() > now) return false;
    if (!star.checkAutoOpen()) return false;
    if (star.getEndTime() > now) {
      return true;
    }
    if (star.isClaimable(now)) {
      return true;
    }
    if (star.getStarTotal() < 1) {
      claimable = false;
    }
    
    return false;
  }
  
  /**
   * Dereferences star unchecked; it is only called after canClaimStar has returned true. It also
   * refreshes both badges on every call.
   */
  private void refreshStarTimer() {
    long now = ServerTime.now();
    if (star.getStartTime() > now) {
      setVisible(false);
      return;
    }
    if (!isVisible()) {
      setVisible(true);
    }
    if (star.getEndTime() > now) {
      timerLabel.setText(GameUtils.formatDurationHms(star.getEndTime() - now));
      countdownShown = true;
    } else {
      timerLabel.setText(UiText.end);
      if (countdownShown) {
        countdownShown = false;
      }
    }
    refreshStarBadges();
  }
  

  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) {
      if (claimable) claimable = false;
      shouldShowBadge();
      updateStarCount();
    }
  }
  

  @Override
  public boolean shouldShowBadge()
  {
    star = ActivityConfigManager.getActiveConfig();
    
    if (canClaimStar()) {
      refreshStarTimer();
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
   * The plate and number appear only when the star total and the rank level count are both above
   * zero; for example, 12 stars and rank 4 shows 4.
   */
  public void refreshStarBadges()
  {
    if (star == null) return;
    if (star.getStarTotal() > 0) {
      if (star.getRankLevelCount() > 0) {
        rankIcon.setVisible(true);
        starBadge.setVisible(true);
        starBadge.setText(star.getRankLevelCount());
      } else {
        rankIcon.setVisible(false);
        starBadge.setVisible(false);
      }
    }
    else {
      rankIcon.setVisible(false);
      starBadge.setVisible(false);
    }
  }
}
