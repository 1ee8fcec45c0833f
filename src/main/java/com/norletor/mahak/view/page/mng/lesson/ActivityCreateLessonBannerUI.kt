/*
 * Builds the banner editor's view tree in code and keeps the Banner being edited in step with it.
 * Each change updates one banner field and then refreshes the save button's enabled state through
 * enabledState: title and link edits do this in their text watchers, and a picked image does it in
 * showPicture. The owning activity must call showPicture when a file arrives. The activity reads
 * banner when saving. Tapping the image card, cancel or save only calls the matching
 * BannerCallback method; the activity decides what each one does.
 */
package com.norletor.mahak.view.page.mng.lesson

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import callbacks.BannerCallback
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Banner
import drawable.rippleDrawable
import drawable.roundDrawable
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import app.ui.StringRes
import state.ObservableBoolean
import app.data.ResourceIds
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedFrameLayout
import java.io.File

class ActivityCreateLessonBannerUI(
    context: Context,
    private val callback : BannerCallback
) : BaseAnkoView(context) {

    /**
     * The save button's observer mirrors this value into isEnabled. Only updateSaveEnabled sets
     * it.
     */
    private val enabledState = ObservableBoolean()

    /**
     * The single Banner instance edited in place by the watchers and showPicture. The activity
     * reads it when saving.
     */
    val banner = Banner(type = 3)

    private lateinit var imgPic : ImageView

    private lateinit var titleInput: EditText
    private lateinit var actionInput: EditText

    private lateinit var contentLayout : ViewGroup

    private lateinit var toolbar : ToolbarSimpleUI

    private lateinit var loadingOverlay : View

    private val root : View

    private var pickedFile : File? = null


    override fun createView(): View {
        return root
    }

    init {

        val margin = context.dip(16)
        val gapHero = context.dip(24)
        val pageRef = context.dip(296)
        // The column's width is the smaller of 296dp and the screen width minus 64dp. On a
        // 320dp-wide screen, 320 − 64 = 256dp is used. On a 400dp-wide screen, 336dp exceeds
        // 296dp, so the column stays at 296dp.
        val pageMax = minOf(
            context.resources.displayMetrics.widthPixels - context.dip(64),
            pageRef
        )
        val pageSize = context.dip(148)

        // Children of this FrameLayout stack in the order they are added: content column, then
        // toolbar, then bottom bar, then overlay. Later children draw on top of earlier ones.
        root = context.frameLayout {

            backgroundColorResource = ColorRes.screenBackground

            contentLayout = verticalLayout {

                gravity = Gravity.CENTER_HORIZONTAL

                // A 148dp square card that shows the picked picture. Tapping anywhere on it asks
                // the callback to pick an image.
                ankoView({ RoundedFrameLayout(it) }, 0) {

                    radius = dip(15f).toFloat()

                    borderSize = 0f

                    backgroundColor = getColorFromView(ColorRes.imageCardBackground)

                    // A 24dp placeholder icon centred in the card, tinted with the accent colour.
                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = DrawableRes.imagePlaceholder
                        supportImageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(this.context, ColorRes.accent)
                        )
                    }.apply { layoutParams = android.widget.FrameLayout.LayoutParams(gapHero, gapHero, Gravity.CENTER) }

                    // imgPic is added after the placeholder and fills the card, so a loaded
                    // picture covers the icon.
                    imgPic = imageView {

                        scaleType = ImageView.ScaleType.CENTER_CROP

                    }.apply { layoutParams = android.widget.FrameLayout.LayoutParams(matchParent, matchParent) }

                    setDebouncedClickListener {
                        callback.pickImage()
                    }

                }.lparams(pageSize, pageSize) {
                    topMargin = margin
                }
                // Title edit text
                titleInput = ankoView({ AppCompatEditText(it) }, 0) {
                    background = roundDrawable {
                        cornerRadius = dip(30f).toFloat()
                        fillColorStateListRes = ColorRes.inputBackground
                    }
                    gravity = Gravity.CENTER
                    singleLine = true
                    hintResource = ResourceIds.hintBannerTitle
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // The text is trimmed before storing, so " Spring " is stored as
                            // "Spring". A cleared field stores an empty string, not null.
                            banner.title = s?.trim()?.toString()
                            updateSaveEnabled()
                        }
                    })
                }.lparams(matchParent, dip(56)) {
                    topMargin = dip(20)
                }
                // Link edit text, stored as a web action
                actionInput = ankoView({ AppCompatEditText(it) }, 0) {
                    background = roundDrawable {
                        cornerRadius = dip(30f).toFloat()
                        fillColorStateListRes = ColorRes.inputBackground
                    }
                    gravity = Gravity.CENTER
                    singleLine = true
                    hintResource = ResourceIds.hintBannerLink
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // Stored as "<WEB id>:<text>". Example: typing " example.com " stores
                            // the id, a colon, then "example.com". Clearing the field stores null,
                            // not a prefix-only action.
                            banner.action = s?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let { "${Action.WEB.id}:$it" }
                            updateSaveEnabled()
                        }
                    })
                }.lparams(matchParent, dip(56)) {
                    topMargin = dip(20)
                }

            }.lparams(pageMax, wrapContent) {
                topMargin = dip(56)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            // The toolbar is added after the content column, so it draws over the column's top
            // 56dp margin area.
            toolbar = ToolbarSimpleUI(context)
            addView(toolbar.createView())

            // A bottom bar with rounded top corners and a 10dp shadow, pinned to the bottom of the
            // screen. It holds the cancel and save buttons.
            frameLayout {

                background = roundDrawable {
                    fillColor = Color.WHITE
                    topCornerRadius = dip(30f).toFloat()
                    shadowRadius = dip(10f).toFloat()
                    shadowDx = 0f
                    shadowDy = 0f
                }

                ankoView({ RoundedFrameLayout(it) }, 0) {

                    borderSize = 0f

                    setTopRadius(dip(30f).toFloat())

                    linearLayout {

                        gravity = Gravity.CENTER_VERTICAL

                        ankoView({ AppCompatTextView(it) }, 0) {

                            // Background taken from a theme attribute
                            val attrs = this.context.obtainStyledAttributes(intArrayOf(com.norletor.mahak.R.attr.selectable_background))
                            // The default of 0 is used if the attribute is unresolved;
                            // setBackgroundResource(0) then clears the background. The id is read
                            // before recycle, so recycling the array first is fine.
                            val resourceId = attrs.getResourceId(0, 0)
                            attrs.recycle()
                            setBackgroundResource(resourceId)

                            minWidth = dip(50)
                            textAppearance = StringRes.buttonTextAppearance
                            textSizeDimen = DimenRes.buttonTextSize
                            gravity = Gravity.CENTER
                            textColorResource = ColorRes.accent
                            textResource = ResourceIds.cancel

                            setDebouncedClickListener {
                                callback.close()
                            }

                        }.lparams(wrapContent, wrapContent)

                        // A weighted zero-width space takes up all spare width, pushing cancel to
                        // the start and save to the end.
                        space().lparams(0, 1, 1f)

                        ankoView({ AppCompatTextView(it) }, 0) {

                            background = rippleDrawable {
                                cornerRadius = dip(30f).toFloat()
                                fillColorStateListRes = ColorRes.primaryButton
                            }

                            minWidth = dip(128)
                            maxWidth = dip(200)
                            textAppearance = StringRes.buttonTextAppearance
                            textSizeDimen = DimenRes.buttonTextSize
                            gravity = Gravity.CENTER
                            textResource = ResourceIds.save
                            textColor = Color.WHITE

                            // Save starts disabled. It can only be enabled after an edit or a
                            // picture pick calls updateSaveEnabled.
                            isEnabled = false

                            enabledState.observe { _, value ->
                                isEnabled = value
                            }

                            setDebouncedClickListener {
                                callback.saveBanner()
                            }

                        }.lparams(wrapContent, dip(56))

                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }

                }.lparams(matchParent, dip(88)) {
                    horizontalMargin = gapHero
                }

            }.lparams(matchParent, wrapContent) {
                // Negative margins push the bar 10dp past the left, right and bottom edges of the
                // root. The parent clips it there, so only its top edge and top corners show
                // inside the screen.
                horizontalMargin = -dip(10)
                bottomMargin = -dip(10)
                gravity = Gravity.BOTTOM
            }

            loadingOverlay = frameLayout {

                isClickable = true

                visibility = View.GONE

            }.lparams(matchParent, matchParent)

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }

    }

    /**
     * Called after every field change. It re-derives the enabled state from banner.hasData() each
     * time instead of tracking which fields are filled.
     */
    private fun updateSaveEnabled() {
        enabledState.set(banner.hasData())
    }

    /**
     * Called by the activity with the file returned by the image picker.
     */
    fun showPicture(file: File?) {

        pickedFile = file

        // Coil loads the file asynchronously into imgPic. A null file makes a request with no
        // data.
        SingletonImageLoader.get(imgPic.context)
            .enqueue(ImageRequest.Builder(imgPic.context).data(file).target(imgPic).build())

        banner.pic = file?.let { Uri.fromFile(it).toString() }

        updateSaveEnabled()
    }
}
