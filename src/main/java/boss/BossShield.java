package boss;

import app.boss.BossSprite;
import app.boss.TimedActor;

import app.game.GameUtils;

import defence.DefenceData;

import com.badlogic.gdx.math.Vector2;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.fx.LaserBeam;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Shield made of a horizontal bar and two end caps, shown while the timed actor is working and
 * faded out while it rests.
 */
public class BossShield extends TimedActor
{
  LaserBeam shieldBar;
  Image leftShield;
  Image rightShield;
  
  public BossShield(DefenceData data)
  {
    super(data);
    O1(218.0F, 16.0F);
    shieldBar = new LaserBeam();
    shieldBar.O1(20.0F, V0());
    shieldBar.D1(1);
    k(shieldBar);
    shieldBar.I1(V0() / 2.0F, -10.0F, 1);
    shieldBar.J1(90.0F);
    shieldBar.S1(false);
    // Alpha starts at zero so the first work phase fades the bar in rather than popping it.
    shieldBar.C().d = 0.0F;
    leftShield = AssetCache.getImage("images/game/boss/boss_shield.png");
    k(leftShield);
    leftShield.S1(false);
    leftShield.C().d = 0.0F;
    leftShield.I1(0.0F, -10.0F, 1);
    rightShield = AssetCache.getImage("images/game/boss/boss_shield.png");
    k(rightShield);
    rightShield.S1(false);
    rightShield.C().d = 0.0F;
    // Caps sit at the two ends of the 218-wide actor, level with the bar at y -10.
    rightShield.I1(V0(), -10.0F, 1);
  }
  
  @Override
  protected void onStart(BossSprite sprite)
  {
    // Centres itself horizontally over the boss, 10 units above its origin.
    I1(sprite.V0() / 2.0F, 10.0F, 2);
  }
  
  @Override
  protected void onRest()
  {
    // Fade out over 0.1 s, then hide so the hidden part stops drawing.
    shieldBar.q0(Actions.P(Actions.l(0.1F), Actions.W(false)));
    leftShield.q0(Actions.Q(Actions.h(0.1F), Actions.l(0.1F), Actions.W(false)));
    rightShield.q0(Actions.Q(Actions.h(0.1F), Actions.l(0.1F), Actions.W(false)));
  }
  
  @Override
  protected void onWork()
  {
    shieldBar.S1(true);
    // Short delay before the bar fades in, so the caps appear first.
    shieldBar.q0(Actions.i(0.1F, Actions.j(0.1F)));
    leftShield.S1(true);
    leftShield.q0(Actions.j(0.1F));
    rightShield.S1(true);
    rightShield.q0(Actions.j(0.1F));
  }
  
  @Override
  public boolean isHit(float x, float y, float extend, boolean special)
  {
    if (!active) {
      return false;
    }
    // Shared temporary vector; the point is only valid until the next user of tmpVector.
    Vector2 p = GameUtils.tmpVector.p(x, y);
    a2(p);
    // hit when the local point lies in the bounds grown by half the extent
    extend /= 2.0F;
    if ((p.a < -extend) || (p.a > V0() + extend) || (p.b < -extend) || (p.b > H0() + extend)) {
      return false;
    }
    return true;
  }
}
