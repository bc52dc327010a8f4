/*
 * Looks up a Texture by path, and the nested implementation only reads from an AssetManager, so
 * the path must already be loaded there.
 */
package app.index;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.assets.AssetManager;

public interface ResourceLoader {

    Texture load(String path);

    class ManagedLoader implements ResourceLoader {

        public final AssetManager loader;

        public ManagedLoader(AssetManager loader) {
            this.loader = loader;
        }

        @Override
        public Texture load(String path) {
            return loader.get(path, Texture.class);
        }
    }

}
