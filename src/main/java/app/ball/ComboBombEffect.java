package app.ball;

import app.game.Layout;

import app.core.AssetCache;

import app.game.render.Button;

import i3.q_2;

/**
 * Icon effect for the combo bomb skill: the icon spins continuously and pops to full scale when
 * the skill fires.
 */
public class ComboBombEffect extends SkillBase {
    Button icon;

    public ComboBombEffect(){
        k(icon=AssetCache.newTextureImage("images/game/lj-dl-icon.png"));
        Layout.centerOn(icon,this);
        icon.J1(90);
        icon.q0(q_2.n(q_2.D(360,1.8f)));
    }
    @Override
    public SkillType getType() {
        return SkillType.ComboBomb;
    }


    @Override
    public void onTrigger() {
        // Restores scale to 1 over 0.2 seconds, so repeated triggers always end at normal size.
        icon.q0(q_2.M(1.0f,1.0f,0.2f, Z2.f.L));
    }
}
