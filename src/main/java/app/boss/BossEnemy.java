/*
 * Boss actor that paces left and right across a fixed band, fires projectiles in bursts and
 * answers the battle's hit tests. Each frame, act runs queued actions, then, once activate has set
 * active, patrol moves the group and updateShooting counts down shotTimer. When that timer
 * expires, resetBurst opens a burst that fireTick carries on over later frames until burstLeft
 * runs out. Speed, direction, sprite, spawn point and attack timings all come from the
 * MonsterData, and stop halts both movement and firing.
 */
package app.boss;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.move.CallAction;
import app.bossdata.Bossable;
import app.bossdata.MonsterData;
import game.battle.BossLevel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BossEnemy extends Group implements Bossable{

    Image sprite;

    public float speed = 50;
    public boolean active;

    float shotTimer;
    float cooldown;
    int burstLeft;

    boolean shooting;
    boolean movingLeft;

    BossLevel level;
    MonsterData config;


    public BossEnemy(BossLevel level, MonsterData config){
        this.setTransform(false);
        setSize(60, 1.1f *100);
        this.level = level;
        this.config = config;
        loadSprite();
    }

    /**
     * The shot count comes from missImage and the first shot fires at once, so a count of 0 or
     * less still gives one shot.
     */
    private void resetBurst() {
        shooting = true;
        burstLeft = config.attack.missImage.getValue();
        cooldown = 0;
        fireTick(0f);
    }

    private void fireTick(float dt) {
        // cooldown is never raised after a shot, so each frame of a burst fires once: a count of 3
        // gives one shot in resetBurst and one on each of the next two frames.
        cooldown -= dt;
        if(!(cooldown<=0)) return;

        var p = new BossProjectile(level, config.attack);
        p.setAttackImage(1);

        // The projectile joins the boss's parent, so the boss must already be attached, and the
        // shot does not move with it.
        this.getParent().addActor(p);
        p.setScale(0);

        // After 0.5 s the projectile is registered with the level and centred on the boss's bottom
        // edge, at wherever the boss stands at that moment. It is then launched and grown from
        // scale 0 over 0.1 s.
        p.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        level.addEntity(p);
                        p.setPosition(BossEnemy.this.getX(1), BossEnemy.this.getY(), 1);
                    }
                }
                ,new CallAction() {
                    @Override
                    public void invoke() {
                        p.launch();
                    }
                }
                , Actions.scaleTo(1, 1, 0.1f)
        ));

        burstLeft--;

        if (burstLeft <= 0) {
            shooting = false;
        }
    }

    private void loadSprite(){
        if(config.spriteType ==2){
            sprite = AssetCache.newTextureImage("images/game/boss/boss-small2.png");
        }else{
            sprite = AssetCache.newTextureImage("images/game/boss/boss-small1.png");
        }
        addActor(sprite);

        Layout.centerOn(sprite, this);

        movingLeft = !config.movesRight;
        speed = config.speed;
    }

    public void activate(){
        active = true;
        var d = config.attack;
        if(d!=null){
            // The setting is divided by 1000, so 1500 gives 1.5 s before the first burst.
            shotTimer = d.normalImage.getValue()/1000f;
        }

        var position = config.position;
        setPosition(position.x, position.y, 1);

        sprite.setScale(0);

        sprite.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
    }

    @Override
    public boolean isDead() {
        return false;
    }

    private void updateAttack(float delta){
        if(!active) return;

        patrol(delta);
        updateShooting(delta);

    }

    private void updateShooting(float delta) {
        var d = config.attack;
        if (d != null) {

            float t = shotTimer;
            t -= delta;
            this.shotTimer = t;

            if (this.shooting) {
                this.fireTick(delta);

                return;
            }

            if (t <= 0) {
                this.shotTimer = d.normalImage.getValue()/1000f;
                this.resetBurst();
            }
        }
    }

    private void patrol(float delta) {
        if(movingLeft){
            moveBy(-speed*delta, 0);
            // The left edge is kept at or right of 150 and the right edge at or left of 1230, and
            // the position is clamped before the direction reverses.
            if(getX()<=150){
                setX(150);
                movingLeft = false;
            }
        }else{
            moveBy(speed*delta, 0);
            if(getRight()>=1230){
                setX(1230-getWidth());
                movingLeft = true;
            }
        }
    }

    @Override
    public boolean hitSector(float x, float y, float an, float angleDelta) {
        // This counts as a hit when the direction from (x, y) to the boss's centre is within
        // angleDelta degrees of an, at any distance.
        float ox = getX(1);
        float oy = getY(1);

        // atan2 result converted from radians to degrees
        float angle = MathUtils.atan2(oy-y, ox-x)*57.295776f;

        float angleDiff = GameUtils.angleDifference(angle, an);

        return angleDiff < angleDelta;
    }

    @Override
    public boolean hitCircle(float x, float y, float min, boolean e) {
        Vector2 vec = GameUtils.tmpVector.set(x, y);

        parentToLocalCoordinates(vec);

        // Only a quarter of min pads the box: with min 40, local x from -10 to 70 is accepted on
        // the 60-wide box.
        min/=4;

        float fx = vec.x;
        float fy = vec.y;

        float w = getWidth();
        float h = getHeight();

        return !(fx < -min) && !(fx > w + min) && !(fy < -min) && !(fy > h + min);
    }

    @Override
    public boolean hitActor(Actor target){
        // Checks the boss's centre against the target's bounds, edges included, which assumes the
        // boss and target share a parent coordinate space.
        Vector2 v = GameUtils.tmpVector.set(
                getX(1),getY(1));

        target.parentToLocalCoordinates(v);
        float x = v.x;
        float y = v.y;

        float w = target.getWidth();
        float h = target.getHeight();

        return !(x < 0) && !(x > w) && !(y < 0) && !(y > h);
    }

    @Override
    public void act(float delta){
        super.act(delta);
        updateAttack(delta);
    }

    public void stop() {
        this.active = false;
    }
}
