// Stand-in for androidx.camera.core.ImageAnalysis (CameraX is not served; the camera is a device), written from the
// app's calls: only the Analyzer that receives camera frames.
package androidx.camera.core;

import android.util.Size;

public final class ImageAnalysis {
    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);

        /** The frame size the analyzer asks for; null leaves it to the camera. */
        default Size getDefaultTargetResolution() {
            return null;
        }
    }
}
