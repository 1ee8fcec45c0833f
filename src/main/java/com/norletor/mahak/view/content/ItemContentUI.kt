package com.norletor.mahak.view.content

import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import X4.D_2
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.widget.RoundedFrameLayout
import com.norletor.mahak.model.Content
import extensions.ViewEventListener
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import app.imageload.g_2
import app.imageload.l_2
import app.ui.ColorRes
import app.ui.DrawableRes

class ItemContentUI(
    context: Context,
    picSize: Int,
    private val callback: ViewEventListener
): ItemContentUIBasic(context) {

    override val rootView: View

    private lateinit var txtTitle: TextView
    private lateinit var imgPic: ImageView
    private lateinit var imgType: AppCompatImageView

    /**
     * Both are read only on click. position defaults to 0 and is set apart from the content,
     * through setPosition.
     */
    private var content: Content? = null
    private var position: Int = 0
    private fun bindContent(value: Content?) {
        // Null clears the title and picture. The type badge keeps whatever visibility it had last.
        if (value == null) {
            txtTitle.text = ""
            imgPic.setImageDrawable(null)
            return
        }

        txtTitle.text = value.title

        val pic = value.pic
        D_2.a(imgPic.context).c(l_2.v(g_2.a_2(imgPic.context).d(pic), imgPic).g(null).b())

        val typeIcon = Content.getTypeIcon(value.type)

        // 0 is never a valid resource id, so no badge is shown for that type.
        if (typeIcon == 0)
            imgType.visibility = View.GONE
        else {
            v0_2.d(imgType, typeIcon)
            imgType.visibility = View.VISIBLE
        }
    }

    init {
        val padding = s0_2.c(context, 4)
        val paddingContent = s0_2.c(context, 6)
        val paddingType = s0_2.c(context, 8)
        val sizeType = s0_2.c(context, 28)

        val view = d_2.a.g()(a_2.a.e(context, 0)) as View
        val layout = view as F0_2

        // ripple background taken from the theme attribute
        val attrs = intArrayOf(h.a_2.J)
        val array = layout.context.obtainStyledAttributes(attrs)
        val resourceId = array.getResourceId(0, 0)
        array.recycle()
        layout.setBackgroundResource(resourceId)

        // The whole item is the click target, not only the picture. Clicks before setContent are
        // ignored.
        setDebouncedClickListener(layout) {
            onPicClicked()
        }

        val card = RoundedFrameLayout(a_2.a.e(a_2.a.d(layout), 0))
        card.radius = s0_2.d(card.context, 8f)
        v0_2.a(card, getColorFromView(card, ColorRes.cardBackground))
        card.borderSize = 1f
        card.borderColor = getColorFromView(card, ColorRes.cardBorder)

        val picView = U.a.F0()(a_2.a.e(a_2.a.d(card), 0)) as ImageView
        picView.scaleType = ImageView.ScaleType.CENTER_CROP
        a_2.a.c(card, picView)
        imgPic = card.lparams(picView, picSize, picSize) as ImageView

        val typeView = AppCompatImageView(a_2.a.e(a_2.a.d(card), 0), null, 0)
        v0_2.b(typeView, DrawableRes.icContentType)
        typeView.supportImageTintList = ColorStateList.valueOf(getTintColor())
        typeView.setPaddingRelative(paddingContent, paddingContent, paddingType, paddingType)
        typeView.visibility = View.GONE
        a_2.a.c(card, typeView)
        val typeParams = FrameLayout.LayoutParams(sizeType, sizeType)
        typeParams.gravity = Gravity.BOTTOM or Gravity.END
        // Negative margins push the badge out past the card's bottom-end corner. The larger end
        // and bottom padding (8 against 6) keeps the icon itself in from that corner.
        typeParams.marginEnd = -padding
        typeParams.bottomMargin = -padding
        typeView.layoutParams = typeParams
        imgType = typeView

        a_2.a.c(layout, card)
        layout.a(card, picSize, picSize)

        val titleView = AppCompatTextView(a_2.a.e(a_2.a.d(layout), 0))
        titleView.setPadding(paddingContent, paddingContent, paddingContent, paddingContent)
        v0_2.e(titleView, true)
        titleView.ellipsize = TextUtils.TruncateAt.END
        q0_2.g(titleView, ColorRes.textTitle)
        a_2.a.c(layout, titleView)
        txtTitle = layout.a(titleView, p0_2.b(), p0_2.b()) as TextView

        a_2.a.b(context, view)
        // Root width equals picSize, so the title cannot widen the item past the picture and
        // ellipsizes at the end.
        val rootParams = ViewGroup.MarginLayoutParams(picSize, p0_2.b())
        p0_2.d(rootParams, s0_2.c(view.context, 4))
        view.layoutParams = rootParams
        rootView = view
    }

    private fun onPicClicked() {
        content?.let {
            this.callback.onEvent(imgPic, it, position)
        }
    }

    fun setContent(value: Content?) {
        content = value
        bindContent(value)
    }

    fun setPosition(value: Int) {
        this.position = value
    }
}
