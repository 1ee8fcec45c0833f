/*
 * Immutable value of eleven fields describing one purchase entry: product code, order and user
 * ids, token, package name, purchase time, original JSON, signature, item type, discount code and
 * market. Everything is set once in the constructor and read back through getters. equals and
 * hashCode both span all eleven fields, so instances built from the same values are
 * interchangeable as set members or map keys.
 */
package app.store;

import java.util.Objects;

public final class MarketPurchasePendingEntity {
    private final String productCode;

    private final long orderId;

    private final long userId;

    private final String purchaseToken;

    private final String packageName;

    private final long purchaseTime;

    private final String originalJson;

    private final String signature;

    private final String itemType;

    private final String discountCode;

    private final String market;

    /**
     * Stores each argument as given, with no validation. The three longs are primitives, so only
     * the eight string arguments can be null, and hashCode limits which of those may be.
     */
    public MarketPurchasePendingEntity(String productCode, long orderId, long userId, String purchaseToken, String packageName, long purchaseTime, String originalJson, String signature, String itemType, String discountCode, String market) {
        super();
        this.productCode = productCode;
        this.orderId = orderId;
        this.userId = userId;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
        this.originalJson = originalJson;
        this.signature = signature;
        this.itemType = itemType;
        this.discountCode = discountCode;
        this.market = market;
    }

    public final String getDiscountCode() {
        return this.discountCode;
    }

    public final String getItemType() {
        return this.itemType;
    }

    public final String getMarket() {
        return this.market;
    }

    public final long getOrderId() {
        return this.orderId;
    }

    public final String getOriginalJson() {
        return this.originalJson;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getProductCode() {
        return this.productCode;
    }

    public final long getPurchaseTime() {
        return this.purchaseTime;
    }

    public final String getPurchaseToken() {
        return this.purchaseToken;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final long getUserId() {
        return this.userId;
    }

    /**
     * Compares the eight string fields with Objects.equals, so two nulls match, and the three
     * longs with !=. It returns false at the first mismatch. A null or foreign-typed argument
     * fails the instanceof check.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MarketPurchasePendingEntity)) return false;
        MarketPurchasePendingEntity that = (MarketPurchasePendingEntity)other;
        if (!Objects.equals(this.productCode, that.productCode)) return false;
        if (this.orderId != that.orderId) return false;
        if (this.userId != that.userId) return false;
        if (!Objects.equals(this.purchaseToken, that.purchaseToken)) return false;
        if (!Objects.equals(this.packageName, that.packageName)) return false;
        if (this.purchaseTime != that.purchaseTime) return false;
        if (!Objects.equals(this.originalJson, that.originalJson)) return false;
        if (!Objects.equals(this.signature, that.signature)) return false;
        if (!Objects.equals(this.itemType, that.itemType)) return false;
        if (!Objects.equals(this.discountCode, that.discountCode)) return false;
        if (!Objects.equals(this.market, that.market)) return false;
        return true;
    }

    /**
     * Seeds from productCode.hashCode() rather than from a long, then folds each later field as 31
     * * result + fieldHash in declaration order. productCode, purchaseToken, packageName and
     * market are dereferenced directly, so each must be non-null. originalJson, signature,
     * itemType and discountCode hash as 0 when null. For example, if productCode hashes to 10 and
     * orderId is 3, the running value is 31 * 10 + 3 = 313 before userId is added.
     */
    public int hashCode() {
        int result = this.productCode.hashCode();
        result = 31 * result + Long.hashCode(this.orderId);
        result = 31 * result + Long.hashCode(this.userId);
        result = 31 * result + this.purchaseToken.hashCode();
        result = 31 * result + this.packageName.hashCode();
        result = 31 * result + Long.hashCode(this.purchaseTime);
        result = 31 * result + (this.originalJson == null ? 0 : this.originalJson.hashCode());
        result = 31 * result + (this.signature == null ? 0 : this.signature.hashCode());
        result = 31 * result + (this.itemType == null ? 0 : this.itemType.hashCode());
        result = 31 * result + (this.discountCode == null ? 0 : this.discountCode.hashCode());
        result = 31 * result + this.market.hashCode();
        return result;
    }

    /**
     * Lists all eleven fields in declaration order, including purchaseToken, originalJson and
     * signature exactly as stored. Nulls print as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MarketPurchasePendingEntity(productCode=").append(this.productCode).append(", orderId=").append(this.orderId).append(", userId=").append(this.userId).append(", purchaseToken=").append(this.purchaseToken).append(", packageName=");
        sb.append(this.packageName).append(", purchaseTime=").append(this.purchaseTime).append(", originalJson=").append(this.originalJson).append(", signature=").append(this.signature).append(", itemType=").append(this.itemType).append(", discountCode=");
        sb.append(this.discountCode).append(", market=").append(this.market).append(")");
        return sb.toString();
    }
}
