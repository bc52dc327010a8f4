/*
 * Holds one nullable product id. Two instances are equal when both ids are null or the ids are
 * equal, checked against any ProductData through its getter.
 */
package app.event;

import androidx.annotation.Nullable;

final class AutoValueProductData extends ProductData {
    private final Integer productId;

    AutoValueProductData(@Nullable Integer productId) {
        this.productId = productId;
    }

    @Override
    @Nullable
    public Integer getProductId() {
        return productId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ProductData) {
            ProductData that = (ProductData) o;
            return (this.productId == null ? that.getProductId() == null
                    : this.productId.equals(that.getProductId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id yields 1000003; id 5 yields 1000003 ^ 5, since Integer hashes to its own
        // value.
        int h = 1;
        h *= 1000003;
        h ^= (productId == null) ? 0 : productId.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "ProductData{productId=" + productId + "}";
    }
}
