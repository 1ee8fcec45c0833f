/*
 * Downloads one url into a cache file named by md5 of the url and hands the outcome to subclass
 * hooks. run calls execute on the worker thread, which reports start, checks connectivity, streams
 * the body with resume support, then asks onDownloaded to process the file and reports success,
 * failure, cancel or no connection. Cancellation is cooperative: cancel sets an atomic flag that
 * the read loop and execute poll, and any thrown error becomes onFailed.
 */
package download;

import androidx.annotation.NonNull;

import app.data.NetworkMonitor;
import app.remote.HttpConnectionFactory;

import extensions.IoKt;
import extensions.StringExtensionsKt;

import logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DownloadTask implements Runnable {

    public enum State {
        PENDING,
        NO_CONNECTION,
        STARTED,
        CANCELLED,
        FAILED,
        SUCCESS,
    }


    private final String uri;
    private final String fileName;
    private State state;
    /**
     * Atomic because cancel is called from another thread while the worker polls the flag.
     */
    private AtomicBoolean cancelled;

    public DownloadTask(@NonNull final String uri) {
        this.uri = uri;
        this.fileName = StringExtensionsKt.md5(uri);
        this.state = State.PENDING;
        this.cancelled = new AtomicBoolean(false);
    }

    /**
     * Each path ends in one terminal hook; the flag is checked again after download returns true
     * because cancel may arrive after the last read.
     */
    private void execute() throws IOException {
        markStarted();
        if (NetworkMonitor.instance.isConnected()) {
            Logger.appLogging.info("uri: " + uri);
            File externalCacheDir = NetworkMonitor.instance.getContext().getExternalCacheDir();
            // External cache is preferred; the internal cache dir is used when getExternalCacheDir
            // returns null.
            String cache = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : NetworkMonitor.instance.getContext().getCacheDir().getAbsolutePath();
            File file = new File(cache, fileName);
            final boolean downloaded = download(file);
            if (downloaded) {
                if (cancelled.get()) {
                    onCancel();
                } else {
                    // file downloaded and processing file
                    final boolean operationSuccess = onDownloaded(file);
                    if (operationSuccess) {
                        onSuccess();
                    } else {
                        onFailed(null);
                    }
                }
            } else {
                if (cancelled.get()) {
                    onCancel();
                } else {
                    onFailed(null);
                }
            }

        } else {
            Logger.appLogging.warn("has not internet connection!");
            onNoConnection();
        }
    }

    private boolean download(@NonNull final File file) throws IOException {
        HttpURLConnection connection = HttpConnectionFactory.INSTANCE.openDownloadConnection(new URL(uri));
        long offset = 0;
        if (file.exists()) {
            // resume from the part that is already on disk
            if ((offset = file.length()) > 0) {
                // Example: 1000 bytes already on disk sends the header bytes=1000-.
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            } else {
                // An empty leftover is deleted so the request starts from byte zero.
                file.delete();
            }
        }
        int fileSize = connection.getContentLength();
        Logger.appLogging.info("file size from connection content length: " + fileSize);
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try {
            // Appends only when the server answers with the requested range, so the new bytes
            // follow the part that is already on disk.
            boolean append = offset > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            outputStream = new BufferedOutputStream(new FileOutputStream(file, append));
            inputStream = new BufferedInputStream(connection.getInputStream());
            // -1 means the length is unknown; available only counts bytes readable without
            // blocking, which can be 0, and then no progress is reported.
            if (fileSize == -1) {
                fileSize = inputStream.available();
                Logger.appLogging.info("file size from input stream available: " + fileSize);
            }
            // Example: 1000 bytes on disk and a 206 reply of length 500 give fileSize 1500 with
            // counting starting at 1000; a 200 reply instead overwrites the file and counts from
            // zero.
            if (append && fileSize > 0) {
                fileSize += offset;
            }
            byte[] bytes = new byte[4096];
            int readed;
            // Starts at the bytes kept on disk, so progress includes the resumed part.
            long currentSize = append ? offset : 0;
            float lastProgress = -1;
            while ((readed = inputStream.read(bytes)) != -1) {
                // Returns false and leaves the partial file in place, so a later run can resume
                // from its length.
                if (cancelled.get()) {
                    IoKt.closeQuietly(inputStream);
                    IoKt.closeQuietly(outputStream);
                    return false;
                }
                outputStream.write(bytes, 0, readed);
                currentSize += readed;
                float currentProgress = 0;
                if (fileSize > 0) {
                    // Rounds to one decimal, so 2048 of 4096 bytes gives 0.5, and onProgress fires
                    // only when that rounded value changes, at most once per 0.1 step.
                    currentProgress = Float.parseFloat(String.format(Locale.US, "%.1f", (0f + currentSize) / fileSize));
                    if (lastProgress != currentProgress) {
                        lastProgress = currentProgress;
                        onProgress(currentProgress);
                    }
                }
            }
            return true;
        } finally {
            if (outputStream != null) {
                IoKt.closeStreamQuietly(outputStream);
            }
            if (inputStream != null) {
                IoKt.closeQuietly(inputStream);
            }
            connection.disconnect();
        }
    }

    private void markStarted() {
        this.state = State.STARTED;
        onStart();
    }

    /**
     * Does not stop the worker itself; the read loop or execute sees the flag, and the CANCELLED
     * state makes isActive false at once.
     */
    public final void cancel() {
        this.state = State.CANCELLED;
        this.cancelled.set(true);
    }

    public final String getFileName() {
        return fileName;
    }

    public final boolean isActive() {
        return state == State.PENDING || state == State.STARTED;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            Logger.appLogging.error(e);
            onFailed(e.getMessage());
        } finally {
            // The flag is reset at the end of every run.
            cancelled.set(false);
        }
    }

    protected abstract void onProgress(float progress);

    protected abstract void onStart();

    protected abstract void onCancel();

    protected abstract void onFailed(String message);

    protected abstract void onSuccess();

    protected abstract void onNoConnection();

    /**
     * Called on the worker with the complete cache file; returning false makes execute report
     * failure.
     */
    protected abstract boolean onDownloaded(File file);
}
