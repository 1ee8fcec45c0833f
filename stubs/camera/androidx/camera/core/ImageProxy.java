// Stand-in for androidx.camera.core.ImageProxy (CameraX is not served), written from the app's calls: one camera
// frame handed to an ImageAnalysis.Analyzer, closed when the analyzer is done with it.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    int getFormat();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    @Override
    void close();
}
