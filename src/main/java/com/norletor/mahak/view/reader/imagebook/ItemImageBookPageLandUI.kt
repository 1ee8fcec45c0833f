/*
 * Builds one landscape page of an image book as two pictures side by side, with a voice picker
 * along the bottom edge. bind stores the page and position and loads the page's first two picture
 * files with Coil. Only for position 0, and only when the PageActions callback is editable, it
 * fills the picker with overlapping round narrator avatars or shows a no-voice message. Clicks on
 * the picker go back through the callback: the prompt and the avatar row pass the page index to
 * onPageSelected, and the empty message calls onRefresh. The view tree is built once in root, and
 * createView returns it for every bind.
 */
package com.norletor.mahak.view.reader.imagebook

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import profile.labelRes as placeholderRes
import app.ui.base.BaseAnkoView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import cropview.CropImageView
import ui.ripple.RoundedDrawable
import drawable.circleDrawable
import dsl.appCompatTextView
import dsl.cropImageView
import dsl.dip
import dsl.dpToPxFloat
import dsl.frameContainer
import dsl.horizontalMargin
import dsl.linearContainer
import dsl.margin
import dsl.matchParent
import dsl.padding
import dsl.roundedImageView
import dsl.textColorResource
import dsl.textResource
import dsl.verticalContainer
import dsl.wrapContent
import extensions.isRtl
import extensions.onDebouncedClick
import logging.Logger
import ui.imagebook.PageActions
import java.io.File

class ItemImageBookPageLandUI(
    context: Context,
    private val callback: PageActions,
    touchListener: View.OnTouchListener
) : BaseAnkoView(context) {

    /**
     * Holds the last bound page; the click handlers read its index and do nothing while it is
     * null.
     */
    private var page: ImageBook.Page? = null
    private var position: Int = 0

    private lateinit var pic1: CropImageView
    private lateinit var pic2: CropImageView
    private lateinit var txtSelect: TextView
    private lateinit var txtEmpty: TextView
    private lateinit var lytVoices: ViewGroup
    private lateinit var lytSelectVoice: ViewGroup

    /**
     * Runs once at construction, which is where the lateinit views get assigned; after that, bind
     * changes only their content and visibility.
     */
    private val root: View = with(context) {
        val rtl = isRtl()

        frameContainer {

            linearContainer {
                pic1 = cropImageView {
                    scaleType = ImageView.ScaleType.MATRIX
                    // Each half is cropped toward one side. In left-to-right, pic1 keeps its right
                    // side and pic2 its left; when isRtl() is true, the two sides swap.
                    setCropType(
                        if (rtl) CropImageView.CropType.LEFT_CENTER else CropImageView.CropType.RIGHT_CENTER)
                }.lparams(0, matchParent, 1f)

                pic2 = cropImageView {
                    scaleType = ImageView.ScaleType.MATRIX
                    setCropType(
                        if (rtl) CropImageView.CropType.RIGHT_CENTER else CropImageView.CropType.LEFT_CENTER)
                }.lparams(0, matchParent, 1f)
            }.lparams(matchParent, matchParent)

            // Hidden by default; bind shows it only on position 0 for editable callbacks.
            lytSelectVoice = verticalContainer {
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE

                txtSelect = appCompatTextView {
                    textSize = 16f
                    textResource = R.string.select_voice
                    visibility = View.GONE
                    onDebouncedClick {
                        onPageClicked(it)
                    }
                }.lparams(wrapContent, wrapContent) {
                    margin = dip(16)
                }

                txtEmpty = appCompatTextView {
                    textColorResource = R.color.text_secondary
                    textResource = R.string.no_voice
                    visibility = View.GONE
                    onDebouncedClick {
                        onEmptyClicked(it)
                    }
                }.lparams(wrapContent, wrapContent)

                // With clipToPadding off, avatars that their negative margins push into the 16dp
                // padding still draw, and so do their elevation shadows.
                lytVoices = linearContainer {
                    gravity = Gravity.CENTER_VERTICAL
                    padding = dip(16)
                    clipToPadding = false
                    onDebouncedClick {
                        onPageSelected(it)
                    }
                }.lparams(wrapContent, wrapContent)

            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
            }
        }

    }.also {
        // Gestures on the page go to the touch listener the caller passed in.
        it.setOnTouchListener(touchListener)
        it.layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            matchParent
        )
    }

    private fun onPageClicked(view: View) {
        page?.let { callback.onPageSelected(it.index) }
    }

    private fun onPageSelected(view: View) {
        page?.let { callback.onPageSelected(it.index) }
    }

    private fun onEmptyClicked(view: View) {
        callback.onRefresh()
    }

    private fun configureCircle(drawable: RoundedDrawable) {
        drawable.setFillColor(Color.WHITE)
    }

    /**
     * Safe to call on every reuse: it clears old avatars first, so repeated binds do not stack
     * them, and each branch sets the picker's visibility itself.
     */
    fun bind(page: ImageBook.Page?, voices: List<Metadata>?, position: Int) {

        this.page = page
        this.position = position

        // Removes the avatars from the previous bind before any new ones are added.
        lytVoices.removeAllViews()

        // Both halves need a picture; with no page or fewer than two paths, both images are
        // cleared so a reused view shows no stale pictures.
        if (page != null && page.pics.size >= 2) {

            Logger.debug("index: ${page.index} pic0: ${page.pics[0]} pic1: ${page.pics[1]}")

            SingletonImageLoader.get(pic1.context).enqueue(
                ImageRequest.Builder(pic1.context)
                    .data(File(page.pics[0]))
                    .target(pic1)
                    .build()
            )

            SingletonImageLoader.get(pic2.context).enqueue(
                ImageRequest.Builder(pic2.context)
                    .data(File(page.pics[1]))
                    .target(pic2)
                    .build()
            )

        } else {
            pic1.setImageDrawable(null)
            pic2.setImageDrawable(null)
        }

        // Only the first position carries the voice picker; every other position hides it.
        if (position == 0) {

            // Non-editable readers never see the picker; returning here skips nothing, because the
            // picker is the last step of bind.
            if (!callback.isEditable) {
                lytSelectVoice.visibility = View.GONE
                return
            }

            lytSelectVoice.visibility = View.VISIBLE

            // With no voices, the no-voice text replaces the prompt, and tapping it asks the
            // callback to refresh.
            if (voices.isNullOrEmpty()) {
                txtSelect.visibility = View.GONE
                txtEmpty.visibility = View.VISIBLE
            } else {
                txtEmpty.visibility = View.GONE
                txtSelect.visibility = View.VISIBLE
                // Avatars are 60dp circles, and each frame gets -10dp margins on the left and
                // right. Neighbours therefore overlap by 20dp, so three voices take 3 × (60 − 20)
                // = 120dp of row width inside the padding.
                val size = lytVoices.dip(60)
                val m = lytVoices.dip(10)
                voices.forEach { voice ->
                    lytVoices.frameContainer {
                        roundedImageView {
                            setBackground(circleDrawable { configureCircle(this) })
                            isCircle = true
                            elevation = dpToPxFloat(6f)
                            val padding = dip(5)
                            setPadding(padding, padding, padding, padding)
                            Logger.debug("narrator avatar: ${voice.user.avatar}")
                            val avatar = voice.user.avatar
                            val imageLoader = SingletonImageLoader.get(context)
                            val request = ImageRequest.Builder(context)
                                .data(avatar)
                                .target(this)
                            // The user's placeholderRes drawable shows while the avatar loads and
                            // also if the load fails.
                            request.placeholder(voice.user.placeholderRes())
                            request.error(voice.user.placeholderRes())
                            imageLoader.enqueue(request.build())
                        }.lparams(size, size)
                    }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        // negative margin makes the avatars overlap
                        horizontalMargin = -m
                    }
                }
            }
        } else {
            lytSelectVoice.visibility = View.GONE
        }
    }

    override fun createView(): View {
        return root
    }
}
