/*
 * Builds the toolbar for a painting list screen. It holds a back button, the title passed to the
 * constructor, a weighted space, and two buttons for big and small layouts, over a 6dp shadow
 * strip that starts at alpha 0. A tap on a type button only reports the requested ViewType through
 * PaintingCallback. The highlight changes only when the owner calls updateViewType, so the shown
 * selection follows what the owner accepts. Both type buttons are created GONE, and this class
 * never changes their visibility.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.ui.R
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.PaintingData.ViewType
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * A null title leaves the title view empty, since the text is set to null.
 */
class ToolbarPaintingsUI(context: Context, private val title: String?, private val callback: PaintingCallback)
    : ToolbarUI(context) {

    /**
     * Mirrors the last value given to updateViewType. Until that call, neither button is selected
     * even though this holds SMALL.
     */
    private var viewType: ViewType = ViewType.SMALL
    private lateinit var btnTypeBig: AppCompatImageView
    private lateinit var btnTypeSmall: AppCompatImageView
    private lateinit var shadow : View
    private val rootView: View

    init {
        val paddingSize = context.dip(8)
        rootView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.toolbarBackground
                padding = paddingSize
                gravity = Gravity.CENTER_VERTICAL

                ankoView({ AppCompatImageView(it, null, R.style.Theme_Mahak_BackBtn) }, R.style.Theme_Mahak_BackBtn) {
                    imageResource = R.drawable.ic_back
                    padding = paddingSize
                    // A tap on the back arrow hands back navigation to the hosting context through
                    // invokeBackPressed.
                    setOnClickHandler { context.invokeBackPressed() }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.ToolbarTitle
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    text = title
                    textColor = colorAccent
                    includeFontPadding = false
                    padding = paddingSize
                }.lparams(wrapContent, wrapContent)

                // fills the remaining width so the type buttons sit at the end
                space().lparams(0, 1, 1f)

                // Kept in a field so updateViewType can toggle its selected state later.
                btnTypeBig = ankoView({ AppCompatImageView(it, null, R.style.Theme_Mahak_MainBtn) }, R.style.Theme_Mahak_MainBtn) {
                    imageResource = R.drawable.ic_view_big
                    padding = paddingSize
                    visibility = View.GONE
                    // The tint comes from a colour state list resource, so it can differ by view
                    // state, including the selected flag that updateViewType sets.
                    supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.viewTypeTint, null)
                    // Only reports BIG to the callback and does not select this button itself.
                    setOnClickListener { callback.onViewTypeChanged(ViewType.BIG) }
                }.lparams(wrapContent, wrapContent) {
                    // The end margin leaves a gap between the big and small buttons; the small
                    // button has no end margin.
                    marginEnd = paddingSize
                }

                btnTypeSmall = ankoView({ AppCompatImageView(it, null, R.style.Theme_Mahak_MainBtn) }, R.style.Theme_Mahak_MainBtn) {
                    imageResource = R.drawable.ic_view_small
                    padding = paddingSize
                    visibility = View.GONE
                    supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.viewTypeTint, null)
                    setOnClickListener { callback.onViewTypeChanged(ViewType.SMALL) }
                }.lparams(wrapContent, wrapContent)

            }.lparams(matchParent, dip(56))

            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    override fun getToolbarView() = shadow

    /**
     * Keeps exactly one type button selected: BIG selects the big button and clears the small one,
     * and SMALL does the reverse.
     */
    fun updateViewType(value: ViewType) {
        viewType = value
        when(viewType) {
            ViewType.SMALL -> {
                btnTypeSmall.isSelected = true
                btnTypeBig.isSelected = false
            }
            ViewType.BIG -> {
                btnTypeSmall.isSelected = false
                btnTypeBig.isSelected = true
            }
        }
    }
}
