package app.ui.widget;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.core.SoundManager;

import app.data3.ActivityKeys;

import app.shader.ShaderFactory;

import com.badlogic.gdx.graphics.g2d.Batch;

/** Settings toggle that enables or disables background music. */
public class MusicToggle extends ToggleButton {

    /** Creates a music toggle using the default settings icon. */
    public MusicToggle() {
        super("images/ui/setting/sz-music.png");
    }

    /** Flips the persisted music flag and refreshes the music volume immediately. */
    @Override
    public void fireClick() {
        super.fireClick();
        // The flag defaults to true, so music counts as on until first toggled; this toggle runs
        // on every in-bounds release.
        ActivityKeys.stateKey.setFlag(!ActivityKeys.stateKey.getFlagOrDefault(true));
        // Volume is refreshed right away so the change is heard without waiting for a screen
        // change.
        SoundManager.refreshMusicVolume();
    }

    @Override
    protected void drawNormal(Batch batch, float parentAlpha) {
        // Draw with the disabled shader while music is off.
        if (!ActivityKeys.stateKey.getFlagOrDefault(true)) {
            ShaderProgram prev = batch.getShader();
            batch.setShader(ShaderFactory.getDisabledShader());
            super.drawNormal(batch, parentAlpha);
            batch.setShader(prev);
            return;
        }
        super.drawNormal(batch, parentAlpha);
    }
}
