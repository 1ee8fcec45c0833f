/*
 * Builds a tappable circular video preview. A padded outer frame holds a 155dp square with a frame
 * drawable and a debounced click handler. Inside that square, a 123dp view clipped to a circle
 * hosts a PlayerView with no controls. The shared GuidePlayer instance is attached to the
 * PlayerView only once its posted task runs, and createView returns the tree built in init.
 */
package com.norletor.mahak.view.other.giude

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.ui.base.BaseAnkoView
import extensions.setDebouncedClickListener
import app.guide.GuidePlayer
import media.LayoutIds
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import app.ui.DrawableRes
import app.ui.widget.RoundedFrameLayout

class GuidePlayerUI(
    context: Context,
    onClick: () -> Unit
) : BaseAnkoView(context) {

    private val rootView: View

    init {

        val size155 = context.dip(155)
        val size123 = context.dip(123)

        // With 28dp padding on every side and the square's 8dp top margin, the wrap_content frame
        // measures 155 + 2 × 28 = 211dp wide and 28 + 8 + 155 + 28 = 219dp tall.
        rootView = context.frameLayout {

            val size28 = dip(28)
            setPadding(size28, size28, size28, size28)

            frameLayout {
                backgroundResource = DrawableRes.playerFrame
                setDebouncedClickListener { onClick() }

                ankoView({ RoundedFrameLayout(it) }, theme = 0) {

                    setCircle(true)

                    include<PlayerView>(LayoutIds.playerView) {
                        useController = false
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                        // View.post moves the player assignment out of construction and into a
                        // runnable that runs once the view is attached.
                        post {
                            player = GuidePlayer.INSTANCE
                        }
                    }.lparams(matchParent, matchParent)

                }.lparams(size123, size123) {
                    // Centering with these margins shifts the circle: (155 − 123) / 2 − 5 = 11dp
                    // from the left edge, and 16 − 1 = 15dp from the top.
                    gravity = Gravity.CENTER
                    rightMargin = dip(5)
                    bottomMargin = dip(1)
                }

            }.lparams(size155, size155) {
                topMargin = dip(8)
            }

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
        }
    }

    override fun createView(): View = rootView

}
