/*
 * Builds a classroom toolbar with a back button, a title, an optional description, a remote logo
 * and a tips item, and fades its background in as the page scrolls. updateHeader pushes the
 * header's text and logo into ObservableText states, whose onChange handlers update the views. It
 * also sets the background colour and stores the page's top padding as the header height. A layout
 * listener reports the bar's measured height through changeHeight, which notifies onHeightChanged
 * and recomputes the scroll threshold. onScrolled maps the scroll offset against that threshold
 * onto the background alpha and toolbar visibility, and every threshold change replays the last
 * offset so the bar matches the current scroll.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.itemBackground
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.PageHeader
import com.norletor.mahak.view.main.ActivityMain
import extensions.getColorCompat
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.parseColorOrDefault
import extensions.setDebouncedClickListener
import logging.Logger
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import state.ObservableText
import ui.ripple.roundDrawable
import kotlin.math.max

/**
 * classroomId is read only by the tips item's click handler, and onHeightChanged receives each new
 * height of the bar, status bar spacer included.
 */
open class ToolbarClassRoomUI(context: Context, classroomId: Long,
                         private val onHeightChanged: (Int) -> Unit)  : ToolbarUI(context) {

    private val titleState = ObservableText()

    private val descState = ObservableText()
    private val logoState = ObservableText()
    private val defaultBackgroundColor = context.getColorCompat(R.color.toolbar_background)
    /**
     * Starts fully transparent in the default colour; onScrolled and updateHeader set its alpha
     * from then on.
     */
    private val background = context.roundDrawable {
        fillColor = defaultBackgroundColor
        alpha = 0
    }

    /**
     * The header height in pixels; the background fades in over this minus the bar height. It is
     * 80dp until updateHeader replaces it with the page's top padding.
     */
    private var headerHeight = context.dip(80)
    private var currentHeight = 0
    private var lastScrollY = 0
    /**
     * Stays 0 until the first updateThreshold, and with 0 any non-negative scroll takes the opaque
     * branch of onScrolled, so no division by zero happens there.
     */
    private var scrollThreshold = 0

    private lateinit var shadow: View
    private val rootView: View

    init {
        val padding = context.dip(8)
        rootView = context.verticalLayout {
            verticalLayout {
                // The fading drawable is this container's background, so the alpha set in
                // onScrolled covers the status bar spacer as well as the row.
                background = this@ToolbarClassRoomUI.background
                // Status bar spacer
                view().lparams(matchParent, context.getStatusBarHeight())

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    this.padding = padding
                    minimumHeight = dip(56)

                    ankoView({ AppCompatImageView(it, null, R.style.ToolbarIconButton) }, theme = R.style.ToolbarIconButton) {
                        imageResource = R.drawable.icon_arrow_forward
                        setPadding(padding, padding, padding, padding)
                        // Debounced tap that hands control to invokeBackPressed on the context.
                        setDebouncedClickListener {

                            context.invokeBackPressed()
                        }
                    }

                    // Title Container
                    verticalLayout {

                        gravity = Gravity.CENTER_VERTICAL

                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.ToolbarText
                            this.padding = padding
                            includeFontPadding = false
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            // Each new title value replaces the text and is logged; the line is
                            // cut with an ellipsis when too long.
                            titleState.onChange { old, new ->
                                Logger.log("title:${new}")
                                text = new
                            }

                        }.lparams(wrapContent, wrapContent)


                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.ToolbarText
                            this.padding = padding
                            includeFontPadding = false
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            visibility = View.GONE
                            // The description line shows only while the value is non-empty, so a
                            // null or empty value hides it without leaving a gap.
                            descState.onChange { old, new ->
                                text = new
                                visibility = if (new.isNullOrEmpty()) View.GONE else View.VISIBLE
                            }

                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    // Logo
                    frameLayout {
                        imageView {
                            // Each new logo value enqueues a Coil request with that value as data,
                            // loading into this view; the frame around it takes the leftover row
                            // width (width 0, weight 1), so the logo sits centred.
                            logoState.onChange { old, new ->
                                SingletonImageLoader.get(this.context).enqueue(
                                    ImageRequest.Builder(this.context).data(new).target(this).build()
                                )
                            }
                        }.lparams(wrapContent, dip(42)) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(0, wrapContent, 1f)

                    // Menu Item
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        background = itemBackground {
                            setCornerRadius(dip(30f))
                        }
                        textResource = R.string.classroom_tips
                        setPadding(padding, padding, padding, padding)
                        visibility = View.GONE
                        // Starts hidden. A tap opens tips for the constructor's classroomId only
                        // when the context is an ActivityMain; otherwise it does nothing.
                        setDebouncedClickListener {
                            if (context is ActivityMain)
                                context.openClassroomTips(classroomId)
                        }
                    }


                }.lparams(matchParent, wrapContent)
                // Measured on the inner container, so the height includes the status bar spacer;
                // this fires on every layout, and changeHeight drops unchanged values.
                addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->

                    changeHeight(bottom - top)
                }

            }.lparams(matchParent, wrapContent)

            // The shadow strip starts invisible.
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View = rootView

    /**
     * Returns the shadow strip, not the bar itself.
     */
    override fun getToolbarView(): View = shadow
    override fun onScrolled(scrollY: Int) {
        lastScrollY = scrollY
        // Example: header 200 and bar 120 give a threshold of 80. scrollY 40 gives alpha 40/80*255
        // = 127 with the toolbar hidden, and scrollY 80 or more gives 255 with it shown.
        if (scrollY < scrollThreshold) {
            background.alpha = (scrollY.toFloat() / scrollThreshold * 255).toInt()
            setToolbarVisible(false)

        } else {
            background.alpha = 255
            setToolbarVisible(true)
        }
    }

    /**
     * A null header clears the title, description and logo states and restores the default colour.
     * bgColor is parsed with defaultBackgroundColor as its fallback.
     */
    fun updateHeader(header: PageHeader?, pageTopPadding: Int) {
        Logger.log("on changed toolbar header with title:${header?.title}")
        this.headerHeight = pageTopPadding
        titleState.changeValue(header?.title)
        descState.changeValue(header?.desc)
        logoState.changeValue(header?.logo)
        background.fillColor = header?.bgColor?.parseColorOrDefault(defaultBackgroundColor)
            ?: defaultBackgroundColor
        // Reset to 0, then updateThreshold replays lastScrollY through onScrolled, which sets the
        // right alpha for the current offset under the new header height and the last measured bar
        // height.
        background.alpha = 0
        updateThreshold(currentHeight)

    }
    protected fun changeHeight(value:Int){

        // The callback and threshold run only when the height differs. currentHeight is assigned
        // afterwards, so updateThreshold works from the passed value.
        if(currentHeight != value)
        {
            onHeightChanged(value)
            updateThreshold(value)
        }
        currentHeight = value
    }
    private fun updateThreshold(toolbarHeight: Int){

        // Clamped to at least 1 so the division in onScrolled never meets zero, even when the bar
        // is as tall as the header or taller. For example, header 100 and bar 150 give 1, so any
        // scroll of 1px or more is opaque.
        scrollThreshold = max(headerHeight - toolbarHeight,1)

        onScrolled(lastScrollY)

    }

}
