package app.particles;

import common.ConfigReader;
import common.ConfigScope;
import common.IntArray;
import common.ItemList;
import common.KeyedMap;
import common.WrappedException;

import reflect.ClassLookupException;
import reflect.Reflection;

/**
 * A parsed effect file holds named nodes in uniqueMap, ordered nodes in data, the asset references
 * to load first, and the resource itself.
 */
public class EffectData<T> implements ConfigReader.Configurable {
    public T resource;
    private KeyedMap<String, EffectNode> uniqueMap;
    private ItemList<EffectNode> data;
    ItemList<AssetRef> assets;
    private int count;

    public EffectData() {
        this.uniqueMap = new KeyedMap<>();
        this.data = new ItemList<>(true, 3, size -> new EffectNode[size]);
        this.assets = new ItemList<>();
        this.count = 0;
    }

    public ItemList<AssetRef> getAssets() {
        return this.assets;
    }

    @Override
    public void read(ConfigReader reader, ConfigScope scope) {
        // The reader builds the nodes without a back-link, so each node's owner is set only after
        // its collection has been read.
        this.uniqueMap = (KeyedMap<String, EffectNode>) reader.readValue("unique", KeyedMap.class, scope);
        for (KeyedMap.Entry<String, EffectNode> e : this.uniqueMap.entries()) {
            e.value.owner = this;
        }
        this.data = (ItemList<EffectNode>) reader.readList("data", ItemList.class, EffectNode.class, scope);
        for (EffectNode node : this.data) {
            node.owner = this;
        }
        // Assets are appended to the list made in the constructor, whereas unique and data are
        // replaced outright.
        this.assets.addAll(
                (ItemList) reader.readList("assets", ItemList.class, AssetRef.class, scope));
        // No type is passed, so the cast to T is unchecked; a mismatch shows up only where
        // resource is used.
        this.resource = (T) reader.readValue("resource", null, scope);
    }

    public static class AssetRef<T> implements ConfigReader.Configurable {
        public String filename;
        public Class<T> assetClass;

        @Override
        public void read(ConfigReader reader, ConfigScope scope) {
            this.filename = (String) reader.readValue("filename", String.class, scope);
            String stype = (String) reader.readValue("type", String.class, scope);
            try {
                // The type is a full class name resolved by reflection. An unknown name fails the
                // whole read with a WrappedException that names it.
                this.assetClass = (Class<T>) Reflection.forName(stype);
            } catch (ClassLookupException e) {
                throw new WrappedException("Class not found: " + stype, e);
            }
        }
    }

    public static class EffectNode implements ConfigReader.Configurable {
        protected EffectData owner;
        KeyedMap<String, Object> data;
        IntArray indices;
        private int counter;

        public EffectNode() {
            this.data = new KeyedMap<>();
            this.indices = new IntArray();
            this.counter = 0;
        }

        @Override
        public void read(ConfigReader reader, ConfigScope scope) {
            this.data = (KeyedMap<String, Object>) reader.readValue("data", KeyedMap.class, scope);
            // Indices are appended to the existing array rather than replacing it.
            this.indices.addAll(reader.readValue("indices", int[].class, scope));
        }
    }
}
