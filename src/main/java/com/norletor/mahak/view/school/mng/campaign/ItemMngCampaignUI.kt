/*
 * Builds one row of a campaign management list: a rounded thumbnail, a title, a work-type subtitle
 * and a delete button. In init, each view subscribes to an observable field, so setCampaign only
 * pushes values into those observables and the listeners update the text, image and enabled state.
 * Tapping the row sends the current campaign to the callback for editing. Tapping the delete
 * button sends it along with the position last given to setPosition. A reused row needs both
 * setters called for each item, because neither click does anything while no campaign is set.
 */
package com.norletor.mahak.view.school.mng.campaign

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.ui.base.BaseAnkoView
import campaigns.CampaignCallback
import coil3.load
import com.norletor.mahak.model.Campaign
import design.R
import design.itemBackground
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import app.ui.widget.RoundedImageView
import strings.R as StringR

class ItemMngCampaignUI(context: Context, private val callback: CampaignCallback) : BaseAnkoView(context) {

    /**
     * Current item read by both click listeners; while it is null, taps on the row and on the
     * delete button are ignored.
     */
    private var campaign: Campaign? = null
    private val title = ObservableText()
    private val subtitle = ObservableText()
    private val picture = ObservableText()
    private val enabled = ObservableBoolean()
    /**
     * Passed to onDeleteClick as is, so it stays -1 until setPosition is called.
     */
    private var position: Int = -1
    private val root: View

    init {
        val spacing = context.dip(8)
        val imageSize = context.dip(40)
        root = context.linearLayout {
            background = itemBackground()
            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = spacing
            setDebouncedClickListener {
                campaign?.let { item -> callback.onEditClick(item) }
            }
            ankoView(::RoundedImageView, 0) {
                background = roundDrawable {
                    cornerRadius = dip(5f)
                    colorRes = R.color.text_secondary
                }
                radius = dip(5f).toFloat()
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Each new picture value starts a fresh image load into this thumbnail.
                picture.addOnValueChangeListener { _, value -> load(value) }
            }.lparams(imageSize, imageSize) {
                horizontalMargin = spacing
            }
            // Zero width with weight 1 gives the text column all the space left between the
            // thumbnail and the delete button.
            verticalLayout {
                ankoView(::AppCompatTextView, 0) {
                    textAppearance = R.style.TextAppearance_Title
                    textSize = 14f
                    setSingleLine(true)
                    includeFontPadding = false
                    title.addOnValueChangeListener { _, value -> text = value }
                }.lparams(wrapContent, wrapContent)

                ankoView(::AppCompatTextView, 0) {
                    textAppearance = R.style.TextAppearance_Subtitle
                    textSize = 14f
                    setSingleLine(true)
                    includeFontPadding = false
                    textColorResource = R.color.text_secondary
                    subtitle.addOnValueChangeListener { _, value -> text = value }
                }.lparams(wrapContent, wrapContent)
            }.lparams(0, wrapContent, 1f) {
                horizontalMargin = spacing
            }
            // Delete button, enabled only while the campaign is not being deleted
            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                background = itemBackground { circle(true) }
                imageResource = R.drawable.ic_delete
                supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.icon_tint, null)
                // Starts disabled, so the button stays inert until bind enables it for a campaign
                // that is not being deleted.
                isEnabled = false
                val paddingSize = dip(10)
                setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
                enabled.addOnValueChangeListener { _, value -> isEnabled = value }
                setDebouncedClickListener {
                    campaign?.let { item -> callback.onDeleteClick(item, position) }
                }
            }.lparams(wrapContent, wrapContent)
        }.apply {
            // Fixed 46dp row height with 8dp above and below.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, dip(46)).apply {
                verticalMargin = dip(8)
            }
        }
    }

    /**
     * Null clears every observable and disables delete, so a reused row shows nothing from its
     * previous item.
     */
    private fun bind(campaign: Campaign?) {
        if (campaign == null) {
            title.set(null)
            subtitle.set(null)
            picture.set(null)
            enabled.set(false)
            return
        }
        title.set(campaign.title)
        // Delete is locked while a deletion is in progress; for example, isDeleting true sets
        // enabled to false, which turns the button's isEnabled off.
        enabled.set(!campaign.isDeleting)
        subtitle.set(
            when (campaign.workType) {
                0 -> context.getString(StringR.string.campaign_work_type_0)
                1 -> context.getString(StringR.string.campaign_work_type_1)
                3 -> context.getString(StringR.string.campaign_work_type_3)
                4 -> context.getString(StringR.string.campaign_work_type_4)
                else -> null
            }
        )
        picture.set(campaign.pic)
    }

    /**
     * Returns the single view built in init, so every call gives the same instance.
     */
    override fun createView(): View = root

    fun setCampaign(value: Campaign?) {
        // Assigned before bind so the click listeners see the same campaign the row displays.
        campaign = value
        bind(value)
    }

    fun setPosition(value: Int) {
        // Only stored for the next delete click; nothing on screen changes.
        position = value
    }
}
