/*
 * Base for skill widgets: a 60x60 group with transform off and its origin at the centre, cooldown
 * and elapsed counters, RollBall as the default type, and an empty onTrigger hook that BuffSkill
 * overrides.
 */
package app.ball;

import com.badlogic.gdx.scenes.scene2d.Group;

public class SkillBase extends Group {
    public float cooldownTime = 0;
    public float elapsed = 0;

    public SkillBase() {
        setTransform(false);
        setSize(60, 60);
        setOrigin(1);
    }

    public SkillType getType() {
        return SkillType.RollBall;
    }

    public void onTrigger() {
    }

    public enum SkillType {
        RollBall(true),
        BuffArrow(true),
        PropLaser(false), PropFire(false), ComboLaser(false), ComboBomb(false), SkillBombBall(false), PropRainbow(false),
        ;
        boolean continuous;

        SkillType(boolean continuous) {
            this.continuous = continuous;
        }

        public boolean isContinuous() {
            return continuous;
        }
    }
}
