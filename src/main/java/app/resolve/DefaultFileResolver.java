package app.resolve;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

public class DefaultFileResolver implements FileHandleResolver {
    @Override
    public FileHandle resolve(String path) {
        // Delegates to the shared Gdx.files internal resolver; this class holds no state of its own.
        return Gdx.files.internal(path);
    }
}
