package app.event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * An event with a code, a payload, a priority and optional product data.
 *
 * @param <T> the type of the payload.
 */
@AutoValue
public abstract class Event<T> {

    /**
     * Creates an Event with the default priority and without product data.
     *
     * @param payload the payload of the event.
     * @param <T> Type of the payload.
     * @return an Event without product data.
     */
    public static <T> Event<T> withPayload(T payload) {
        // Code and product data are left null; a null payload throws NullPointerException in the
        // implementation constructor.
        return new AutoValueEvent<>(null, payload, Priority.DEFAULT, null);
    }

    /**
     * Creates an Event with the default priority and the given product data.
     *
     * @param payload the payload of the event.
     * @param productData the product data sent with the event.
     * @param <T> Type of the payload.
     * @return an Event with the given product data.
     */
    public static <T> Event<T> withPayloadAndProductData(
            T payload, @Nullable ProductData productData) {
        // Product data may be null, which gives the same result as withPayload.
        return new AutoValueEvent<>(null, payload, Priority.DEFAULT, productData);
    }

    /**
     * Returns the code of the event.
     *
     * @return the code of the event, or null.
     */
    @Nullable
    public abstract Integer getCode();

    /**
     * Returns the payload of the event.
     *
     * @return the payload of the event.
     */
    public abstract T getPayload();

    /** Returns the priority of this event. */
    public abstract Priority getPriority();

    /**
     * Returns the product data.
     *
     * @return the product data, or null.
     */
    @Nullable
    public abstract ProductData getProductData();
}
