/*
 * Immutable value holding one sku's store details: the sku id, its title and its display price.
 * Equality and the hash code use all three fields, and any of them may be null, so two instances
 * built from the same details compare equal and hash alike.
 */
package app.billing;

import java.util.Objects;

/** The store's details of one sku, as a PurchaseInfo holds them. */
public final class SkuInfo {
    private final String sku;
    private final String title;
    private final String price;

    public SkuInfo(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SkuInfo)) return false;
        SkuInfo that = (SkuInfo) other;
        // Objects.equals treats two nulls as equal, so a SkuInfo with a null title and price still
        // equals another built the same way.
        return Objects.equals(sku, that.sku) && Objects.equals(title, that.title) && Objects.equals(price, that.price);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sku, title, price);
    }

    @Override
    public String toString() {
        return "SkuInfo(sku=" + sku + ", title=" + title + ", price=" + price + ")";
    }
}
