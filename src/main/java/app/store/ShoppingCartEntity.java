/*
 * Immutable value for one cart record, with id, status and createdAt as longs and address,
 * discount code, price and items as strings. All seven fields are fixed by the constructor and
 * read through getters, and equals and hashCode span all of them.
 */
package app.store;

import java.util.Objects;

public final class ShoppingCartEntity {
    private final long id;
    private final long status;
    private final String address;
    private final String discountCode;
    /**
     * Price is held as text, so equality compares exact strings, and "10.0" and "10.00" count as
     * different values.
     */
    private final String price;
    private final long createdAt;
    private final String items;

    public ShoppingCartEntity(long id, long status, String address, String discountCode, String price, long createdAt, String items) {
        this.id = id;
        this.status = status;
        this.address = address;
        this.discountCode = discountCode;
        this.price = price;
        this.createdAt = createdAt;
        this.items = items;
    }

    public final String getAddress() {
        return this.address;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final String getDiscountCode() {
        return this.discountCode;
    }

    public final long getId() {
        return this.id;
    }

    public final String getItems() {
        return this.items;
    }

    /**
     * Compares primitives with != and strings with Objects.equals, returning false at the first
     * difference. Null or non-cart arguments fail the instanceof check.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ShoppingCartEntity)) return false;
        ShoppingCartEntity that = (ShoppingCartEntity) other;
        if (this.id != that.id) return false;
        if (this.status != that.status) return false;
        if (!Objects.equals(this.address, that.address)) return false;
        if (!Objects.equals(this.discountCode, that.discountCode)) return false;
        if (!Objects.equals(this.price, that.price)) return false;
        if (this.createdAt != that.createdAt) return false;
        if (!Objects.equals(this.items, that.items)) return false;
        return true;
    }

    public final String getPrice() {
        return this.price;
    }

    public final long getStatus() {
        return this.status;
    }

    /**
     * Applies 31 * result + fieldHash per field in declaration order. address, discountCode and
     * items hash as 0 when null, but price is dereferenced, so it must be non-null. For example,
     * id 1 and status 2 give 31 * 1 + 2 = 33 after two steps.
     */
    public int hashCode() {
        int result = Long.hashCode(this.id);
        result = 31 * result + Long.hashCode(this.status);
        result = 31 * result + (this.address == null ? 0 : this.address.hashCode());
        result = 31 * result + (this.discountCode == null ? 0 : this.discountCode.hashCode());
        result = 31 * result + this.price.hashCode();
        result = 31 * result + Long.hashCode(this.createdAt);
        result = 31 * result + (this.items == null ? 0 : this.items.hashCode());
        return result;
    }

    /**
     * Prints all seven fields in declaration order, with null strings shown as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShoppingCartEntity(id=").append(this.id).append(", status=").append(this.status).append(", address=");
        sb.append(this.address).append(", discountCode=").append(this.discountCode).append(", price=").append(this.price).append(", createdAt=");
        sb.append(this.createdAt).append(", items=").append(this.items).append(")");
        return sb.toString();
    }
}
