/*
 * Builds a MediaRecorder for the given Context with its context-taking constructor.
 */
package app.lms.ui;

import android.content.Context;
import android.media.MediaRecorder;

public abstract class MediaRecorderKt {
    public static MediaRecorder createMediaRecorder(Context context) {
        return new MediaRecorder(context);
    }
}
