/*
 * Immutable snapshot of a model download. The constructor copies the status, the success, retry
 * and cached flags and the timestamp out of a DownloadDetailsBuilder through its static accessors,
 * and each getter returns its stored value unchanged. All fields are boxed types, so any of them
 * can hold null.
 */
package app.analytics;

public final class ModelDownloadDetails {
    private final DownloadStatus status;
    private final Boolean isSuccessful;
    private final Boolean isRetry;
    private final Boolean isCached;
    private final Long timestamp;

    /**
     * Fields are assigned once here from the builder, so later changes to that builder do not
     * reach this object.
     */
    ModelDownloadDetails(DownloadDetailsBuilder builder, MarkerBaseTwo marker) {
        this.timestamp = DownloadDetailsBuilder.timestampOf(builder);
        this.status = DownloadDetailsBuilder.statusOf(builder);
        this.isCached = DownloadDetailsBuilder.cachedFlagOf(builder);
        this.isSuccessful = DownloadDetailsBuilder.successFlagOf(builder);
        this.isRetry = DownloadDetailsBuilder.retryFlagOf(builder);
    }

    public final DownloadStatus getStatus() {
        return this.status;
    }

    public final Boolean getSuccessFlag() {
        return this.isSuccessful;
    }

    public final Boolean getRetryFlag() {
        return this.isRetry;
    }

    public final Boolean getCachedFlag() {
        return this.isCached;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }
}
