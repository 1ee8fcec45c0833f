/*
 * Task that moves the finished cache file to the given target and forwards each DownloadTask hook,
 * with a log line, to one DownloadListener, which is the manager's internal listener when created
 * by DownloadManager.start.
 */
package download;

import androidx.annotation.NonNull;

import download.DownloadManager.DownloadListener;

import logging.Logger;

import util.FileUtils;

import java.io.File;

public final class FileDownloadTask extends DownloadTask {
    private final File target;
    private final DownloadListener callback;

    public FileDownloadTask(@NonNull String uri, @NonNull File target, @NonNull DownloadListener callback) {
        super(uri);
        this.target = target;
        this.callback = callback;
        // Reported synchronously on the constructing thread, before the task is submitted.
        this.callback.onAttached();
    }

    @Override
    protected void onProgress(float progress) {
        Logger.appLogging.info("on progress:" + progress);
        callback.onProgress(progress);
    }

    @Override
    protected void onStart() {
        Logger.appLogging.info("on start");
        callback.onStart();
    }

    @Override
    protected void onCancel() {
        Logger.appLogging.info("on cancel");
        callback.onCancel();
    }

    @Override
    protected void onFailed(String message) {
        Logger.appLogging.info("on failed:" + message);
        callback.onFailed(message);
    }

    @Override
    protected void onSuccess() {
        Logger.appLogging.info("on susscess");
        callback.onSuccess();
    }

    @Override
    protected void onNoConnection() {
        Logger.appLogging.info("need to connection");
        callback.onNoConnection();
    }

    @Override
    protected boolean onDownloaded(File file) {
        // A failed rename deletes whatever is at target and returns false, which execute turns
        // into onFailed while the cache file stays where it was.
        final boolean downloaded = file.renameTo(target);
        if (!downloaded) {
            FileUtils.delete(target);
        }
        return downloaded;
    }
}
