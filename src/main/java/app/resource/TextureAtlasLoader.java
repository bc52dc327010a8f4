/*
 * Loads a texture atlas through AssetManager in two steps. getDependencies parses the atlas file,
 * keeps the parsed data in a field and returns one Texture descriptor per page, located next to
 * the atlas file and carrying that page's filter and wrap settings. load runs after those textures
 * are loaded, hands each page its texture from the manager and builds the atlas. Because the
 * parsed data lives in one field, each getDependencies must be followed by the load for the same
 * file before another atlas is started on this loader.
 */
package app.resource;

import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;

public class TextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter> {
    public TextureAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    String basePath;

    TextureAtlas.TextureAtlasData loaderConfig;

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle atlasFile, com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter params) {
        // Keeps everything up to and including the last slash: "ui/atlas/main.atlas" gives
        // "ui/atlas/", and a name with no slash gives "".
        basePath = fileName.substring(0, fileName.lastIndexOf('/') + 1);
        FileHandle imgDir = new FileHandle(basePath);

        // Without parameters the pages are read unflipped.
        if (params != null)
            loaderConfig = new TextureAtlas.TextureAtlasData(atlasFile, imgDir, params.flip);
        else
            loaderConfig = new TextureAtlas.TextureAtlasData(atlasFile, imgDir, false);

        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

        for (TextureAtlas.TextureAtlasData.Page entry : loaderConfig.getPages()) {
            TextureLoader.TextureParameter texSetting = new TextureLoader.TextureParameter();
            texSetting.minFilter = entry.minFilter;
            texSetting.magFilter = entry.magFilter;
            texSetting.wrapU = entry.uWrap;
            texSetting.wrapV = entry.vWrap;

            // Example: page image main.png under "ui/atlas/" becomes the dependency
            // "ui/atlas/main.png".
            String imageFilePath = basePath.concat(entry.textureFile.name());

            dependencies.add(new AssetDescriptor(imageFilePath, Texture.class, texSetting));
        }// for

        return dependencies;
    }// getDependencies()

    @Override
    public TextureAtlas load(AssetManager am, String fileName, FileHandle file, com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter parameter) {
        for (TextureAtlas.TextureAtlasData.Page entry : loaderConfig.getPages()) {
            // replace "\" with "/" in the path
            String filePath = entry.textureFile.path().replaceAll("\\\\", "/");
            entry.texture = am.get(filePath, Texture.class);
        }
        TextureAtlas atlas = new TextureAtlas(loaderConfig);
        return atlas;
    }// load()

}
