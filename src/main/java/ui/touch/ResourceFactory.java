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
    public ParticleEffect c (AssetManager manager, String fileName, FileHandle file, ParticleEffectLoader.ParticleEffectParameter parameter) {
        ParticleEffect skeleton;
        skeleton = new RelativeResourceLocator(fileName);

        // parameter.b takes precedence over parameter.d; with neither, the file's own o() value is
        // used.
        if (parameter == null || parameter.atlasFile == null) {
            if(parameter == null || parameter.imagesDir == null)
                skeleton.load(file, file.parent());
            else skeleton.load(file, parameter.imagesDir);
        } else {
            skeleton.load(file, manager.get(parameter.atlasFile, TextureAtlas.class), parameter.atlasPrefix);
        }
        return skeleton;
    }
}
