/*
 * Records microphone audio to a single file as AAC in MPEG-4, at 96 kbit/s and 44.1 kHz, up to a
 * maximum duration. Callers run setUp, which resets the MediaRecorder, deletes any old file,
 * configures the recorder and prepares it. After that come startRecording and stopRecording, and
 * finally release. While recording, a ProgressTimer thread counts whole seconds and posts
 * onProgress to the main thread. An int state tracks the recorder's phase, and listeners hear
 * about starts and stops, including stops caused by limits or errors.
 */
package app.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.lms.ui.MediaRecorderKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple audio recorder.
 */
public final class AudioRecorder {

    /**
     * onProgress is always posted to the main thread; onRecorderStarted and onRecorderStopped run on whichever thread
     * started, stopped or reported on the recording.
     */
    public static interface RecorderListener {
        void onProgress(int max, int currentMs);

        void onRecorderStarted();

        void onRecorderStopped();
    }


    private final File outputFile;
    private final MediaRecorder recorder;
    /**
     * Listeners are notified in registration order; addListener skips null and duplicates.
     */
    private final List<RecorderListener> listeners;

    /**
     * Holds one of the States values; only STATUS_STARTED is tested, by isRecording and by the
     * error path in stopRecording.
     */
    private int state;
    /**
     * Null until the first start. A cancelled timer is kept here, so getElapsedMs still returns
     * its last count after stopping.
     */
    private ProgressTimer timer;
    private int maxDurationMs;



    public AudioRecorder(Context context, File file) {
        outputFile = file;
        //noinspection deprecation
        recorder = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? MediaRecorderKt.createMediaRecorder(context) : new MediaRecorder();
        // The default limit is 2 × 60 × 1000 = 120000 ms.
        maxDurationMs = 2 * 60 * 1000;
        listeners = new ArrayList<>();
    }

    /**
     * Any recorder error sets state to 0 and stops the timer. Listeners then get onRecorderStopped without
     * stop() having been called.
     */
    private final void onRecorderError(MediaRecorder mediaRecorder, int what, int extra) {
        // 0 is STATUS_ERROR, so isRecording reports false from here on.
        state = 0;
        stopTimer();
        for (RecorderListener listener : listeners) {
            listener.onRecorderStopped();
        }

    }

    // Stops once the maximum duration or the maximum file size is reached.
    private final void onRecorderInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Reaching either limit goes through stopRecording, so the timer stops and listeners get
        // onRecorderStopped.
        if (what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED||
                what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED){
            stopRecording();
        }
    }

    public final void addListener(RecorderListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final int getMaxDurationMs() {
        return maxDurationMs;
    }

    public final File getOutputFile() {
        return outputFile;
    }

    public final int getElapsedMs() {
        ProgressTimer progressTimer = timer;
        // Returns 0 if recording has never started.
        return progressTimer != null ? progressTimer.getElapsedMs() : 0;
    }

    public final boolean isRecording() {
        return state == States.STATUS_STARTED;
    }

    public final void prepareRecorder() {
        try {
            recorder.prepare();
            // State becomes PREPARED only when prepare() succeeds; a failure is printed and leaves
            // the state as it was.
            state = States.STATUS_PREPARED;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void setUp(boolean startNow) {
        try {
            resetRecorder();
        } catch (Exception e) {
            state = States.STATUS_ERROR;
        }
        // Removes an earlier recording so the new one starts from an empty file.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        // MediaRecorder expects this order before prepare: audio source, then output format, then
        // the encoder and its settings.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(96_000);
        recorder.setAudioSamplingRate(44100);
        recorder.setMaxDuration(maxDurationMs);
        recorder.setOutputFile(outputFile.getAbsolutePath());

        // Error and info events come back through the two private handlers, which keep state,
        // timer and listeners in step.
        recorder.setOnErrorListener(this::onRecorderError);
        recorder.setOnInfoListener(this::onRecorderInfo);


        prepareRecorder();

        if (startNow) {
            startRecording();
        }

    }


    public final void release() {
        try {
            recorder.release();
            // A released MediaRecorder can't be used again; setting STATUS_ERROR keeps isRecording
            // false afterwards.
            state = States.STATUS_ERROR;
            stopTimer();
            return;
        } catch (Throwable ignored) {
            return;
        }
    }

    public final void removeListener(RecorderListener recorder1) {
        listeners.remove(recorder1);
    }

    public final void resetRecorder() {
        try {
            recorder.reset();
            // A reset recorder is idle and needs configuring again, so isRecording stays false
            // until startRecording succeeds.
            state = States.STATUS_ERROR;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void setMaxDurationMs(final int value) {
        try {
            // The field is updated before the recorder call, so the timer loop uses the new limit
            // even if setMaxDuration throws and the error is only printed.
            maxDurationMs = value;
            recorder.setMaxDuration(value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        // Cancels any running timer first so the older thread leaves its loop before the new one
        // counts.
        stopTimer();
        ProgressTimer progressTimer = new ProgressTimer();
        progressTimer.start();
        timer = progressTimer;
    }

    private void stopTimer() {
        ProgressTimer progressTimer = timer;
        if (progressTimer != null) {
            progressTimer.cancel();
        }

    }

    /**
     * recorder.start() runs first; listeners are told and the timer is started only if it succeeds.
     */
    public final void startRecording() {
        try {

            recorder.start();
            state = States.STATUS_STARTED;
            for (RecorderListener listener : listeners) {
                listener.onRecorderStarted();
            }
            startTimer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * recorder.stop() comes first; if it throws while recording, the recording is still treated
     * as stopped.
     */
    public final void stopRecording() {
        try {

            recorder.stop();
            state = States.STATUS_STOPPED;
            stopTimer();
            for (RecorderListener listener : listeners) {
                listener.onRecorderStopped();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (state == States.STATUS_STARTED) {
                state = States.STATUS_STOPPED;
                stopTimer();
                for (RecorderListener listener : listeners) {
                    listener.onRecorderStopped();
                }
            }
        }
    }

    /**
     * Values assigned to state. STATUS_ERROR (0) also serves as the idle value after reset or
     * release.
     */
    private static final class States {
        public static final int STATUS_PREPARED = 1;
        public static final int STATUS_STARTED = 2;
        public static final int STATUS_STOPPED = 4;
        public static final int STATUS_ERROR = 0;
    }

    private final class ProgressTimer extends Thread {
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Grows in 1000 ms steps, so it always holds a whole number of seconds.
         */
        private int elapsedMs;
        /**
         * Volatile so that a cancel() from another thread is seen by the run loop.
         */
        private volatile boolean stopped;

        public final void cancel() {
            stopped = true;
        }

        public final int getElapsedMs() {
            return elapsedMs;
        }

        private final void notifyProgress(AudioRecorder audioRecorder, ProgressTimer timer) {
            for (RecorderListener listener : audioRecorder.listeners) {
                listener.onProgress(audioRecorder.getMaxDurationMs(), timer.elapsedMs);
            }
        }

        @Override
        public void run() {
            elapsedMs = 0;
            // Runs until cancelled or until the maximum is reached. With the 120000 ms default, it
            // posts 120 updates, the last reporting 120000. A cancel during the sleep still adds
            // and posts one last step.
            while (!stopped && elapsedMs < AudioRecorder.this.getMaxDurationMs()) {
                try {
                    // An interrupt is swallowed, and that step is still counted as a full second.
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {

                }
                elapsedMs += 1000;
                // notifyProgress reads elapsedMs when the posted task runs on the main thread, not
                // when the task is posted.
                handler.post(() -> notifyProgress(AudioRecorder.this, ProgressTimer.this));
            }

        }
    }


}
