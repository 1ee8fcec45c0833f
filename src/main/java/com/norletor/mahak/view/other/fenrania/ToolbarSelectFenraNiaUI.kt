/*
 * Builds a toolbar for selecting a fenra nia: a 56dp bar with a white back button and title, a
 * centred white rounded badge below it, and a 6dp shadow strip at the bottom. The whole tree is
 * built once in init. createView hands back the root, and getToolbarView hands back only the
 * shadow strip. A layout listener on the root reports its height to the caller whenever its top or
 * bottom edge moves.
 */
package com.norletor.mahak.view.other.fenrania

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import drawable.roundDrawable
import extensions.dpToPx
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import resources.Drawables
import resources.Styles
import texts.Strings

class ToolbarSelectFenraNiaUI(
    context : Context,
    onChangedHeight : (Int) -> Unit,
) : ToolbarUI(context){

    /**
     * Built once in init, so every createView call returns this same instance.
     */
    private val viewRoot : View
    /**
     * Assigned inside the init builder, so reading it before that block finishes throws.
     */
    private lateinit var shadow : View


    /**
     * Gives the base class the shadow strip rather than the root.
     */
    override fun getToolbarView(): View {
        return shadow
    }

    override fun createView(): View {
        return viewRoot
    }

    init {
        // This is 8dp converted by the display density, so a density of 2.0 gives 16 px.
        val padding = context.dip(8)
        viewRoot = context.verticalLayout {
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = padding
                // The same style value is passed to the view constructor and as the builder's
                // theme.
                ankoView({ AppCompatImageView(it, null, Styles.backButton) }, Styles.backButton) {
                    imageResource = Drawables.backIcon
                    setPadding(padding, padding, padding, padding)
                    supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                    // The click goes through navigateBack, which only acts when the constructor's
                    // context is a FragmentActivity.
                    setOnClickListener {
                        navigateBack(
                            context = context,
                            v = it,
                        )
                    }
                }.lparams(width = wrapContent, height = wrapContent)
                // A width of 0 with weight 1 lets the title fill whatever the back button leaves,
                // so long text is cut with an ellipsis.
                ankoView(::AppCompatTextView, 0) {
                    textAppearance = Styles.toolbarTitle
                    horizontalPadding = padding
                    includeFontPadding = false
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = Strings.selectFenraNiaTitle
                    textColor = Color.WHITE
                }.lparams(width = 0, height = wrapContent, weight = 1f)
            }.lparams(width = matchParent, height = dip(56))
            frameLayout {
                ankoView(::AppCompatTextView, 0) {
                    background = roundDrawable {
                        setCornerRadius(this@ankoView.context.dip(20f))
                        fillColor = Color.WHITE
                    }
                    verticalPadding = 8.dpToPx
                    horizontalPadding = 20.dpToPx
                    gravity = Gravity.CENTER
                    textResource = Strings.selectFenraNiaBadge
                }.lparams(width = wrapContent, height = wrapContent) {
                    // Centring inside a full-width frame puts the badge in the middle of the row.
                    gravity = Gravity.CENTER
                }
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = 16.dpToPx
            }
            shadow = view {
                backgroundResource = Drawables.toolbarShadow
                // Alpha 0 hides the strip, but it still takes its 6dp in the layout.
                alpha = 0f
            }.lparams(width = matchParent, height = dip(6))
            // Reports the new height whenever the vertical bounds change
            addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if (oldTop != top || oldBottom != bottom) {
                    // For example, a top of 0 and a bottom of 180 reports 180.
                    onChangedHeight(bottom - top)
                }
            }
        }.apply {
            // The height wraps the content: the 56dp bar, the 16dp margin, the badge, then the 6dp
            // strip.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    private fun navigateBack(context: Context, v: View) {
        (context as? FragmentActivity)?.onBackPressed()
    }
}
