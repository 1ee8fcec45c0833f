/*
 * Builds one notation card: a rounded cover image on the start side and, beside it, a header row
 * with author and date above a quote of up to two lines. The view tree is created once in the
 * constructor at the size the caller gives. Assigning notation fills or clears the texts and the
 * image.
 */
package com.norletor.mahak.view.profile

import app.ui.ColorRes
import app.ui.StringRes
import app.ui.widget.RoundedImageView
import coil3.load
import coil3.request.crossfade
import com.norletor.mahak.model.Notation
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.ripple.roundDrawable
import app.helpers.AppUtils
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class NotationItemUI(context: Context, private val itemWidth: Int, private val itemHeight: Int) : NotationItemUIBasic(context) {
    private lateinit var txtAuthor: TextView
    private lateinit var txtDate: TextView
    private lateinit var txtDesc: TextView
    private lateinit var imgPic: RoundedImageView
    private val rootView: View = with(context) {
        // c is the 12dp padding on all four sides, and also the gap after the image and before the
        // date.
        val c = dip(12)
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(c, c, c, c)
            background = roundDrawable {
                cornerRadius = dip(5f)
                strokeWidth = dip(1f)
                fillColorRes = ColorRes.itemBackground
                strokeColorRes = ColorRes.itemBorder
            }
            // The image fills the inner height, which is itemHeight minus the two 12dp paddings,
            // and its width is 0.714 of that height. For example, itemHeight 300 at density 1
            // gives (300 - 24) * 0.714 = 197 pixels.
            imgPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                scaleType = ImageView.ScaleType.CENTER_CROP
                radius = dip(5f).toFloat()
            }.lparams(
                    width = ((itemHeight - dip(24)) * 0.714f).toInt(),
                    height = matchParent
            ) {
                marginEnd = c
            }
            verticalLayout {
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    txtAuthor = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textSizeDimen = StringRes.metaText
                        textSize = 12f
                        singleLine = true
                    }.lparams(wrapContent, wrapContent)
                    // The weighted space pushes the date to the end of the header row.
                    space().lparams(0, 1, 1f)
                    txtDate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textSizeDimen = StringRes.metaText
                        textSize = 12f
                        // Each textSize assignment replaces the previous size, so the date is
                        // shown at 8.
                        textSize = 8f
                        textColorResource = ColorRes.dateText
                        singleLine = true
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = c
                    }
                }.lparams(
                        width = matchParent,
                        height = wrapContent
                )
                txtDesc = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textSizeDimen = StringRes.quoteText
                    textSize = 13f
                    textColorResource = ColorRes.descText
                    // The quote is cut with an ellipsis after two lines.
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    topPadding = dip(4)
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent)
        }.apply {
            // The outer size is fixed by the caller, with an 8dp margin on every side.
            layoutParams = ViewGroup.MarginLayoutParams(itemWidth, itemHeight).apply {
                margin = dip(8)
            }
        }
    }

    /**
     * notation is declared after rootView, so the lateinit views exist before its setter binds.
     */
    var notation: Notation? = null
        set(value) {
            field = value
            bindNotation(value)
        }

    private fun bindNotation(notation: Notation?) {
        // A null notation clears all three texts and the image.
        if (notation == null) {
            txtAuthor.text = ""
            txtDate.text = ""
            txtDesc.text = ""
            imgPic.setImageDrawable(null)
            return
        }
        txtAuthor.text = notation.contentAuthor
        // createdAt is multiplied by 1000 before formatting, so 1700000000 becomes 1700000000000.
        txtDate.text = AppUtils.INSTANCE.formatJalaliDate(notation.createdAt * 1000)
        txtDesc.text = notation.quote
        // Coil loads the cover with no placeholder drawable and a 150 ms crossfade.
        imgPic.load(notation.contentPic) {
            placeholder(null)
            crossfade(150)
        }
    }


    override fun createView(): View {
        return rootView
    }
}
