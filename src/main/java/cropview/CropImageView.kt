package cropview

import android.content.Context
import android.graphics.Matrix
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that fills its bounds with the picture like CENTER_CROP, but keeps the edge named
 * by its [CropType] in view (the donate header keeps the bottom of its picture, the halves of an
 * image book spread the sides that meet in the middle). Needs scaleType
 * MATRIX, which the caller sets.
 */
class CropImageView(context: Context) : AppCompatImageView(context) {

    enum class CropType { CENTER_TOP, CENTER_BOTTOM, CENTER, LEFT_CENTER, RIGHT_CENTER }

    private var cropType = CropType.CENTER

    fun setCropType(type: CropType) {
        cropType = type
        applyCrop()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        applyCrop()
        return changed
    }

    private fun applyCrop() {
        val d = drawable ?: return
        val vw = (width - paddingLeft - paddingRight).toFloat()
        val vh = (height - paddingTop - paddingBottom).toFloat()
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        if (vw <= 0f || vh <= 0f || dw <= 0f || dh <= 0f) return
        val scale = maxOf(vw / dw, vh / dh)
        val dx = when (cropType) {
            CropType.LEFT_CENTER -> 0f
            CropType.RIGHT_CENTER -> vw - dw * scale
            else -> (vw - dw * scale) / 2f
        }
        val dy = when (cropType) {
            CropType.CENTER_TOP -> 0f
            CropType.CENTER_BOTTOM -> vh - dh * scale
            else -> (vh - dh * scale) / 2f
        }
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
    }
}
