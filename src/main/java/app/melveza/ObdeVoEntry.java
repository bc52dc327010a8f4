/*
 * Shows the story activity entry while the config from ActivityConfigManager is active at now,
 * with a countdown to its end and a corner icon for claimable rewards. A tap switches to the story
 * scene, or shows a notice when no levels are loaded. Each check re-reads the config before using
 * it.
 */
package app.melveza;

import activityconfig.ActivityConfigManager;
import app.game.GameUtils;
import ui.touch.ClickListener;
import app.manager.SceneManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.time.ServerTime;
import obdevo.ObdeVoScene;
import app.story.AdHost;

public class ObdeVoEntry
  extends MelveZaActivityBase
{
  AdHost obdeVo;
  
  public ObdeVoEntry()
  {
    super(3, "images/ui/activecatstory/hd-alreno-icon.png");
    
    GameUtils.disableChildren(this);
    addListener(new ClickListener()
    {
      @Override
      public void onTap(Actor target) { ObdeVoEntry.this.enterStory(); }
    });
    setVisible(false);
  }
  
  /**
   * Taps do nothing while no config is cached; level data is checked only after a config exists.
   */
  private void enterStory() {
    if (obdeVo != null) {
      if (!ActivityConfigManager.hasAnyLevels()) {
        GameUtils.showNoticeDialog("Level data not loaded!");
        return;
      }
      
      SceneManager.pushScene(ObdeVoScene.class);
      SceneManager.replaceScene(ObdeVoScene.class);
    }
  }
  
  /**
   * The timer is written only when the config is active; for example, end 8000 and now 3000
   * formats 5000.
   */
  private boolean checkStory() {
    if (obdeVo == null) return false;
    long now = ServerTime.now();
    if (!obdeVo.isActiveAt(now)) return false;
    timerLabel.setText(GameUtils.formatHms(obdeVo.getEndTime() - now));
    
    return true;
  }
  

  @Override
  public void onStateChanged(boolean animated)
  {
    if (animated) shouldShowBadge();
  }
  
  @Override
  public boolean shouldShowBadge()
  {
    obdeVo = ActivityConfigManager.getConfig();
    if (checkStory()) {
      // Safe to dereference here because checkStory returned true only for a non-null config.
      cornerIcon.setVisible(obdeVo.hasClaimableReward());
      setVisible(true);
    } else {
      setVisible(false);
    }
    return false;
  }
}
