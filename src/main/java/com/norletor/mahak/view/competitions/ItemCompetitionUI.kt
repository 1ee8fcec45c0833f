/*
 * Builds one competition card: a padded, clickable frame holding a rounded, centre-cropped image
 * whose height is half the screen width minus 32dp. setCompetition stores the item for the click
 * handler and pushes its pic into an observable. The observer, registered once in init, turns each
 * new value into a Coil request aimed at the image view. A tap made before any competition is set
 * does nothing.
 */
package com.norletor.mahak.view.competitions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import binding.ObservableText
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.Competition
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sp
import org.jetbrains.anko.wrapContent
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView

class ItemCompetitionUI(context: Context, private val callback: (item: Competition) -> Unit) : BaseAnkoView(context) {
    private var competition: Competition? = null
    private val picLoader = ObservableText()
    /**
     * Assigned in init, which runs during construction even though it sits below setCompetition.
     */
    private val root: View

    /**
     * The parameter name differs from the type but holds the competition to show; null clears the
     * stored item.
     */
    fun setCompetition(campaign: Competition?) {
        competition = campaign
        bindPic(campaign)
    }


    private fun bindPic(campaign: Competition?) {
        picLoader.set(campaign?.pic)
    }

    init {
        val displayMetrics = context.resources.displayMetrics
        // For example, a 1080px-wide screen at density 3 gives dip(32) = 96, so the height is
        // (1080 - 96) * 0.5 = 492px.
        val height = ((displayMetrics.widthPixels - context.dip(32)) * 0.5f).toInt()
        root = context.frameLayout {
            padding = dip(16)
            // The field is read at tap time, so rebinding the card changes which competition a tap
            // reports.
            setDebouncedClickListener { competition?.also(callback) }
            ankoView({ RoundedImageView(it) }, 0) {
                val image = this
                image.radius = image.sp(10f).toFloat()
                image.scaleType = (ImageView.ScaleType.CENTER_CROP)
                // Each pic value set through bindPic enqueues a new request that targets this same
                // image view.
                picLoader.observe { _, pic ->
                    SingletonImageLoader.get(image.context).enqueue(
                        ImageRequest.Builder(image.context)
                            .data(pic)
                            .target(image)
                            .build()
                    )
                }
            }.lparams(
                matchParent,
                height
            )
        }.apply {
            val params = ViewGroup.MarginLayoutParams(
                matchParent,
                wrapContent
            )
            // Adds an 8dp margin on every side, outside the frame's 16dp padding.
            params.margin = dip(8)
            layoutParams = params
        }
    }

    override fun createView() = root
}
