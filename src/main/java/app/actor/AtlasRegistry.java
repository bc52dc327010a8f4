/*
 * Loads Spine skeleton data by path, caches it in a lazily created singleton, and builds
 * SkeletonActors that share one SkeletonRenderer and the registry's PolygonSpriteBatch. When
 * getAtlas misses its cache, it parses the file through SkeletonLoader. The loader records the
 * file being read so the AttachmentLoader's region and mesh callbacks can pass it to the current
 * RegionProvider. The default AtlasResolver maps each skeleton path to a sibling .atlas file and
 * loads and caches that TextureAtlas. When the atlas lacks a region, it falls back to a standalone
 * texture named by the region. dispose releases the batch only when the registry owns it, and
 * empties the skeleton cache and the default provider's caches.
 */
package app.actor;

import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;

public class AtlasRegistry implements Disposable {
    /**
     * Supplies files and texture regions while skeletons load; setRegionProvider swaps it for the
     * whole registry. A null from findRegion makes loading fail with a RuntimeException.
     */
    public static interface RegionProvider {
        FileHandle getFile(String fileName);

        TextureRegion findRegion(SkeletonFile atlas, Skin skin, String attachName, String region);


    }

    /**
     * atlasesByName holds loaded TextureAtlases keyed by atlas path and fallback Textures keyed by
     * region name, and owns all of them until dispose.
     */
    public static class AtlasResolver implements RegionProvider, Disposable {
        /**
         * Set to the atlas used by the most recent findRegion call.
         */
        TextureAtlas currentAtlas;
        Map<String, Disposable> atlasesByName = new HashMap<>();
        /**
         * Maps a skeleton path to its atlas path. It is filled on first lookup, or beforehand by
         * setAtlasPath to override the derived name.
         */
        Map<String, String> atlasPaths = new HashMap<>();

        @Override
        public FileHandle getFile(String pathName) {
            return Gdx.files.internal(pathName);
        }

        @Override
        public void dispose() {
            atlasPaths.clear();

            // Each entry is disposed on its own and exceptions are swallowed, so one failing
            // resource does not stop the rest from being released.
            for (Disposable disposable : atlasesByName.values()) {
                try {
                    disposable.dispose();
                } catch (Exception ignore) {
                }
            }
            atlasesByName.clear();
        }

        @Override
        public TextureRegion findRegion(SkeletonFile atlas, Skin skin, String attachName, String region) {
            String atlasName = atlas.getPath();
            // Resolution order: remembered or derived atlas path, then the region inside that
            // atlas, then a texture file whose path is the region name itself.
            String path = atlasPaths.get(atlasName);

            if (path == null) {
                // For example, "actors/hero.json" becomes "actors/hero.atlas". The result is
                // remembered, so later regions of the same skeleton skip the derivation.
                path = atlasPathFor(atlas.getPath());
                setAtlasPath(atlasName, path);
            }

            TextureAtlas textureAtlas = getAtlas(path);
            currentAtlas = textureAtlas;

            TextureRegion textureRegion = textureAtlas != null ? textureAtlas.findRegion(region) : null;

            // The region name is used as a file path. The first miss loads the Texture and caches
            // it under that name; later misses wrap the cached Texture in a new region covering
            // the whole image.
            if (textureRegion == null) {
                if (!atlasesByName.containsKey(region)) {
                    textureRegion = new TextureRegion(new Texture(getFile(region)));
                    putAtlas(region, textureRegion.getTexture());
                } else {
                    textureRegion = new TextureRegion((Texture)atlasesByName.get(region));
                }
            }

            return textureRegion;
        }

        public void putAtlas(String path, Disposable texture) {
            atlasesByName.put(path, texture);
        }

        /**
         * Replaces the text after the last dot with "atlas". With no dot, or a dot only at index
         * 0, ".atlas" is appended, so "hero" gives "hero.atlas" and ".json" gives ".json.atlas".
         */
        public String atlasPathFor(String pathName) {
            var dotIndex = pathName.lastIndexOf('.');
            if (dotIndex > 0) return pathName.substring(0, dotIndex) + ".atlas";

            return pathName + ".atlas";
        }

        public TextureAtlas getAtlas(String path) {
            return getOrCreateAtlas(path, getFile(path));
        }

        /**
         * Reads the atlas file only on the first request for path; later calls return the cached
         * instance from the shared map.
         */
        public TextureAtlas getOrCreateAtlas(String path, FileHandle file) {
            if (atlasesByName.containsKey(path)) return (TextureAtlas)atlasesByName.get(path);

            TextureAtlas textureAtlas = new TextureAtlas(file);
            putAtlas(path, textureAtlas);
            return textureAtlas;
        }

        public void setAtlasPath(String atlasName, String path) {
            atlasPaths.put(atlasName, path);
        }

    }

    /**
     * Created by getInstance and never reset, so the same instance stays in use after dispose.
     */
    private static AtlasRegistry instance;

    /**
     * 建立一個附加的實作
     */
    static final AttachmentLoader attachmentLoader = new AttachmentLoader() {

        @Override
        public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
            // atlasLoader.reading is set only inside SkeletonLoader.load, so this callback relies
            // on being reached from there.
            TextureRegion region = getRegion(atlasLoader.reading, skin, name, path);
            RegionAttachment attachment = new RegionAttachment(name);
            attachment.setRegion(region);
            return attachment;
        }

        @Override
        public BoundingBoxAttachment newBoundingBoxAttachment(Skin skin, String name) {
            return new BoundingBoxAttachment(name);
        }

        @Override
        public PathAttachment newPathAttachment(Skin skin, String name) {
            return new PathAttachment(name);
        }

        @Override
        public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
            // Mesh attachments resolve their texture region right away and fail loading when it is
            // missing, as region attachments do. The other attachment types need no region.
            TextureRegion region = getRegion(atlasLoader.reading, skin, name, path);
            MeshAttachment mesh = new MeshAttachment(name);
            mesh.setRegion(region);
            return mesh;
        }

        // Spine 3.6 has no skinned mesh type: its weighted meshes come through newMeshAttachment, so
        // SkeletonJson never calls this.
        public MeshAttachment createSkinnedMeshAttachment(SkeletonFile loader, Skin skin, String name, String path) {
            TextureRegion region = getRegion(loader, skin, name, path);
            var attachment = new MeshAttachment(name);
            attachment.setRegion(region);
            return attachment;
        }

        @Override
        public ClippingAttachment newClippingAttachment(Skin skin, String name) {
            return new ClippingAttachment(name);
        }

        @Override
        public PointAttachment newPointAttachment(Skin skin, String name) {
            return new PointAttachment(name);
        }

        // Goes through the registry's current provider, so a provider set by setRegionProvider
        // applies here. A null result aborts loading, naming the path and the attachment.
        public TextureRegion getRegion(SkeletonFile atlas, Skin skin, String name, String path) {
            TextureRegion region = AtlasRegistry.findRegion(atlas, skin, name, path);

            if (region == null)
                throw new RuntimeException("Region not found in atlas: " + path + " (region attachment: " + name + ")");
            return region;
        }
    };

    /**
     * dispose always disposes this shared provider, even when another provider has been set.
     */
    public static final AtlasResolver defaultProvider = new AtlasResolver();
    /**
     * Declared after attachmentLoader; the anonymous loader reads this field only when a callback
     * runs, after static initialization has assigned it.
     */
    static final SkeletonLoader atlasLoader = new SkeletonLoader(attachmentLoader);

    /**
     * The skeleton file being read. Spine 3.6's AttachmentLoader is given no SkeletonData, so the
     * region provider gets this instead: named like the data SkeletonJson builds (the file name
     * without extension), with the path the file was requested under.
     */
    public static class SkeletonFile extends SkeletonData {
        final String path;

        SkeletonFile(String path, FileHandle file) {
            this.path = path;
            setName(file.nameWithoutExtension());
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Spine's JSON reader, keeping the file it reads for the attachment loader.
     */
    static class SkeletonLoader extends SkeletonJson {
        SkeletonFile reading;

        SkeletonLoader(AttachmentLoader attachmentLoader) {
            super(attachmentLoader);
        }

        /**
         * reading is cleared in finally, so a failed parse leaves no stale file for the next load.
         */
        SkeletonData load(String path, FileHandle file) {
            reading = new SkeletonFile(path, file);
            try {
                return readSkeletonData(file);
            } finally {
                reading = null;
            }
        }
    }
    /**
     * One renderer shared by every actor createLoader builds.
     */
    static final SkeletonRenderer sharedBuffer = new SkeletonRenderer();

    /**
     * Parsed skeleton data keyed by requested path. removeAtlas and dispose drop entries here
     * without touching textures held by the provider.
     */
    Map<String, SkeletonData> atlases = new HashMap<>();

    RegionProvider regionProvider;


    /**
     * data has no initializer, so it is null here; the registry starts with its own batch and
     * marks it owned.
     */
    private AtlasRegistry() {
        if (data == null) {
            data = new PolygonSpriteBatch();
            ownsData = true;
        }
        regionProvider = defaultProvider;
    }

    /**
     * dispose sets an owned batch to null, so call this before createLoader to give new actors a
     * batch again.
     */
    static public void ensureData() {
        if (AtlasRegistry.getInstance().data == null) setData(new PolygonSpriteBatch(), true);
    }

    /**
     * Replaces the batch without disposing the previous one; ownsData tells dispose whether this
     * batch is released with the registry.
     */
    static public void setData(PolygonSpriteBatch data, boolean ownsData) {
        getInstance().data = data;
        getInstance().ownsData = ownsData;
    }

    static public void setRegionProvider(RegionProvider regionProvider) {
        AtlasRegistry.getInstance().regionProvider = regionProvider;
    }

    public static AtlasRegistry getInstance() {
        if (instance == null) instance = new AtlasRegistry();
        return instance;
    }

    /**
     * Stores prebuilt data under path, replacing any earlier entry, so getAtlas returns it without
     * reading a file.
     */
    static public void cacheAtlas(String path, SkeletonData atlas) {
        getInstance().atlases.put(path, atlas);
    }

    /**
     * Each call builds a new Skeleton and AnimationState on the shared cached SkeletonData. Actors
     * of one path share setup data but animate independently. effect takes the batch current at
     * call time, so a later setData does not reach existing actors.
     */
    static public SkeletonActor createLoader(String path) {
        SkeletonData atlas = getAtlas(path);
        var loader = new SkeletonActor(sharedBuffer,
            new Skeleton(atlas),
            new AnimationState(new AnimationStateData(atlas)));

        loader.effect = AtlasRegistry.getInstance().data;
        return loader;
    }

    static public FileHandle getFileHandle(String path) {
        return AtlasRegistry.getInstance().regionProvider.getFile(path);
    }

    PolygonSpriteBatch data;
    boolean ownsData = false;

    static public PolygonSpriteBatch getData() {
        return getInstance().data;
    }

    /**
     * On a miss, the file is resolved through the provider and parsed once. A parse or region
     * failure throws before anything is cached.
     */
    static public SkeletonData getAtlas(String path) {
        SkeletonData atlas = getInstance().atlases.get(path);

        if (atlas == null) {
            atlas = atlasLoader.load(path, getFileHandle(path));
            cacheAtlas(path, atlas);
        }
        return atlas;
    }

    static public TextureRegion findRegion(SkeletonFile atlas, Skin skin, String attachName, String region) {
        return getInstance().regionProvider.findRegion(atlas, skin, attachName, region);
    }

    /**
     * The next getAtlas for path parses the file again, while atlases and textures already loaded
     * by the provider stay cached.
     */
    static public void removeAtlas(String path) {
        getInstance().atlases.remove(path);
    }

    @Override
    public void dispose() {
        if (ownsData) {
            if (data != null) {
                data.dispose();
                data = null;
            }
        }
        atlases.clear();
        // The default provider is disposed here, but a custom provider set through
        // setRegionProvider is not.
        defaultProvider.dispose();
    }
}
