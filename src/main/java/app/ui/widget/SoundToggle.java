package app.ui.widget;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.core.SoundManager;

import app.data3.ActivityKeys;

import app.shader.ShaderFactory;

import com.badlogic.gdx.graphics.g2d.Batch;

/** Settings toggle that enables or disables sound effects. */
public class SoundToggle extends ToggleButton {

    /** Creates a sound-effect toggle using the default settings icon. */
    public SoundToggle() {
        super("images/ui/setting/sz-sound.png");
    }

    /** Flips the persisted sound-effect flag and then calls {@link SoundManager#reapplySoundVolumes()}. */
    @Override
    public void fireClick() {
        super.fireClick();
        // Uses the same default of true as drawNormal, so the first click turns sound effects off.
        ActivityKeys.pageKey.setFlag(!ActivityKeys.pageKey.getFlagOrDefault(true));
        // Runs after the flag is written, so it sees the new setting.
        SoundManager.reapplySoundVolumes();
    }

    @Override
    protected void drawNormal(Batch batch, float parentAlpha) {
        // Draw with the disabled shader while sound effects are off.
        if (!ActivityKeys.pageKey.getFlagOrDefault(true)) {
            ShaderProgram prev = batch.getShader();
            batch.setShader(ShaderFactory.getDisabledShader());
            super.drawNormal(batch, parentAlpha);
            batch.setShader(prev);
            return;
        }
        super.drawNormal(batch, parentAlpha);
    }
}
