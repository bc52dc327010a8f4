package app.resource;

import A1.AssetLoader;
import A1.LoaderInfo;
import A1.LoaderParams;
import A1.LoaderResolver;

import C3.ItemList;

import g2.FileHandle;

import u2.Texture;

import v2.TextureAtlas;

import z1.AssetDescriptor;
import z1.AssetManager;

public class TextureAtlasLoader extends AssetLoader<TextureAtlas, LoaderParams.Atlas> {
    public TextureAtlasLoader(LoaderResolver resolver) {
        super(resolver);
    }

    String basePath;

    TextureAtlas.Data loaderConfig;

    @Override
    public ItemList<AssetDescriptor> getDependencies(String fileName, FileHandle atlasFile, LoaderParams.Atlas params) {
        basePath = fileName.substring(0, fileName.lastIndexOf('/') + 1);
        FileHandle imgDir = new FileHandle(basePath);

        if (params != null)
            loaderConfig = new TextureAtlas.Data(atlasFile, imgDir, params.flag);
        else
            loaderConfig = new TextureAtlas.Data(atlasFile, imgDir, false);

        ItemList<AssetDescriptor> dependencies = new ItemList<AssetDescriptor>();

        for (TextureAtlas.Data.Entry entry : loaderConfig.entries()) {
            LoaderInfo.Settings texSetting = new LoaderInfo.Settings();
            texSetting.minFilter = entry.minFilter;
            texSetting.magFilter = entry.magFilter;
            texSetting.wrapU = entry.wrapU;
            texSetting.wrapV = entry.wrapV;

            String imageFilePath = basePath.concat(entry.file.fileName());

            dependencies.add(new AssetDescriptor(imageFilePath, Texture.class, texSetting));
        }// for

        return dependencies;
    }// getDependencies()

    @Override
    public TextureAtlas load(AssetManager am, String fileName, FileHandle file, LoaderParams.Atlas parameter) {
        for (TextureAtlas.Data.Entry entry : loaderConfig.entries()) {
            // replace "\" with "/" in the path
            String filePath = entry.file.path().replaceAll("\\\\", "/");
            entry.texture = am.get(filePath, Texture.class);
        }
        TextureAtlas atlas = new TextureAtlas(loaderConfig);
        return atlas;
    }// load()

}
