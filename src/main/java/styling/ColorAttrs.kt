package styling

import com.norletor.mahak.R

/** The theme colour attributes the sheet dialog paints with; [stroke] is a colour resource (the buttons' strokeColorRes). */
object ColorAttrs {
    val background: Int get() = android.R.attr.colorBackground
    val stroke: Int get() = R.color.round_stroke_color_normal
    val buttonText: Int get() = androidx.appcompat.R.attr.colorAccent
    val messageText: Int get() = android.R.attr.textColorPrimary
    val secondaryMessageText: Int get() = android.R.attr.textColorSecondary
}
