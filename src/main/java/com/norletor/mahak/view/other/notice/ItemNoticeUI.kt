/*
 * Builds one row of the notice list in code: a round icon beside a column with a title, a two-line
 * message and a date. setNotice stores the notice and binds it. The row's click handler passes
 * that stored notice to the callback given at construction, so a click before any setNotice, or
 * after setNotice(null), does nothing. The same row can be rebound to other notices, which is why
 * a null notice clears every view.
 */
package com.norletor.mahak.view.other.notice

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import attrs.AttrIds
import app.ui.base.BaseAnkoView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.Notice
import app.helpers.AppUtils
import app.ui.ColorRes
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.widget.RoundedImageView

@Suppress("MagicNumber")
class ItemNoticeUI(
    context: Context,
    private val callback: (notice: Notice) -> Unit
) : BaseAnkoView(context) {

    private val root: View
    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var dateView: TextView
    private var notice: Notice? = null

    init {
        val padding = context.dip(8)
        val iconSize = context.dip(28)
        root = context.linearLayout {
            // The selectable background comes from the theme. If the attribute is missing,
            // getResourceId returns 0 and setBackgroundResource(0) leaves the row without a
            // background. The TypedArray is recycled right after it is read.
            val backgroundAttrs = this.context.obtainStyledAttributes(intArrayOf(AttrIds.selectableBackground))
            val backgroundRes = backgroundAttrs.getResourceId(0, 0)
            backgroundAttrs.recycle()
            setBackgroundResource(backgroundRes)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                onItemClicked(it)
            }
            iconView = ankoView({ RoundedImageView(it) }, 0) {
                setCircle(true)
            }.lparams(iconSize, iconSize) {
                // The icon margin equals the 8dp row padding, so the icon sits 16dp from the row's
                // left and top edges.
                margin = padding
            }

            verticalLayout {
                this.padding = padding

                titleView = ankoView({ AppCompatTextView(it) }, 0) {
                    singleLine = true
                    val colorAttrs = this.context.obtainStyledAttributes(intArrayOf(AttrIds.titleColor))
                    // The title colour comes from the theme attribute; if the attribute is absent,
                    // 0 is used, which is fully transparent.
                    val titleColor = colorAttrs.getColor(0, 0)
                    colorAttrs.recycle()
                    setTextColor(titleColor)
                    ellipsize = TextUtils.TruncateAt.END
                }

                messageView = ankoView({ AppCompatTextView(it) }, 0) {
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                }

                dateView = ankoView({ AppCompatTextView(it) }, 0) {
                    singleLine = true
                    textSize = 12f
                    textColorResource = ColorRes.dateText
                }
            }.lparams(matchParent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    private fun onItemClicked(it: View) {
        notice?.let { notice -> callback(notice) }
    }

    private fun bindNotice(notice: Notice?) {
        // Clear recycled values when there is no notice.
        if (notice == null) {
            titleView.text = null
            messageView.text = null
            dateView.text = null
            iconView.setImageDrawable(null)
            return
        }

        titleView.text = notice.title
        messageView.text = notice.description
        // createdAt is multiplied by 1000L in Long arithmetic before formatting, so 1 becomes
        // 1000.
        dateView.text = AppUtils.INSTANCE.formatJalaliDate(notice.createdAt * 1000L)

        val iconName = notice.icon
        val loader = SingletonImageLoader.get(iconView.context)
        val request =
            ImageRequest.Builder(iconView.context).data(iconName).target(iconView).build()
        loader.enqueue(request)
    }

    fun setNotice(notice: Notice?) {
        this.notice = notice
        bindNotice(notice)
    }

    override fun createView(): View = root
}
