/*
 * Gives one access point for textures, drawables, particle effects and owned disposables, on top
 * of TextureCache and its libGDX AssetManager. Static methods reach a lazily created singleton
 * whose per-path maps memoize drawables and nine-patches, so repeated requests for one path share
 * a single object. Atlas paths come from asset names by swapping the last five characters for a
 * texture-atlas suffix, and textures handed out are switched to linear filtering. Particle effects
 * load synchronously, have their emitter sprites rebound once per path, and are returned as
 * copies. dispose() releases every registered Disposable, empties the caches and clears the
 * singleton.
 */
package app.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import app.actor.SkeletonActor;
import app.actor.AtlasRegistry;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.resource.TextureCache;

import carousel.SpinnerActor;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import callback2.Listener;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Color;


import ui.widget.TransformGroup;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.assets.AssetManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AssetCache implements Disposable {
    private static AssetCache instance;

    /**
     * Paths of particle effects whose emitter sprites loadModel has already rebound, so the shared
     * model in the AssetManager is changed only once per path.
     */
    protected Set<String> loadedEffects = new HashSet();
    /**
     * Shared sprite for any emitter image named particle.png, created lazily by getParticleImage.
     */
    Sprite particleImage;
    /**
     * Drawables keyed by texture path, filled by getCachedTexture and emptied by dispose.
     */
    Map<String, TextureRegionDrawable> textureCache = new HashMap();
    /**
     * Nine-patch drawables keyed by path alone, so a later request with different split sizes for
     * the same path still gets the first one.
     */
    Map<String, NinePatchDrawable> animationCache = new HashMap();
    /**
     * Disposables keyed by owner; a second registration for the same owner replaces the first
     * entry in the map.
     */
    Map<Object, Disposable> disposables = new HashMap();

    private Sprite getParticleImage() {
        if (this.particleImage == null) {
            this.particleImage = new Sprite(getLinearAtlas("images/particles/particle.png"));
        }
        return this.particleImage;
    }

    /**
     * Disposes whatever AssetCache TextureCache holds under this class key, then registers this
     * one in its place, so a new singleton takes over from an earlier one.
     */
    private AssetCache() {
        AssetCache old = (AssetCache) TextureCache.getDisposable(AssetCache.class);
        if (old != null) {
            old.dispose();
        }
        TextureCache.addDisposable(AssetCache.class, this);
    }

    public static void loadAtlasInBackground(String path, boolean loop, boolean flag) {
        TextureCache.getInstance().loadAtlas(path, loop, flag);
    }

    public static void loadAtlasAsync(String path, boolean force, boolean flag, Listener<String> listener) {
        TextureCache.getInstance().loadAtlasWithCallback(path, force, flag, listener);
    }

    public static void unloadTexture(String name) {
        unloadAtlas(toAtlasPath(name));
        AtlasRegistry.removeAtlas(name);
    }

    /**
     * Only names under images/dbres queue their texture atlas before the loader actor is created;
     * other names go straight to AtlasRegistry.
     */
    public static SkeletonActor loadTexture(String name) {
        if (name.startsWith("images/dbres")) {
            loadTextureAtlas(name, true);
        }
        SkeletonActor sk = AtlasRegistry.createLoader(name);
        sk.setAnchor(1, true);
        return sk;
    }

    public static void loadTextureAtlas(String name, boolean useCount) {
        loadAtlasInBackground(toAtlasPath(name), useCount, false);
    }

    /**
     * With delayed set, the atlas is requested through the callback path. Once the listener fires,
     * AtlasRegistry.getAtlas is called with the original name, not the atlas path. Otherwise the
     * background load is queued with delayed as false.
     */
    public static void loadAtlas(String name, boolean useCount, boolean delayed) {
        String atlas = toAtlasPath(name);
        if (delayed) {
            loadAtlasAsync(atlas, useCount, delayed, new Listener<String>() {
                @Override
                public void accept(String message) {
                    AtlasRegistry.getAtlas(name);
                }
            });
            return;
        }
        loadAtlasInBackground(atlas, useCount, delayed);
    }

    /**
     * Whatever region comes back, its whole texture is switched to linear min and mag filtering,
     * which also affects every other region on that texture. setFilter is skipped when the min
     * filter is already linear.
     */
    public static TextureRegion loadLinearAtlas(String name, boolean isSkeleton) {
        TextureRegion region = TextureCache.getInstance().getTextureIgnoringCache(name, isSkeleton);
        if (region.getTexture().getMinFilter() != Texture.TextureFilter.Linear) {
            region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return region;
    }

    /**
     * Same filtering rule as loadLinearAtlas, but the region comes through
     * TextureCache.getTexture.
     */
    public static TextureRegion getLinearAtlas(String name) {
        TextureRegion region = TextureCache.getInstance().getTexture(name);
        if (region.getTexture().getMinFilter() != Texture.TextureFilter.Linear) {
            region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return region;
    }

    public static TextureRegion getAtlasRegion(String name, String fallback) {
        return TextureCache.getInstance().getTextureWithFallback(name, fallback);
    }

    public static TextureRegion getRegion(Color color) {
        return TextureCache.getInstance().getColorTexture(color);
    }

    public static TextureRegion getAtlas() {
        return TextureCache.getInstance().getWhiteTexture();
    }

    public static Image newAtlasImage() {
        return new Image(getAtlas());
    }

    public static void unloadAtlas(String path) {
        TextureCache.getInstance().unloadAtlas(path);
    }

    public static Image createImage(Color color) {
        return new Image(getRegion(color));
    }

    public static TextureRegionDrawable getTexture(String path) {
        return getInstance().getCachedTexture(path);
    }

    public static AssetManager getAssetManager() {
        return TextureCache.getInstance().getAssets();
    }

    private Disposable registerDisposable(Object owner, Disposable object) {
        this.disposables.put(owner, object);
        return object;
    }

    private Disposable findDisposable(Object owner) {
        return this.disposables.get(owner);
    }

    /**
     * 47 is the char code of '/', so the result keeps everything up to and including the last
     * slash. "effects/fire.p" gives "effects/", and a name with no slash gives "" because
     * lastIndexOf returns -1.
     */
    public static String getDirectory(String name) {
        return name.substring(0, name.lastIndexOf(47) + 1);
    }

    /**
     * The four ints go straight to libGDX's NinePatch constructor as its left, right, top and
     * bottom split sizes, and the resulting drawable is cached per path.
     */
    private NinePatchDrawable getAnimation(String path, int columns, int rows, int cellSize, int steps) {
        NinePatchDrawable texture = this.animationCache.get(path);
        if (texture == null) {
            NinePatch animation = new NinePatch(getLinearAtlas(path), columns, rows, cellSize, steps);
            texture = new NinePatchDrawable(animation);
            this.animationCache.put(path, texture);
        }
        return texture;
    }

    private Disposable removeDisposable(Object owner) {
        return this.disposables.remove(owner);
    }

    public static ParticleEffect getModel(String name) {
        return getInstance().loadModel(name);
    }

    /**
     * When the effect is not yet in the AssetManager it is loaded with finishLoadingAsset, so the
     * caller blocks until it is ready.
     */
    private ParticleEffect loadModel(String path) {
        AssetManager assets = getAssetManager();
        if (!assets.isLoaded(path, ParticleEffect.class)) {
            assets.load(path, ParticleEffect.class);
            assets.finishLoadingAsset(path);
        }
        ParticleEffect model = assets.get(path, ParticleEffect.class);
        // On first use, each emitter gets sprites loaded from the effect's own folder.
        if (!this.loadedEffects.contains(path)) {
            String folder = getDirectory(path);
            for (int i = 0; i < model.getEmitters().size; i++) {
                ParticleEmitter bone = model.getEmitters().get(i);
                if (bone.getImagePaths().size > 0) {
                    Array<Sprite> textures = new Array();
                    Iterator it = bone.getImagePaths().iterator();
                    while (it.hasNext()) {
                        String path1 = (String) it.next();
                        // Backslashes become slashes so File.getName keeps only the file name on
                        // any platform. An image path "art\\fx\\spark.png" becomes "spark.png",
                        // and the sprite is read from the effect's folder, e.g.
                        // "effects/spark.png".
                        String fileName = new File(path1.replace('\\', '/')).getName();
                        String atlasPath = folder + fileName;
                        // An image called particle.png maps to the single shared particle sprite
                        // instead of a file in the effect's folder.
                        textures.add("particle.png".equals(fileName) ? getInstance().getParticleImage() : new Sprite(getLinearAtlas(atlasPath)));
                    }
                    if (textures.isEmpty()) {
                        textures.add(getInstance().getParticleImage());
                    }
                    bone.setSprites(textures);
                }
            }
            this.loadedEffects.add(path);
        }
        // The libGDX copy constructor gives each caller its own effect instance, while the rebound
        // model stays in the AssetManager.
        return new ParticleEffect(model);
    }

    /**
     * Returns null instead of loading when the atlas derived from fileName is not loaded yet.
     */
    public static TextureAtlas findAtlas(String fileName) {
        AssetManager as = getAssetManager();
        fileName = toAtlasPath(fileName);
        if (as.isLoaded(fileName)) {
            return as.get(fileName, TextureAtlas.class);
        }
        return null;
    }

    /**
     * Drops the last five characters and appends "_texture.atlas", so "ui/hero.json" becomes
     * "ui/hero_texture.atlas". Names shorter than five characters make substring throw.
     */
    public static String toAtlasPath(String name) {
        return name.substring(0, name.length() - 5) + "_texture.atlas";
    }

    public static Disposable registerDisposableStatic(Object owner, Disposable object) {
        return getInstance().registerDisposable(owner, object);
    }

    public static FileHandle getFileHandle(String fileName) {
        return TextureCache.getFileHandle(fileName);
    }

    /**
     * Same five-character cut as toAtlasPath but yields a folder: "ui/hero.json" becomes
     * "ui/hero_texture/".
     */
    public static String toAtlasFolder(String name) {
        return name.substring(0, name.length() - 5) + "_texture/";
    }

    public static TransformGroup newSpriteImage(String path) {
        return new TransformGroup(getModel(path));
    }

    public static SpinnerActor newRenderableWithKey(String path, String key) {
        return new SpinnerActor(getModel(path));
    }

    public static SpinnerActor newRenderable(String path) {
        return new SpinnerActor(getModel(path));
    }

    public static Disposable getDisposable(Object owner) {
        return getInstance().findDisposable(owner);
    }

    /**
     * Lazily creates the singleton. After dispose() clears instance, the next call builds a fresh
     * one, whose constructor registers it with TextureCache again.
     */
    private static AssetCache getInstance() {
        if (instance == null) {
            instance = new AssetCache();
        }
        return instance;
    }

    /**
     * Uses the cached drawable for the path, so every such Image shares it; alignment 1 is
     * libGDX's Align.center, as in the builders below.
     */
    public static Image newTextureImage(String path) {
        Image img = new Image(getInstance().getCachedTexture(path));
        img.setAlign(1);
        return img;
    }

    public static Image newCenteredImage(String file, float x, float y) {
        Image button = newTextureImage(file);
        button.setScaling(Scaling.fit);
        button.setSize(x, y);
        button.setAlign(1);
        return button;
    }

    public static Image newPositionedImage(String path, float x, float y) {
        Image button = new Image(getInstance().getCachedTexture(path));
        button.setSize(x, y);
        button.setAlign(1);
        button.setScaling(Scaling.fit);
        return button;
    }

    public static Disposable removeDisposableStatic(Object owner) {
        return getInstance().removeDisposable(owner);
    }

    public static Image newAnimatedImage(String path, float width, float height, int columns, int rows, int cellSize, int steps) {
        Image button = new Image(getInstance().getAnimation(path, columns, rows, cellSize, steps));
        button.setSize(width, height);
        button.setAlign(1);
        return button;
    }

    /**
     * AssetManager.update() advances queued loading by a step and returns true only once every
     * queued asset has finished, so callers poll this each frame.
     */
    public static boolean isLoadingComplete() {
        return TextureCache.getInstance().getAssets().update();
    }

    /**
     * Runs one update before checking, so repeated polling also drives the loading queue forward.
     */
    public static boolean isLoaded(String texturePath) {
        AssetManager assets = TextureCache.getInstance().getAssets();
        assets.update();
        return assets.isLoaded(texturePath);
    }

    @Override
    public void dispose() {
        // Each disposable is released in its own try, so one failure does not stop the rest;
        // exceptions are dropped.
        for (Disposable disposable : this.disposables.values()) {
            try {
                disposable.dispose();
            } catch (Exception e) {
            }
        }
        this.disposables.clear();
        this.textureCache.clear();
        this.animationCache.clear();
        // Clears the static reference only when this is still the current singleton, so the next
        // getInstance builds a new one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Memoized per path: the first call builds a drawable from the linear-filtered region, and
     * later calls return that same object until dispose empties the map.
     */
    TextureRegionDrawable getCachedTexture(String texturePath) {
        TextureRegionDrawable texture = this.textureCache.get(texturePath);
        if (texture == null) {
            texture = new TextureRegionDrawable(getLinearAtlas(texturePath));
            this.textureCache.put(texturePath, texture);
        }
        return texture;
    }
}
