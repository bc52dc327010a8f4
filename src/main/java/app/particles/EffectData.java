/*
 * Holds the data decoded from a particle effect JSON file: named and listed effect nodes, a list
 * of referenced assets, and a resource object. read fills these from the "unique", "data",
 * "assets" and "resource" fields, and it sets each decoded node's owner to this instance so that
 * nodes can reach their container. AssetRef turns a stored class name into a Class object, and
 * EffectNode carries a key-value map and a list of integer indices.
 */
package app.particles;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.reflect.ClassReflection;

public class EffectData<T> implements Json.Serializable {
    public T resource;
    private ObjectMap<String, EffectNode> uniqueMap;
    private Array<EffectNode> data;
    Array<AssetRef> assets;
    private int count;

    public EffectData() {
        this.uniqueMap = new ObjectMap<>();
        // This is an ordered array with initial capacity 3, and the factory lets libGDX allocate a
        // typed EffectNode[] as its backing store.
        this.data = new Array<>(true, 3, size -> new EffectNode[size]);
        this.assets = new Array<>();
        this.count = 0;
    }

    public Array<AssetRef> getAssets() {
        return this.assets;
    }

    @Override
    public void read(Json reader, JsonValue scope) {
        this.uniqueMap = (ObjectMap<String, EffectNode>) reader.readValue("unique", ObjectMap.class, scope);
        // Both node collections are replaced outright by read, so the owner links have to be set
        // afterwards on every node that was decoded.
        for (ObjectMap.Entry<String, EffectNode> e : this.uniqueMap.entries()) {
            e.value.owner = this;
        }
        this.data = (Array<EffectNode>) reader.readList("data", Array.class, EffectNode.class, scope);
        for (EffectNode node : this.data) {
            node.owner = this;
        }
        // Assets are appended rather than replaced, so reading into an instance that is reused
        // keeps the entries it already had.
        this.assets.addAll(
                (Array) reader.readList("assets", Array.class, AssetRef.class, scope));
        this.resource = (T) reader.readValue("resource", null, scope);
    }

    public static class AssetRef<T> implements Json.Serializable {
        public String filename;
        public Class<T> assetClass;

        @Override
        public void read(Json reader, JsonValue scope) {
            this.filename = (String) reader.readValue("filename", String.class, scope);
            String stype = (String) reader.readValue("type", String.class, scope);
            try {
                // A class name that cannot be found is wrapped in a GdxRuntimeException whose
                // message names the missing type.
                this.assetClass = (Class<T>) ClassReflection.forName(stype);
            } catch (ReflectionException e) {
                throw new GdxRuntimeException("Class not found: " + stype, e);
            }
        }
    }

    public static class EffectNode implements Json.Serializable {
        protected EffectData owner;
        ObjectMap<String, Object> data;
        IntArray indices;
        private int counter;

        public EffectNode() {
            this.data = new ObjectMap<>();
            this.indices = new IntArray();
            this.counter = 0;
        }

        @Override
        public void read(Json reader, JsonValue scope) {
            this.data = (ObjectMap<String, Object>) reader.readValue("data", ObjectMap.class, scope);
            this.indices.addAll(reader.readValue("indices", int[].class, scope));
        }
    }
}
