package transport.event;

/** The interface Transport factory. */
public interface  TransportFactory {

  <T> EventSender create(
          String clientCode,
          Class<T> payloadClass,
          Encoding encoding,
          Transformer<T, byte[]> transformer);
}
