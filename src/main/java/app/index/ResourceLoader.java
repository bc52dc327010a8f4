package app.index;

import graphics.Asset;

import assets.AssetManager;

public interface ResourceLoader {

    Asset load(String path);

    /**
     * Loads through an AssetManager, which serves only assets already queued and loaded under that
     * path.
     */
    class ManagedLoader implements ResourceLoader {

        public final AssetManager loader;

        public ManagedLoader(AssetManager loader) {
            this.loader = loader;
        }

        @Override
        public Asset load(String path) {
            return loader.get(path, Asset.class);
        }
    }

}
