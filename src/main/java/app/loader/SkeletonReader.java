package app.loader;

import app.actor.AtlasRegistry;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;

/**
 * AssetManager loader for the spine skeleton files (images/dbres/*.json). The data is read by the
 * skeleton registry, so its attachment loader and region provider (set by the splash) resolve the
 * regions, and the registry's cache holds the same object the asset manager hands out. Loading is
 * done on the render thread, since resolving regions may create textures.
 */
public class SkeletonReader extends SynchronousAssetLoader<SkeletonData, SkeletonReader.SkeletonParameter> {

    public SkeletonReader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public SkeletonData load(AssetManager assetManager, String fileName, FileHandle file, SkeletonParameter parameter) {
        // The file is not parsed here; the file handle and parameter are ignored and the
        // registry's cached object is returned.
        return AtlasRegistry.getAtlas(fileName);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonParameter parameter) {
        // AssetManager takes null as no dependencies; the registry resolves regions itself instead
        // of queuing them.
        return null;
    }

    /**
     * This parameter type is empty and only fills the loader's generic signature.
     */
    public static class SkeletonParameter extends AssetLoaderParameters<SkeletonData> {
    }
}
