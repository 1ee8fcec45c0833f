package styling

import com.norletor.mahak.R

/** The theme colour attributes the sheet dialog paints with. */
object ColorAttrs {
    val background: Int get() = android.R.attr.colorBackground
    val stroke: Int get() = android.R.attr.colorControlNormal
    val buttonText: Int get() = R.attr.button_color
    val messageText: Int get() = android.R.attr.textColorPrimary
    val secondaryMessageText: Int get() = android.R.attr.textColorSecondary
}
