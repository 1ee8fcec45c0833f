/*
 * Abstract event created only through its static factories. Each factory builds an EventValue with
 * no code or context and a chosen priority. Payload is required. Only withPayloadAndProduct sets
 * product data, and the two priority factories differ from withPayload in priority alone.
 */
package transport.event;

public abstract  class Event {

  public abstract Integer getCode();

  public abstract EventContext getEventContext();

  public abstract Object getPayload();

  public abstract Priority getPriority();

  public abstract ProductData getProductData();

  public static Event withPayload(Object payload) {
    // A null payload throws NullPointerException from the EventValue constructor.
    return new EventValue(
        null,
        payload,
        Priority.DEFAULT,
        null,
        null);
  }

  public static Event withPayloadAndProduct(Object payload, ProductData productData) {
    return new EventValue(
        null,
        payload,
        Priority.DEFAULT,
        productData,
        null);
  }

  public static Event ofVeryLowPriority(Object payload) {
    return new EventValue(
        null,
        payload,
        Priority.VERY_LOW,
        null,
        null);
  }

  public static Event ofHighestPriority(Object payload) {
    return new EventValue(
        null,
        payload,
        Priority.HIGHEST,
        null,
        null);
  }
}
