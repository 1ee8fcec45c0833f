package app.adid;

/**
 * Default {@link LogSink} held by {@link LogRouter}.
 */
final class NoOpLogSink implements LogSink {
    /**
     * No fields or methods of its own.
     */
    public NoOpLogSink() {}
}
