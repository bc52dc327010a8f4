/*
 * Shows the champion challenge entry with an animated vortex and particles in place of its title
 * icon, a countdown while the challenge runs, and the end text afterwards. shouldShowBadge fetches
 * the challenge and decides whether the timer path runs. The claimable flag keeps the entry in its
 * current state between checks, and only onStateChanged clears it. onStateChanged then refreshes,
 * and updateChampionCount plays a reward animation for any score gain. A tap opens the rank dialog
 * for the cached challenge.
 */
package app.melveza;

import app.actor.SkeletonActor;
import app.champion.ChallengeSession;
import app.champion.ChampionManager;
import app.champion2.ChampionRankDialog;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.text.UiText;
import app.time.ServerTime;
import ui.widget.TransformGroup;

public class ChampionEntry
  extends MelveZaActivityBase
{
  ChallengeSession champion;
  boolean countdownShown;
  /**
   * Set once the timer path has run. While it stays true, shouldShowBadge never hides the entry,
   * even when the challenge no longer qualifies.
   */
  boolean claimable = false;
  SkeletonActor wortexAnimation;
  TransformGroup particles;
  
  public ChampionEntry()
  {
    super(4, "images/ui/champion/zu-touguan.png");
    
    titleIcon.setVisible(false);
    
    wortexAnimation = AssetCache.loadTexture("images/dbres/Wortex_animation.json");
    // Inserted right after the hidden title icon in child order, so it draws where the icon would.
    addActorAfter(this.titleIcon, wortexAnimation);
    Layout.centerOnOffset(wortexAnimation, this, 0, 5);
    wortexAnimation.setAnimation(0, true);

    particles = AssetCache.newSpriteImage("images/particles/champion_particle/back_particle");
    // Placed after the animation in child order, so scene2d draws the particles on top of it.
    addActorAfter(wortexAnimation, particles);
    Layout.centerOnActor(particles, wortexAnimation);
    
    GameUtils.disableChildren(this);
    
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { ChampionEntry.this.openChampion(); }
    });
    setVisible(false);
  }
  
  private void openChampion() {
    if (champion != null) {
      ChampionRankDialog.open(champion).openNow();
    }
  }
  

  /**
   * Announces only a rise of the score over the stored count, then stores the new score. For
   * example, stored 4 and score 6 plays the reward with 2; a lower score is ignored.
   */
  private void updateChampionCount()
  {
    if (champion != null) {
      int oldValue = champion.getRewardCountA().getValue();
      int newValue = champion.getScore();
      
      if (newValue > oldValue) {
        champion.getRewardCountA().setValue(newValue);
        showReward("images/ui/champion/zu-touguan.png", newValue - oldValue);
      }
    }
  }
  
  /**
   * Dereferences champion without a check, so callers must ensure it is non-null, as
   * shouldShowBadge does. Before the start time the entry is hidden; after it the entry is shown
   * with a countdown or, once past the end, the end text.
   */
  private void refreshChampionTimer() {
    long now = ServerTime.now();
    if (champion.getStartTime() > now) {
      setVisible(false);
      return;
    }
    setVisible(true);
    if (champion.getEndTime() > now) {
      timerLabel.setText(GameUtils.formatDurationHms(champion.getEndTime() - now));
      countdownShown = true;
    } else {
      timerLabel.setText(UiText.end);
      if (countdownShown) {
        countdownShown = false;
      }
    }
  }
  

  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) {
      // Clearing the flag first lets the following shouldShowBadge hide the entry if the challenge
      // no longer qualifies.
      if (claimable) claimable = false;
      shouldShowBadge();
      updateChampionCount();
    }
  }
  

  @Override
  public boolean shouldShowBadge()
  {
    champion = ChampionManager.getChallenge(false);
    
    if (champion != null) {
      // shown while the reward is not claimed, or while unfinished with at least one point
      if ((!champion.isRewardClaimed()) || (
      (!champion.isEnded()) && (champion.getScore() >= 1))) {
        refreshChampionTimer();
        claimable = true;
        
        return false;
      }
      // Reached when a challenge exists but fails the condition; whether the entry is hidden then
      // depends on claimable.
      timerLabel.setText(UiText.end);
    }
    
    if (!claimable) setVisible(false);
    
    return false;
  }
}
