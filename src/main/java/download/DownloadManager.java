/*
 * Coordinates file downloads so each url has at most one DownloadManager in flight, kept in a map
 * keyed by md5 of the url. Companion.download either attaches a listener to the existing manager
 * or creates one, registers it, and submits a FileDownloadTask to one shared worker thread. The
 * task reports through the manager's private listener, which reposts every event to the main
 * looper and fans it out to all registered callbacks. Terminal events (success, failure, cancel,
 * no connection) drop the task, remove the manager from the map and clear its callbacks, so a
 * later download of the same url builds a new manager.
 */
package download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import extensions.StringExtensionsKt;

import android.os.Handler;
import android.os.Looper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class DownloadManager {

    /**
     * When delivered through a manager, callbacks run on the main thread; onProgress gets a
     * fraction of the expected size rounded to one decimal.
     */
    public static interface DownloadListener {
        abstract void onNoConnection();
        abstract void onCancel();
        abstract void onSuccess();
        abstract void onAttached();
        abstract void onProgress(float progress);
        abstract void onFailed(String message);
        abstract void onStart();
    }

    /**
     * Reduces the listener to one boolean result: true on success, false on cancel, failure or no
     * connection; attach, start and progress events are ignored.
     */
    public static final class ListenerAdapter implements DownloadListener {

        private final Function1<Boolean, Unit> callback;

        public ListenerAdapter(@NonNull Function1<Boolean, Unit> callback) {
            this.callback = callback;
        }

        @Override
        public void onNoConnection() {
            callback.invoke(false);
        }

        @Override
        public void onCancel() {
            callback.invoke(false);
        }

        @Override
        public void onSuccess() {
            callback.invoke(true);
        }

        @Override
        public void onAttached() {

        }

        @Override
        public void onProgress(float progress) {

        }

        @Override
        public void onFailed(String message) {
            callback.invoke(false);
        }

        @Override
        public void onStart() {

        }
    }

    /**
     * Shared by every manager and backed by one thread, so submitted downloads run one at a time
     * in submission order and a new one waits behind any running one.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();

    private final String url;
    private final File target;
    private final Handler handler;
    private final List<DownloadListener> callbacks;
    /**
     * future and task are set by start and set back to null by the listener on any terminal event;
     * cancel and isRunning read task.
     */
    private Future future;
    private FileDownloadTask task;
    /**
     * Sink handed to the task; its methods run on the worker thread, do only bookkeeping there and
     * post callback delivery to the main thread.
     */
    private final DownloadListener listener;


    private DownloadManager(@NonNull final String url, @NonNull File target, @NonNull final DownloadListener callback) {
        this.url = url;
        this.target = target;
        // Main-looper handler, so every notify method, and the clearing of callbacks it does, runs
        // on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.callbacks = new ArrayList<>();
        addCallback(callback);
        // The first callback is told it is attached on a later main-loop turn, not inside this
        // constructor.
        handler.post(() -> {
            callback.onAttached();
        });

        this.listener = new DownloadListener() {
            @Override
            public void onNoConnection() {
                clearTask();
                handler.post(() -> {
                    notifyNoConnection(DownloadManager.this);
                });
            }

            @Override
            public void onCancel() {
                if (future != null) {
                    // Passing true interrupts the worker thread if the task is still executing.
                    future.cancel(true);
                }
                clearTask();
                handler.post(() -> {
                    notifyCancel(DownloadManager.this);
                });
            }

            // Dropping task makes isRunning false, and removing the map entry under the same lock
            // expression download uses means a new download of this url creates a fresh manager
            // instead of joining one whose callbacks are about to be cleared.
            private void clearTask() {
                // The map key is the task's fileName, which DownloadTask derives from the url with
                // the same md5 call download uses for the key.
                final String fileName = task.getFileName();
                task = null;
                future = null;
                synchronized (Reflection.getOrCreateKotlinClass(DownloadManager.class)) {
                    Companion.getManagerMap().remove(fileName);
                }
            }

            @Override
            public void onSuccess() {
                clearTask();
                handler.post(() -> {
                    notifySuccess(DownloadManager.this);
                });
            }

            @Override
            public void onAttached() {
                handler.post(() -> {
                    notifyAttachedListeners(DownloadManager.this);
                });
            }

            @Override
            public void onProgress(float progress) {
                handler.post(() -> {
                    notifyProgress(DownloadManager.this, progress);
                });
            }

            @Override
            public void onFailed(String message) {
                clearTask();
                handler.post(() -> {
                    notifyFailed(DownloadManager.this, message);
                });
            }

            @Override
            public void onStart() {
                handler.post(() -> {
                    notifyStarted(DownloadManager.this);
                });
            }
        };
    }

    public static final class Companion {

        private static final Lazy<HashMap<String, DownloadManager>> managers = LazyKt.lazy(() -> {
            return createManagerMap();
        });

        private HashMap<String, DownloadManager> getManagerMap() {
            return managers.getValue();
        }

        /**
         * The lookup and insert happen under one lock, so two callers with the same url cannot
         * both create and start a manager.
         */
        @NonNull
        public final DownloadManager download(@NotNull final String url, @NotNull File target, @NotNull DownloadListener callback) {
            DownloadManager manager = null;
            synchronized (Reflection.getOrCreateKotlinClass(DownloadManager.class)) {
                String fileName = StringExtensionsKt.md5(url);
                if (getManagerMap().containsKey(fileName)) { // already downloading and need to only add callback
                    manager = getManagerMap().get(fileName);
                    // The existing manager keeps its original target; the target passed here is
                    // not used. addCallback skips a listener already registered.
                    manager.addCallback(callback);
                } else {
                    // Construction posts onAttached for callback; start then builds the task,
                    // whose constructor reports onAttached through listener, which posts
                    // notifyAttachedListeners for every registered callback.
                    manager = new DownloadManager(url, target, callback);
                    getManagerMap().put(fileName, manager);
                    manager.start();
                }
            }
            return manager;
        }

        @Nullable
        public final DownloadManager getManager(@NonNull String downloadUrl) {
            // Null when no download of this url is in flight, including after it finished, because
            // terminal events remove the entry.
            return getManagerMap().get(StringExtensionsKt.md5(downloadUrl));
        }

        @Nullable
        public final Unit cancelTask(@NonNull String downloadUrl) {
            DownloadManager manager = getManagerMap().get(StringExtensionsKt.md5(downloadUrl));
            if (manager != null) {
                manager.cancel();
                return Unit.INSTANCE;
            }
            return null;
        }

        private Companion() {

        }
    }
    public static final Companion Companion = new Companion();

    /** The url's running manager, or null (for Kotlin callers, which reach Companion as a class). */
    public static DownloadManager getManager(@NonNull String downloadUrl) {
        return Companion.getManager(downloadUrl);
    }

    /** Companion.download, for callers naming it on the class. */
    @NonNull
    public static DownloadManager download(@NotNull String url, @NotNull File target, @NotNull DownloadListener callback) {
        return Companion.download(url, target, callback);
    }

    private static HashMap<String, DownloadManager> createManagerMap() {
        return new HashMap<>();
    }

    /**
     * Terminal notifications clear the list after the loop, so each callback hears at most one
     * final outcome from this manager and is not retained afterwards.
     */
    private static void notifyNoConnection(DownloadManager manager) {
        for (DownloadListener callback : manager.callbacks) {
            callback.onNoConnection();
        }
        manager.callbacks.clear();
    }

    private static void notifyCancel(DownloadManager manager) {
        for (DownloadListener callback : manager.callbacks) {
            callback.onCancel();
        }
        manager.callbacks.clear();
    }

    private static void notifySuccess(DownloadManager manager) {
        for (DownloadListener callback : manager.callbacks) {
            callback.onSuccess();
        }
        manager.callbacks.clear();
    }

    private static void notifyFailed(DownloadManager manager, String message) {
        for (DownloadListener callback : manager.callbacks) {
            callback.onFailed(message);
        }
        manager.callbacks.clear();
    }

    /**
     * Non-terminal notifications leave the list intact so callbacks keep receiving later events.
     */
    private static void notifyAttachedListeners(DownloadManager manager) {
        for (DownloadListener callback : manager.callbacks) {
            callback.onAttached();
        }
    }

    private static void notifyProgress(DownloadManager manager, float progress) {
        for (DownloadListener callback : manager.callbacks) {
            callback.onProgress(progress);
        }
    }

    private static void notifyStarted(DownloadManager manager) {
        for (DownloadListener callback : manager.callbacks) {
            callback.onStart();
        }
    }

    /**
     * The duplicate check uses equals, so adding the same listener twice registers it once.
     */
    public void addCallback(@NonNull DownloadListener callback) {
        if (!callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
    }

    /**
     * Does nothing when no task is set, for example after the download already finished.
     */
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * False once the listener has nulled task after a terminal event, and also once cancel has set
     * the task's state, even before the worker stops.
     */
    public boolean isRunning() {
        return task != null && task.isActive();
    }

    public void removeCallback(@NonNull DownloadListener callback) {
        this.callbacks.remove(callback);
    }

    /**
     * The future kept here is what onCancel uses to interrupt the worker.
     */
    public void start() {
        this.task = new FileDownloadTask(url, target, listener);
        this.future = executor.submit(task);
    }
}
