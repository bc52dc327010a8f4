/*
 * Base for boss parts that cycle between a work phase and a rest phase on timings from
 * DefenceData. startWith sets running and passes the sprite to onStart, act drives updateTimers
 * each frame, and halt stops the clock and calls onRest.
 */
package app.boss;

import app.bossdata.Bossable;
import app.bossdata.DefenceData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class TimedActor extends Group implements Bossable {

    protected boolean running;
    protected boolean resting;

    protected float phaseTimer;
    protected float cycleTimer;

    protected DefenceData config;

    public TimedActor(DefenceData config){
        this.config = config;
    }

    public void startWith(BossSprite sprite){
        this.running = true;
        this.onStart(sprite);
    }

    public void halt(){
        this.running = false;
        onRest();
    }

    @Override
    public boolean isDead() {
        return false;
    }

    protected abstract void onStart(BossSprite sprite);
    protected abstract void onRest();
    protected abstract void onWork();

    /**
     * cycleTimer times the whole cycle and phaseTimer times the work part; resting turns true when
     * onWork fires and false when onRest fires. With timers left at 0, activeTime 2000 and
     * cycleTime 5000, onWork fires on the first update, onRest at 2 s and onWork again at 5 s. If
     * activeTime is not below cycleTime, onRest is skipped.
     */
    protected void updateTimers(float dt){
        if(!running) return;

        cycleTimer-=dt;

        if(resting){
            phaseTimer-=dt;

            if(phaseTimer<=0){

                if(cycleTimer<=0){
                    resting = true;
                    phaseTimer = config.activeTime.getValue()/1000f;
                    cycleTimer = config.cycleTime.getValue()/1000f;
                    onWork();
                    return;
                }
                resting = false;
                onRest();
            }
        }else{
            if(cycleTimer<=0){
                resting = true;
                phaseTimer = config.activeTime.getValue()/1000f;
                cycleTimer = config.cycleTime.getValue()/1000f;
                onWork();
            }
        }
    }

    @Override
    public boolean hitSector(float x, float y, float angle, float threshold) {
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateTimers(delta);
    }


    @Override
    public boolean hitActor(Actor target) {
        return false;
    }
}
