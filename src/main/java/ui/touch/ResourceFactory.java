/*
 * AssetManager loader that creates each particle effect as a RelativeResourceLocator, so
 * directory-based loads take their textures from the effect's own directory through its
 * loadTexture.
 */
package ui.touch;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class ResourceFactory extends ParticleEffectLoader {

    public ResourceFactory (FileHandleResolver config) {
        super(config);
    }

    @Override
    public ParticleEffect load (AssetManager manager, String fileName, FileHandle file, ParticleEffectLoader.ParticleEffectParameter parameter) {
        ParticleEffect skeleton;
        // The effect is built from the asset name passed to the manager, not from the resolved
        // file.
        skeleton = new RelativeResourceLocator(fileName);

        // parameter.atlasFile takes precedence over parameter.imagesDir; with neither, the file's own parent() value is
        // used.
        if (parameter == null || parameter.atlasFile == null) {
            if(parameter == null || parameter.imagesDir == null)
                skeleton.load(file, file.parent());
            else skeleton.load(file, parameter.imagesDir);
        } else {
            // manager.get needs the atlas to be loaded already and throws otherwise. Textures then
            // come from the atlas regions, not from loadTexture.
            skeleton.load(file, manager.get(parameter.atlasFile, TextureAtlas.class), parameter.atlasPrefix);
        }
        return skeleton;
    }
}
