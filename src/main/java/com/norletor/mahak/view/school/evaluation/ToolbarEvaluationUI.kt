/*
 * Builds the evaluation screen's toolbar as a column: a 56dp row with a back button, the
 * evaluation title and an add button, with a 6dp shadow strip under it. The back button closes the
 * hosting activity, and the add button runs the addEvalutation lambda supplied by the caller.
 * getRootView gives the ToolbarUI base the whole column, while contentView exposes only the shadow
 * strip.
 */
package com.norletor.mahak.view.school.evaluation

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.view.general.ToolbarUI
import extensions.bindClick
import extensions.finishActivity
import ir.yadgirinovin.R
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import theme.ThemeManager

class ToolbarEvaluationUI(context: Context,
                          addEvalutation: () -> Unit) : ToolbarUI(
    context
) {
    /**
     * Assigned inside the verticalLayout lambda, which the compiler cannot prove runs exactly
     * once, so it is lateinit rather than a val.
     */
    private lateinit var shadow: View

    private val root: View

    init {
        // The same 8dp value sets the row's side padding, both buttons' inner padding and the
        // title's side padding, so changing it shifts all three together.
        val padding = context.dip(8)
        root = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.background
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = padding
                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_back
                    setPadding(padding, padding, padding, padding)
                    bindClick {
                        // The back button finishes the activity through the context and does not
                        // tell the caller.
                        context.finishActivity()
                    }
                }.lparams(wrapContent, wrapContent)
                textView {
                    textAppearance = R.style.TextViewAppearance_Toolbar
                    horizontalPadding = padding
                    includeFontPadding = false
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = R.string.school_evaluation_title
                    textColor = ThemeManager.primaryColor
                }.lparams(0, wrapContent, 1f)
                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme_Gray) }, R.style.ButtonTheme_Gray) {
                    imageResource = R.drawable.ic_vector_add
                    // Tinted with the same theme primary colour as the title text.
                    supportImageTintList = ColorStateList.valueOf(ThemeManager.primaryColor)
                    setPadding(padding, padding, padding, padding)
                    bindClick {
                        addEvalutation.invoke()
                    }
                }
            }.lparams(
                width = matchParent,
                height = dip(56)
            )
            // shadow under the toolbar, starts hidden
            shadow = view {
                backgroundResource = R.drawable.bg_shadow_bottom
                alpha = 0f
            }.lparams(
                width = matchParent,
                height = dip(6)
            )
        }.apply {
            // The column fills the parent's width and wraps its 62dp of content, which is the 56dp
            // row plus the 6dp shadow.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun getRootView(): View {
        return root
    }

    override val contentView: View get() {
        return shadow
    }
}
