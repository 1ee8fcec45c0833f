// Stand-in for the device camera (a device this host lacks) behind the QR scanner's CameraX analysis: bound to an
// ImageAnalysis.Analyzer, it hands it one upright YUV_420_888 frame of what it is pointed at. [scene] is that: a
// text the frame shows as a QR code (drawn with ZXing's encoder), or null for a blank view; only a test or the start
// command's camera step sets it.
package camera

import android.graphics.ImageFormat
import android.media.Image
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import java.util.concurrent.Executor

object DeviceCamera {
    @JvmStatic
    var scene: String? = null

    private const val WIDTH = 240
    private const val HEIGHT = 320
    private const val CODE_SIZE = 160

    fun bind(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        val luma = ByteArray(WIDTH * HEIGHT) { 0xff.toByte() }
        scene?.let { text ->
            val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE)
            val left = (WIDTH - CODE_SIZE) / 2
            val top = (HEIGHT - CODE_SIZE) / 2
            for (y in 0 until CODE_SIZE) for (x in 0 until CODE_SIZE) {
                if (code[x, y]) luma[(top + y) * WIDTH + left + x] = 0
            }
        }
        executor.execute { analyzer.analyze(Frame(luma)) }
    }

    private class Plane(private val bytes: ByteArray, private val rowStride: Int) : Image.Plane() {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    }

    /** One frame: the luminance plane and two flat chroma planes at half size. */
    private class Frame(luma: ByteArray) : ImageProxy {
        private val framePlanes = arrayOf<Image.Plane>(Plane(luma, WIDTH),
            Plane(ByteArray(WIDTH * HEIGHT / 4) { 0x80.toByte() }, WIDTH / 2),
            Plane(ByteArray(WIDTH * HEIGHT / 4) { 0x80.toByte() }, WIDTH / 2))
        private val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = WIDTH
            override fun getHeight() = HEIGHT
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Image.Plane> = framePlanes
            override fun close() {}
        }

        override fun getImage(): Image = image
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = WIDTH
        override fun getHeight() = HEIGHT
        override fun getImageInfo() = ImageInfo { 0 }
        override fun close() {}
    }
}
