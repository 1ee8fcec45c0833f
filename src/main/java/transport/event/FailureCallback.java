package transport.event;

/**
 * The interface Failure callback.
 */
public interface FailureCallback {
  /**
   * On failure.
   *
   * @param exception the exception
   */
  void onFailure(Exception exception);
}
