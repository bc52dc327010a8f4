package app.event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Represents product data for an event.
 */
@AutoValue
public abstract class ProductData {

    /**
     * Creates product data for the given product id.
     *
     * @param productId the id of the product
     * @return the product data
     */
    public static ProductData fromProductId(@Nullable Integer productId) {
        // A null id is accepted and kept as is.
        return new AutoValueProductData(productId);
    }

    /**
     * Returns the product id.
     *
     * @return the product id which the event is associated with.
     */
    @Nullable
    public abstract Integer getProductId();
}
