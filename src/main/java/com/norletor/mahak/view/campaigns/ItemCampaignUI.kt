/*
 * Builds one campaign row: a padded frame holding a rounded, center-cropped image whose height is
 * half the screen width minus 32dp. setCampaign stores the campaign for the click handler and
 * pushes its pic into picLoader, whose observer loads it into the image. The debounced click
 * passes the stored campaign to callback and does nothing while none is set.
 */
package com.norletor.mahak.view.campaigns

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.base.BaseAnkoView
import coil3.load
import com.norletor.mahak.model.Campaign
import extensions.setDebouncedClickListener
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import app.ui.widget.RoundedImageView

class ItemCampaignUI(
    context: Context,
    private val callback: (Campaign) -> Unit,
) : BaseAnkoView(context) {
    private val picLoader = ObservableText()
    private val rootView: View

    init {
        val displayMetrics = context.resources.displayMetrics
        // For example, on a 1080px-wide screen at density 3 the width is 1080 - 96 = 984px, so the
        // image is 492px tall.
        val width = displayMetrics.widthPixels - context.dip(32)
        // image height is half of the usable screen width
        val ratio = 0.5f

        rootView = context.frameLayout {
            padding = dip(16)
            setDebouncedClickListener {
                val campaign = campaign
                if (campaign != null) {
                    callback(campaign)
                }
            }
            ankoView({ RoundedImageView(it) }, theme = 0) {
                radius = dip(10f).toFloat()
                scaleType = ImageView.ScaleType.CENTER_CROP

                // Each value set on picLoader, null included, is handed to load, so rebinding a
                // row replaces its picture.
                picLoader.observe { _, pic -> load(pic) }
            }.lparams(matchParent, (width * ratio).toInt())
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                verticalMargin = dip(8)
            }
        }
    }

    private var campaign: Campaign? = null

    override fun createView(): View {
        return rootView
    }

    private fun bindPicture(item: Campaign?) {
        if (item == null) picLoader.value = null
        else picLoader.value = item.pic
    }

    fun setCampaign(campaign: Campaign?) {
        this.campaign = campaign
        bindPicture(campaign)
    }
}
