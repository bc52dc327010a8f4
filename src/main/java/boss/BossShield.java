/*
 * Builds a flat boss shield: a horizontal laser bar spanning the actor's width, with a shield
 * image at each end. All three start hidden and transparent until the work phase. onWork and
 * onRest stagger the fades so the ends lead the bar in and trail it out. The hit test uses the
 * actor's own box, not the images.
 */
package boss;

import app.boss.BossSprite;
import app.boss.TimedActor;

import app.game.GameUtils;

import app.bossdata.DefenceData;

import com.badlogic.gdx.math.Vector2;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.fx.LaserBeam;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BossShield extends TimedActor
{
  LaserBeam shieldBar;
  Image leftShield;
  Image rightShield;
  
  public BossShield(DefenceData data)
  {
    super(data);
    setSize(218.0F, 16.0F);
    shieldBar = new LaserBeam();
    // The beam is sized 20 by the shield width and turned 90 degrees about its centre, so it lies
    // across the 218-wide actor.
    shieldBar.setSize(20.0F, getWidth());
    shieldBar.setOrigin(1);
    addActor(shieldBar);
    shieldBar.setPosition(getWidth() / 2.0F, -10.0F, 1);
    shieldBar.setRotation(90.0F);
    shieldBar.setVisible(false);
    // Zero alpha makes the later fadeIn start from transparent instead of appearing at full
    // opacity.
    shieldBar.getColor().a = 0.0F;
    leftShield = AssetCache.newTextureImage("images/game/boss/boss_shield.png");
    addActor(leftShield);
    leftShield.setVisible(false);
    leftShield.getColor().a = 0.0F;
    // Both end images are centred on the bar's line at y -10, one at x 0 and the other at x 218.
    leftShield.setPosition(0.0F, -10.0F, 1);
    rightShield = AssetCache.newTextureImage("images/game/boss/boss_shield.png");
    addActor(rightShield);
    rightShield.setVisible(false);
    rightShield.getColor().a = 0.0F;
    rightShield.setPosition(getWidth(), -10.0F, 1);
  }
  
  @Override
  protected void onStart(BossSprite sprite)
  {
    // Align 2 is top, so the shield's top-centre goes to the sprite's horizontal middle, 10 above
    // its bottom.
    setPosition(sprite.getWidth() / 2.0F, 10.0F, 2);
  }
  
  @Override
  protected void onRest()
  {
    shieldBar.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.visible(false)));
    // The ends wait 0.1 s, so the bar has faded before they start to fade.
    leftShield.addAction(Actions.sequence(Actions.delay(0.1F), Actions.fadeOut(0.1F), Actions.visible(false)));
    rightShield.addAction(Actions.sequence(Actions.delay(0.1F), Actions.fadeOut(0.1F), Actions.visible(false)));
  }
  
  @Override
  protected void onWork()
  {
    shieldBar.setVisible(true);
    // Here the order is reversed: the ends appear first and the bar follows 0.1 s later.
    shieldBar.addAction(Actions.delay(0.1F, Actions.fadeIn(0.1F)));
    leftShield.setVisible(true);
    leftShield.addAction(Actions.fadeIn(0.1F));
    rightShield.setVisible(true);
    rightShield.addAction(Actions.fadeIn(0.1F));
  }
  
  @Override
  public boolean hitCircle(float x, float y, float extend, boolean special)
  {
    // TimedActor keeps resting set while the work phase runs.
    if (!resting) {
      return false;
    }
    Vector2 p = GameUtils.tmpVector.set(x, y);
    stageToLocalCoordinates(p);
    // hit when the local point lies in the bounds grown by half the extent
    extend /= 2.0F;
    // With an extent of 8 the margin is 4, so accepted local points lie within x -4 to 222 and y
    // -4 to 20.
    if ((p.x < -extend) || (p.x > getWidth() + extend) || (p.y < -extend) || (p.y > getHeight() + extend)) {
      return false;
    }
    return true;
  }
}
