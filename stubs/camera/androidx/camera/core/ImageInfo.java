// Stand-in for androidx.camera.core.ImageInfo (CameraX is not served), written from the app's calls: how far a
// camera frame is turned from upright.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
