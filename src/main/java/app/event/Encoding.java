package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Names an encoding.
 */
public final class Encoding {

    private final String name;

    /**
     * Private so instances come only from fromName; a null name fails at once rather than later in
     * equals or hashCode.
     */
    private Encoding(@NonNull String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    /**
     * Returns an Encoding for the {@code name}.
     *
     * @param name the name of the encoding.
     * @return the Encoding for the {@code name}.
     */
    public static Encoding fromName(@NonNull String name) {
        // Builds a new instance on every call, so compare encodings with equals and not ==.
        return new Encoding(name);
    }

    /**
     * Returns the name of the Encoding.
     *
     * @return the name of the encoding.
     */
    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Encoding)) {
            return false;
        }

        Encoding encoding = (Encoding) o;
        return this.name.equals(encoding.name);
    }

    @Override
    public int hashCode() {
        // Two encodings with the same name always give the same hash, matching equals.
        return name.hashCode() ^ 1000003;
    }

    @Override
    @NonNull
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
