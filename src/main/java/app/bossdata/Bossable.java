package app.bossdata;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Boss 战中可被击中的对象（Boss、小怪、护盾、Boss 的子弹）。
 */
public interface Bossable {
    boolean isDead();

    /** 圆形范围 (cx, cy, size) 是否击中；marble 为被球击中。 */
    boolean hitCircle(float cx, float cy, float size, boolean marble);

    /** 以 (cx, cy) 为中心的扇形是否击中。 */
    boolean hitSector(float cx, float cy, float angle, float delta);

    /**
     * Same hit test as the others, but against a scene2d Actor's area.
     */
    boolean hitActor(Actor actor);
}
