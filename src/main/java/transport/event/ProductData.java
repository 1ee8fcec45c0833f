/*
 * Abstract holder of a possibly null product id, built through of.
 */
package transport.event;

public abstract  class ProductData {

  public abstract Integer getProductId();

  public static ProductData of(Integer productId) {
    return new ProductDataValue(productId);
  }
}
