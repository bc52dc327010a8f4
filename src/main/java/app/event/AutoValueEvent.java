/*
 * Immutable Event value: the constructor rejects a null payload or priority and keeps code and
 * product data as given, possibly null. equals, hashCode and toString all use the same four fields
 * in the same order. Two events with equal fields are therefore interchangeable as keys or set
 * members. equals accepts any Event, reading the other side through its getters.
 */
package app.event;

import androidx.annotation.Nullable;

final class AutoValueEvent<T> extends Event<T> {
    private final Integer code;
    private final T payload;
    private final Priority priority;
    private final ProductData productData;

    /**
     * Payload and priority are checked here because equals and hashCode dereference them without a
     * null check.
     */
    AutoValueEvent(@Nullable Integer code, T payload, Priority priority, @Nullable ProductData productData) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
        this.productData = productData;
    }

    @Override
    @Nullable
    public Integer getCode() {
        return code;
    }

    @Override
    public T getPayload() {
        return payload;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    @Nullable
    public ProductData getProductData() {
        return productData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event<?> that = (Event<?>) o;
            // Code and product data may be null, so each is compared null-to-null first; payload
            // and priority are compared directly.
            return (this.code == null ? that.getCode() == null
                    : this.code.equals(that.getCode()))
                    && this.payload.equals(that.getPayload())
                    && this.priority.equals(that.getPriority())
                    && (this.productData == null ? that.getProductData() == null
                    : this.productData.equals(that.getProductData()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order, multiplying by 1000003 and XOR-ing in each hash,
        // with 0 for a null field; the result depends on field order as well as values.
        int h = 1;
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        h *= 1000003;
        h ^= (productData == null) ? 0 : productData.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority + ", "
                + "productData=" + productData
                + "}";
    }
}
