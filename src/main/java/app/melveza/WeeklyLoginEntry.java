/*
 * Shows the weekly login entry, with a looping skeleton animation in place of the title icon,
 * while its activity type is unlocked and the manager reports it available. The timer label shows
 * fixed text instead of a countdown, and the corner icon follows AvatarManager.isRatePromptDue().
 * A tap always opens a new weekly login dialog.
 */
package app.melveza;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.game.AvatarManager;
import app.game.GameUtils;
import app.game.Layout;
import ui.touch.ClickListener;
import app.prefs.ActivityType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.text.UiText;
import game.ui.weeklylogin.WeeklyLoginDialog;
import game.ui.weeklylogin.WeeklyLoginManager;

public class WeeklyLoginEntry
  extends MelveZaActivityBase
{
  /**
   * Set once in the constructor and written to the timer label on every check that passes.
   */
  String weeklyText;
  int weeklyDays;
  
  public WeeklyLoginEntry()
  {
    super(2, "images/ui/melveza/weeklyloginrukou.png");
    
    GameUtils.disableChildren(this);
    titleIcon.setVisible(false);
    
    // Must run before the first check, or canShowWeekly would put a null string into the label.
    loadWeeklyConfig();
    
    SkeletonActor weeklyActor = AssetCache.loadTexture("images/dbres/zuma2_shuangzhou_rukou.json");
    addActorAfter(titleIcon, weeklyActor);
    weeklyActor.setAnimation(0, true);
    Layout.centerOnActor(weeklyActor, this);
    // Keeps the animation from taking touches, so taps on it reach the entry's own listener.
    Layout.disableTouch(weeklyActor);
    
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { WeeklyLoginEntry.this.openWeeklyLogin(); }
    });
    setVisible(false);
  }
  
  private void openWeeklyLogin() {
    new WeeklyLoginDialog().openNow();
  }
  
  private void loadWeeklyConfig() {
    weeklyText = UiText.guidebook;
    weeklyDays = 2;
  }
  
  /**
   * A locked type returns before touching the label or corner icon, which keep their previous
   * values.
   */
  private boolean canShowWeekly() {
    if (!ActivityType.WeeklyLogin.isUnlocked()) return false;
    if (WeeklyLoginManager.isAvailable()) {
      timerLabel.setText(weeklyText);
      cornerIcon.setVisible(AvatarManager.isRatePromptDue());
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
    if (canShowWeekly()) {
      setVisible(true);
    } else {
      setVisible(false);
    }
    return false;
  }
}
