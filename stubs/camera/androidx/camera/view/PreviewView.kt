// Stand-in for androidx.camera.view.PreviewView (CameraX is not served; the camera is a device), written from the
// app's calls: a plain frame where a camera preview would show, keeping how it would be scaled.
package androidx.camera.view

import android.content.Context
import android.widget.FrameLayout

class PreviewView(context: Context) : FrameLayout(context) {

    enum class ScaleType { FILL_CENTER, FIT_CENTER }

    var scaleType: ScaleType = ScaleType.FILL_CENTER
}
