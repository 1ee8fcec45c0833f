/*
 * Concrete immutable Event holding a code, payload, priority and product data. The context
 * argument is accepted but dropped, so getEventContext always returns null. Payload and priority
 * must be non-null, while code and product data may be null. equals accepts any Event and compares
 * the four stored fields, and hashCode mixes the same fields.
 */
package transport.event;

final class EventValue extends Event {

  @Override public Integer getCode() { return code; }

  @Override public Object getPayload() { return payload; }

  @Override public Priority getPriority() { return priority; }

  @Override public ProductData getProductData() { return productData; }

  @Override public EventContext getEventContext() { return null; }

  public String toString() {
    return "Event{"
        + "code=" + code
        + ", payload=" + payload
        + ", priority=" + priority
        + ", productData=" + productData
        + ", eventContext=" + null
        + "}";
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Fields of the other object are read through getters, so any Event subclass can compare equal
    // to this one.
    if (o instanceof Event) {
      Event that = (Event) o;
      // Code and product data need null-safe checks. Payload and priority are compared directly
      // because the constructor forbids null for them.
      if (((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
           && this.payload.equals(that.getPayload())
           && this.priority.equals(that.getPriority())
           && ((this.productData == null) ? (that.getProductData() == null) : this.productData.equals(that.getProductData()))) {
        // The event context is not stored, so it does not take part in equality.
        that.getEventContext();
        return true;
      }
    }
    return false;
  }

  @Override public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each field is folded in by multiplying by 1000003 and then xoring, with null counting as 0,
    // so events equal under equals give equal hashes.
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    h$ *= 1000003;
    h$ ^= (productData == null) ? 0 : productData.hashCode();
    h$ *= 1000003;
    return h$;
  }

  EventValue(
      Integer code,
      Object payload,
      Priority priority,
      ProductData productData,
      EventContext eventContext) {
    // code is stored unchecked; every factory in Event passes null here.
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

  private final Integer code;
  private final Object payload;
  private final Priority priority;
  private final ProductData productData;
}
