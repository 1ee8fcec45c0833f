/*
 * Builds the edit page's toolbar: a back chevron, a centered logo that is reloaded through Coil
 * each time logoState changes, and an invisible copy of the chevron that balances the row. The bar
 * sits below a status-bar spacer, takes its background from ToolbarPageUI, and writes its measured
 * height to currentHeight on every layout. Under it, a drop-shadow strip starts fully transparent
 * and is exposed through getToolbarView, so its alpha is left to the caller.
 */
package com.norletor.mahak.view.page.mng

import design.R
import extensions.setOnClickHandler
import extensions.statusBarHeight
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.view.page.ToolbarPageUI
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.space

class ToolbarPageEdit(
    context: Context
) : ToolbarPageUI(context, {}) {

    private lateinit var shadow: View
    private val rootView: View

    init {
        val spacing = context.dip(8)

        rootView = context.verticalLayout {
            verticalLayout {
                // The background is set on this outer block, so the status-bar spacer and the bar
                // share it.
                background = this@ToolbarPageEdit.background
                // Keeps the toolbar content below the status bar
                this.space().lparams(matchParent, context.statusBarHeight)

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    horizontalPadding = spacing

                    ankoView({ AppCompatImageView(it, null, R.style.toolbar_button) }, theme = R.style.toolbar_button) {
                        imageResource = R.drawable.ic_cool_chevron_right
                        padding = spacing

                        // Back goes through the Activity's back handling; it does nothing if the
                        // context is not an Activity.
                        setOnClickHandler {
                            (context as? Activity)?.onBackPressed()
                        }
                    }.lparams(wrapContent, wrapContent)


                    frameLayout {
                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            // Each new logoState value starts a new request that targets this
                            // view; newS is passed to data() unchanged, so any model Coil can load
                            // works.
                            logoState.observe { _, newS ->
                                SingletonImageLoader.get(this.context).enqueue(
                                    ImageRequest.Builder(this.context)
                                        .data(newS)
                                        .target(this)
                                        .build())
                            }
                        }.lparams(wrapContent, dip(42)) {
                            // The logo height is fixed at 42dp and its width wraps the image,
                            // centered in the frame.
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = 0, height = wrapContent, weight = 1f)

                    imageView {
                        imageResource = R.drawable.ic_cool_chevron_right
                        padding = spacing
                        // INVISIBLE keeps the view's space, and with the same image and padding as
                        // the back button it gives equal width on both sides, so the logo lands in
                        // the row's true center.
                        visibility = View.INVISIBLE
                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, dip(56))

                // The height covers the status-bar spacer plus the 56dp bar and is rewritten on
                // every layout change.
                addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                    currentHeight = bottom - top
                }
            }.lparams(matchParent, wrapContent)

            /** Add drop shadow*/
            shadow = view {
                backgroundResource = R.drawable.drop_shadow
                // Starts transparent; nothing in this class changes the alpha.
                alpha = 0f
            }.lparams(matchParent, dip(6))

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    // Returns the shadow strip, not the bar.
    override fun getToolbarView(): View {
        return shadow
    }

}
