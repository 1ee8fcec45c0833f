package transport.event;

/**
 * A transformer of data.
 *
 * @param <F> from type
 * @param <T> to type
 */
public interface  Transformer<F, T> {
  /**
   * Transforms the input.
   *
   * @param input the input
   * @return the transformed value
   */
  T apply(F input);
}
