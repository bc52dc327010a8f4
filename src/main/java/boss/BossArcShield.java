/*
 * Builds an arc-shaped boss defence: a shield image that fades in and spins while working, and a
 * fixed semicircle of small probe actors that the circle hit test measures against. TimedActor
 * drives it through onStart, onWork and onRest. Only the image is faded, but the probes are
 * children of the rotating actor, so they turn with it.
 */
package boss;

import app.boss.BossSprite;
import app.boss.TimedActor;

import app.game.GameUtils;
import app.game.Layout;

import com.badlogic.gdx.utils.Array;

import app.bossdata.DefenceData;

import com.badlogic.gdx.math.Vector2;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BossArcShield extends TimedActor
{
  Image shield;
  Array<Actor> particles = new Array<>();
  
  public BossArcShield(DefenceData data)
  {
    super(data);
    setSize(230.0F, 116.0F);
    // Align value 2 is libGDX's top, so the actor rotates about its top-centre, and onStart places
    // that same point.
    setOrigin(2);
    shield = AssetCache.newTextureImage("images/game/boss/boss_shield2.png");
    addActor(shield);
    shield.setVisible(false);
    Layout.centerOn(shield, this);
    shield.moveBy(0.0F, 45.0F);
    
    // probe points along the shield's arc, used by the hit test
    float a = getWidth() / 2.0F;
    for (float y = 0.0F; y <= getWidth(); y += 5.0F)
    {
      float x2 = Math.abs(y - a);
      // Probes lie on a circle of radius a around the top-centre. At y 0 or 230 the root is 0 and
      // x is 116, the top edge; at y 115 x is 1, the bottom of the dip. Steps of 5 give 47 probes.
      float x = getHeight() - (float)Math.sqrt(a * a - x2 * x2);
      Actor actor = new Actor();
      actor.setSize(5.0F, 5.0F);
      addActor(actor);
      actor.setPosition(y, x, 1);
      particles.add(actor);
    }
  }
  
  @Override
  protected void onStart(BossSprite sprite)
  {
    setPosition(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F, 2);
  }
  
  @Override
  protected void onRest()
  {
    shield.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.visible(false)));
  }
  
  @Override
  protected void onWork()
  {
    shield.setVisible(true);
    shield.addAction(Actions.fadeIn(0.1F));
    
    // Wrapping the angle first keeps the rotateTo target of 360 one turn away. For example, an
    // angle left at 360 becomes 0 and then turns a full circle over phaseTimer.
    setRotation(getRotation() % 360.0F);
    addAction(Actions.rotateTo(360.0F, phaseTimer));
  }
  
  @Override
  public boolean hitCircle(float x, float y, float extend, boolean special)
  {
    // TimedActor keeps resting set while the work phase runs.
    if (!resting) {
      return false;
    }
    float fx = x;
    float fy = y;
    Vector2 p = GameUtils.tmpVector.set(fx, fy);
    stageToLocalCoordinates(p);
    extend /= 2.0F;
    // Local coordinates already undo the actor's rotation, so the point and the probes share one
    // frame. Only the horizontal band is checked before the probe loop.
    if ((p.x < -extend) || (p.x > getWidth() + extend)) {
      return false;
    }
    for (Actor ch : particles) {
      // getX(1) and getY(1) give each probe's centre. A hit needs a distance under 5 plus half the
      // extent, for example 15 for an extent of 20.
      if (Vector2.len(p.x - ch.getX(1), p.y - ch.getY(1)) < 5.0F + extend) {
        return true;
      }
    }
    return false;
  }
}
