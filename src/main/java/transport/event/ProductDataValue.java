/*
 * Immutable ProductData holding a product id that may be null, with equality, hashing and toString
 * on that id alone.
 */
package transport.event;

final class ProductDataValue extends ProductData {

  @Override public Integer getProductId() { return productId; }

  public String toString() {
    return "ProductData{"
        + "productId=" + productId
        + "}";
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProductData) {
      ProductData that = (ProductData) o;
      // Two null ids count as equal. The other object's id is read through its getter, so any
      // ProductData subclass can match.
      return ((this.productId == null) ? (that.getProductId() == null) : this.productId.equals(that.getProductId()));
    }
    return false;
  }

  @Override public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null id contributes 0, which gives a hash of 1000003.
    h$ ^= (productId == null) ? 0 : productId.hashCode();
    return h$;
  }

  ProductDataValue(Integer productId) {
    this.productId = productId;
  }

  private final Integer productId;
}
