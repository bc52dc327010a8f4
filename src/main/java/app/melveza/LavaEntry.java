/*
 * Shows the lava quest entry while the quest is unfinished, level 51 is unlocked and the quest is
 * within its activity time, and opens the quest's result dialog when tapped. Visibility changes
 * only in onStateChanged. shouldShowBadge only refreshes the remaining-time label and returns the
 * base class result.
 */
package app.melveza;

import app.core.LevelManager;
import app.game.GameUtils;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import event.lava.LavaQuestManager;

public class LavaEntry
  extends MelveZaActivityBase
{
  public LavaEntry()
  {
    super(3, "images/ui/activeLava/lava-rukouicon.png");
    GameUtils.disableChildren(this);
    setVisible(false);

    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target)
      {
        LavaQuestManager.getInstance().showResultDialog();
      }
    });
  }

  private boolean canShowLava()
  {
    // Hidden once finished, while level 51 is locked, or outside the activity.
    return (!LavaQuestManager.getInstance().isFinished()) && 
      (!LevelManager.isLocked(51))
      && (LavaQuestManager.getInstance().isInActivity());
  }

  @Override
  public void onStateChanged(boolean animated)
  {
    // With a false flag nothing changes, so the entry keeps its last visibility.
    if (animated)
      setVisible(canShowLava());
  }

  @Override
  public boolean shouldShowBadge()
  {
    // The label is refreshed even while the entry is hidden.
    timerLabel.setText(GameUtils.formatHms(LavaQuestManager.getInstance().getRemainTime()));

    return super.shouldShowBadge();
  }
}
