/*
 * Loads particle effects in two stages of libGDX asynchronous asset loading, and the stages share
 * the pending list. getDependencies parses the file into EffectData, queues the data under its
 * file name, and returns descriptors for the assets it references. loadSync then takes the queued
 * data for that name, draws its resource, applies any batches given in the parameter and returns
 * the resource. loadAsync does nothing.
 */
package app.particles;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

public class ParticleEffectLoader extends AsynchronousAssetLoader<ParticleEffect, ParticleEffectLoader.LoadParameter> {
    /**
     * Holds pairs of file name and parsed data that wait between getDependencies and loadSync, and
     * every access to it is synchronized on the list itself.
     */
    protected Array<ObjectMap.Entry<String, EffectData<ParticleEffect>>> pending;

    public ParticleEffectLoader(FileHandleResolver resolver) {
        super(resolver);
        this.pending = new Array<>();
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, LoadParameter parameter) {
        EffectData<ParticleEffect> data = new Json().readFile(EffectData.class, file);
        Array<EffectData.AssetRef> itemList = null;
        synchronized (this.pending) {
            ObjectMap.Entry<String, EffectData<ParticleEffect>> entry = new ObjectMap.Entry<>();
            entry.key = fileName;
            entry.value = data;
            this.pending.add(entry);
            itemList = data.getAssets();
        }
        Array<AssetDescriptor> deps = new Array<>();
        for (EffectData.AssetRef ref : itemList) {
            // When the resolver cannot find a referenced file, its bare name is looked for in the
            // effect file's own folder. For example, a reference whose resolved name is tex.png,
            // made from effects/fire.json, becomes effects/tex.png.
            if (!resolve(ref.filename).exists()) {
                ref.filename = file.parent().child(Gdx.resolver.resolve(ref.filename).getName()).path();
            }
            // Only nested particle effects receive this loader's parameter, so they get the same
            // batches; all other assets load with default parameters.
            if (ref.assetClass == ParticleEffect.class) {
                deps.add(new AssetDescriptor<>(ref.filename, ref.assetClass, parameter));
            } else {
                deps.add(new AssetDescriptor<>(ref.filename, ref.assetClass));
            }
        }
        return deps;
    }

    @Override
    public void loadAsync(AssetManager rc, String fileName, FileHandle file, LoadParameter parameter) {
    }

    @Override
    public ParticleEffect loadSync(AssetManager rc, String fileName, FileHandle file, LoadParameter parameter) {
        EffectData<ParticleEffect> data = null;
        synchronized (this.pending) {
            int i = 0;
            // This is a linear search for the first entry with this file name, and the entry is
            // removed once found so that finished loads do not stay queued.
            while (true) {
                if (i >= this.pending.size) {
                    break;
                } else if (this.pending.get(i).key.equals(fileName)) {
                    data = this.pending.get(i).value;
                    this.pending.removeIndex(i);
                    break;
                } else {
                    ++i;
                }
            }
        }
        data.resource.draw(rc, data);
        // Batches are applied to the data before they are linked to the renderers, and only when a
        // parameter with a non-null batch list was given.
        if (parameter != null) {
            if (parameter.influencers != null) {
                for (ParticleBatch<?> inf : parameter.influencers) {
                    ((ParticleBatch<ParticleEffect>) inf).apply(rc, data);
                }
                data.resource.linkInfluencers(parameter.influencers);
            }
        }
        return data.resource;
    }

    public static class LoadParameter extends AssetLoaderParameters<ParticleEffect> {
        Array<ParticleBatch<?>> influencers;
    }
}
