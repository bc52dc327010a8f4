/*
 * Represents a generic Java type at runtime, held in canonical form together with its raw class
 * and a hash computed once. It is built from a Class or a Type through the factory methods, or
 * through an anonymous subclass whose type argument is read from its generic superclass. Equality
 * and printing go through Gson's internal type helpers.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public static <T> TypeToken<T> get(Class<T> rawType) {
        return new TypeToken<>(rawType);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<>(type);
    }

    static Type captureSuperclassType(Class<?> context) {
        Type superclass = context.getGenericSuperclass();
        if (superclass instanceof Class) {
            // A subclass without a type argument, such as a raw anonymous subclass, has no type to
            // capture.
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Example: a subclass of TypeToken<List<String>> yields List<String>, whose raw type is
        // List.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    final int cachedHash;
    final Class<? super T> rawType;
    final Type type;

    protected TypeToken() {
        this.type = captureSuperclassType(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof TypeToken) && $Gson$Types.equals(this.type, ((TypeToken) obj).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
