/*
 * A mutable key pairs a GL texture with two filter settings and two wrap settings, and is ordered
 * and hashed by plain ints. compareTo sorts by GL target, then texture handle, then the primary,
 * secondary, tertiary and quaternary GL enums, stopping at the first difference and counting any
 * null as 0. equals instead compares every field by reference, and hashCode mixes the same six
 * ints that compareTo reads. Instances can be refilled in place through assign or copyFrom.
 */
package app.index;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.GLTexture;

public class SortKey<T extends GLTexture> implements Comparable<SortKey<T>> {
    public SortKey(T value) {
        this(value, null, null, null, null);
    }

    public SortKey(T value, Texture.TextureFilter primary, Texture.TextureFilter secondary, Texture.TextureWrap tertiary, Texture.TextureWrap quaternary) {
        assign(value, primary, secondary, tertiary, quaternary);
    }
    /**
     * Leaves every field null, so the key compares like one whose six ints are all 0 until assign
     * or copyFrom fills it.
     */
    public SortKey() {}

    public T value = null;
    public Texture.TextureFilter primary;
    public Texture.TextureFilter secondary;
    public Texture.TextureWrap tertiary;
    public Texture.TextureWrap quaternary;

    @Override
    public int compareTo(SortKey<T> o) {
        if (o == this) return 0;
        int o1 = value == null ? 0 : value.glTarget;
        int o2 = o.value == null ? 0 : o.value.glTarget;
        if (o1 != o2) return o1 - o2;
        int d1 = value == null ? 0 : value.getTextureObjectHandle();
        int d2 = o.value == null ? 0 : o.value.getTextureObjectHandle();
        int s1, s2;
        if (d1 != d2) return d1 - d2;
        // Enum constants are single instances, so != finds a change cheaply, and only then are the
        // GL enums subtracted, with a null side counted as 0 so that it sorts before any set
        // value.
        if (primary != o.primary) {
            s1 = primary == null ? 0 : primary.getGLEnum();
            s2 = o.primary == null ? 0 : o.primary.getGLEnum();
            return s1 - s2;
        }
        if (secondary != o.secondary) {
            s1 = secondary == null ? 0 : secondary.getGLEnum();
            s2 = o.secondary == null ? 0 : o.secondary.getGLEnum();
            return s1 - s2;
        }
        if (tertiary != o.tertiary) {
            s1 = tertiary == null ? 0 : tertiary.getGLEnum();
            s2 = o.tertiary == null ? 0 : o.tertiary.getGLEnum();
            return s1 - s2;
        }
        if (quaternary != o.quaternary) {
            s1 = quaternary == null ? 0 : quaternary.getGLEnum();
            s2 = o.quaternary == null ? 0 : o.quaternary.getGLEnum();
            return s1 - s2;
        }
        return 0;
    }

    /**
     * @param other key to copy from
     * @param <V>   value type of the other key
     */
    @SuppressWarnings("unchecked")
    public <V extends T> void copyFrom(SortKey<V> other) {
        // The cast is unchecked but holds because V extends T, and the texture reference is
        // shared, not copied.
        value = (T) other.value;
        primary = other.primary;
        secondary = other.secondary;
        tertiary = other.tertiary;
        quaternary = other.quaternary;
    }

    public void assign(
            T value, Texture.TextureFilter primary, Texture.TextureFilter secondary,
            Texture.TextureWrap tertiary, Texture.TextureWrap quaternary
    ) {
        this.value = value;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof SortKey)) return false;
        // check identity rather than equality
        SortKey<?> other = (SortKey<?>) o;
        return other.value == value &&
                other.primary == primary &&
                other.secondary == secondary &&
                other.tertiary == tertiary &&
                other.quaternary == quaternary;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 811 and adds the next int, so a key with target t, handle h and
        // all settings null hashes from t*811^5 + h*811^4 before folding.
        long h = value == null ? 0 : value.glTarget;
        h = h * 811L + (value == null ? 0 : value.getTextureObjectHandle());
        h = h * 811L + (primary == null ? 0 : primary.getGLEnum());
        h = h * 811L + (secondary == null ? 0 : secondary.getGLEnum());
        h = h * 811L + (tertiary == null ? 0 : tertiary.getGLEnum());
        h = h * 811L + (quaternary == null ? 0 : quaternary.getGLEnum());
        // XOR of the upper 32 bits into the lower 32 keeps the overflowed part of the long from
        // being dropped by the int cast.
        return (int) (h ^ (h >> 32));
    }
}
