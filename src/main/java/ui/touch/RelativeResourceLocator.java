/*
 * Particle effect that loads each emitter texture by file name from the effect file's directory,
 * through the linear atlas cache.
 */
package ui.touch;

import app.core.AssetCache;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.files.FileHandle;

public class RelativeResourceLocator extends ParticleEffect {

    String directory;

    public RelativeResourceLocator(String file) {
        // Backslashes become slashes first, so fx\fire.p yields directory "fx". A name with no
        // slash yields "", and texture paths then begin with "/".
        String normalized = file.replaceAll("\\\\", "/");
        int lastSlash = normalized.lastIndexOf('/');
        if(lastSlash >= 0) directory = normalized.substring(0, lastSlash);
        else directory = "";
    }

    @Override
    protected Texture loadTexture(FileHandle file) {
        return AssetCache.getLinearAtlas(directory + "/" + file.name()).getTexture();
    }
}
