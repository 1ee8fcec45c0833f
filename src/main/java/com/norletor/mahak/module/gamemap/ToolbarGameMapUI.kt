/*
 * Builds the game map toolbar in code with Anko and keeps it in sync with observable state holders
 * that the views subscribe to while the constructor runs. User data flows from the ActivityMain
 * view model through onLoadUserData into userDataState, which redraws the avatar and its ring
 * colour. Setting mediaGuide shows or hides the guide button. applyHeaderColor recolours the
 * shared background drawable in place. Button clicks go to ActivityMain only when the context is
 * one; otherwise they do nothing.
 */
package com.norletor.mahak.module.gamemap

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import coil3.load
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.PageHeader
import com.norletor.mahak.view.main.ActivityMain
import app.resid.DimenIds
import common.DebugFlags
import drawable.roundDrawable
import extensions.getColorCompat
import extensions.parseColorOrNull
import extensions.setOnClickAction
import extensions.setOnClickHandler
import logging.Logger
import coil3.request.placeholder
import observable.ObservableReportPost
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import profile.getUserLabelRes
import app.ui.ColorRes
import app.ui.DrawableRes
import res.StyleRes
import app.ui.widget.RoundedImageView

class ToolbarGameMapUI(context: Context, playMediaGuide: (MediaGuide) -> Unit) : ToolbarUI(context) {

    /**
     * Holds the current user; null means no user is bound, and the avatar observer clears the
     * image for that case.
     */
    private val userDataState = ObservableReportPost<UserData?>(null)
    /**
     * Source URL for the centre image; that image loads the current value once and then reloads on
     * each change.
     */
    private val imageUrlState = ObservableText()
    private val mediaGuideState = ObservableReportPost<MediaGuide?>(null)

    // Background behind the avatar; parents get the primary color
    private val placeholderDrawable = context.roundDrawable()
    /**
     * Default ring colour, restored whenever user data becomes null and used for users who are not
     * parents.
     */
    private val placeholderColor = context.getColorCompat(ColorRes.avatarBackground)

    /**
     * The same instance is set as the toolbar frame background, so applyHeaderColor can recolour
     * it without reassigning the background.
     */
    private var backgroundDrawable = context.roundDrawable {
        setFillColorRes(ColorRes.toolbarBackground)
    }
    /**
     * True only if the last applyHeaderColor call parsed a colour.
     */
    private var hasHeaderColor = false

    /**
     * Built once in init; createView hands back this same instance on every call.
     */
    private val rootView: View

    override fun createView(): View {
        return rootView
    }

    /**
     * Returns the shadow strip below the toolbar, not the toolbar frame.
     */
    override fun getToolbarView(): View {
        return shadow
    }

    private lateinit var shadow: View
    /**
     * Stays 0 until the first layout, then holds the inner layout's height in pixels, e.g. top 0
     * and bottom 168 give 168.
     */
    private var toolbarHeight = 0

    /**
     * Delegated to mediaGuideState, so an assignment fires the media guide button's observer.
     */
    var mediaGuide: MediaGuide? by mediaGuideState

    init {
        val spacing = context.dip(8)
        val mediaPlayerButtonSize = context.dip(46)
        val avatarSize = context.dip(42)

        rootView = context.verticalLayout {
            verticalLayout {
                frameLayout {
                    background = backgroundDrawable
                    linearLayout {
                        frameLayout {
                            background = placeholderDrawable
                            ankoView({ RoundedImageView(it) }, 0) {
                                // px2dip turns the pixel size back into dp, so the radius passed
                                // equals the 42dp avatar size, e.g. 84px at density 2 gives 42.
                                setRadius(px2dip(avatarSize))
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                userDataState.observe { _, newUserData ->
                                    if (newUserData == null) {
                                        setImageDrawable(null)
                                        placeholderDrawable.setFillColor(placeholderColor)
                                    } else {
                                        // Guests get a bundled avatar and no network load; other
                                        // users load their avatar URL with a label placeholder.
                                        if (newUserData.isGuest) {
                                            imageResource = DimenIds.guestAvatar
                                        } else {
                                            load(newUserData.avatar) {
                                                placeholder(newUserData.getUserLabelRes())
                                            }
                                        }
                                        // Parents get the primary colour behind their avatar; all
                                        // other users get the default avatar background colour.
                                        placeholderDrawable.setFillColor(if (newUserData.isParent) colorPrimary else placeholderColor)
                                    }

                                    // Issues a Coil request with null data for this view,
                                    // replacing any earlier avatar request after the user is
                                    // cleared.
                                    if (newUserData == null) load(null)
                                }
                            }.lparams(avatarSize, avatarSize) { gravity = Gravity.CENTER }
                            // The whole avatar frame, not just the image, reacts to taps.
                            setOnClickHandler {
                                openGameScreen(context)
                            }
                        }.lparams(mediaPlayerButtonSize, mediaPlayerButtonSize) {
                            marginStart = spacing
                        }

                        imageView {
                            imageResource = DrawableRes.icMediaGuide
                            // INVISIBLE rather than GONE keeps the button's space, so the centre
                            // image does not shift when a guide appears.
                            visibility = View.INVISIBLE
                            mediaGuideState.observe { _, newMediaGuide ->
                                when {
                                    newMediaGuide != null -> {
                                        visibility = View.VISIBLE

                                        setOnClickAction {
                                            // Reads the property at tap time, so the tap plays the
                                            // latest guide rather than the one captured when the
                                            // listener was set.
                                            mediaGuide?.let(playMediaGuide)
                                        }
                                    }
                                    else -> {
                                        visibility = View.INVISIBLE
                                        // Drops the click listener so the hidden button cannot
                                        // start a guide.
                                        setOnClickListener(null)
                                    }
                                }
                            }
                        }.lparams(wrapContent, wrapContent) { marginStart = spacing }

                        frameLayout {
                            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                load(imageUrlState.get())
                                imageUrlState.observe { _, newUrl ->
                                    load(newUrl)
                                }
                            }.lparams(wrapContent, dip(48)) { gravity = Gravity.CENTER }
                        }.lparams(0, wrapContent, 1f)

                        // This log button exists only when debug flags are on, so it is absent in
                        // ordinary builds.
                        if (DebugFlags.isEnabled()) {
                            val buttonStyle = StyleRes.toolbarButton
                            ankoView({ AppCompatImageView(it, null, buttonStyle) }, buttonStyle) {
                                imageResource = DrawableRes.icLog
                                setPadding(spacing, spacing, spacing, spacing)
                                setOnClickHandler {
                                    openHomeScreen(context)
                                }
                            }.lparams { topMargin = dip(8) }
                        }

                        val buttonStyle = StyleRes.toolbarButton
                        ankoView({ AppCompatImageView(it, null, buttonStyle) }, buttonStyle) {
                            imageResource = DrawableRes.icSearch
                            setPadding(spacing, spacing, spacing, spacing)
                            setOnClickHandler {
                                openSettingsScreen(context)
                            }
                        }
                    }.lparams(matchParent, wrapContent) { topMargin = dip(24) }
                }.lparams(matchParent, wrapContent)
                // Records the height on every layout pass, so later size changes are picked up
                // too.
                addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                    toolbarHeight = bottom - top
                }
            }.lparams(matchParent, wrapContent)

            // Thin shadow strip below the toolbar
            shadow = view().lparams(matchParent, dip(6))

            (context as? ActivityMain)?.let { activity ->
                activity.viewModel.bindUserData(activity, this@ToolbarGameMapUI::onLoadUserData)
            }
        }.apply {
            // Margin params let the parent set margins on the toolbar root.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    private fun openHomeScreen(context: Context) {
        (context as? ActivityMain)?.showLog()
    }

    private fun openSettingsScreen(context: Context) {
        (context as? ActivityMain)?.openSearch()
    }

    private fun openGameScreen(context: Context) {
        (context as? ActivityMain)?.onProfileButtonClick()
    }

    /**
     * Accepts a null header, a missing bgColor or an unparseable bgColor. In each of these cases
     * the drawable keeps whatever fill it had before, including an earlier header's colour, and
     * only the flag is cleared.
     */
    fun applyHeaderColor(header: PageHeader?) {
        Logger.log("on changed toolbar header with title:${header?.title}")
        hasHeaderColor = false
        header
            ?.bgColor
            ?.parseColorOrNull()
            ?.let { colorInt ->
                backgroundDrawable.setFillColor(colorInt.toInt())
                // Forces a redraw, because the fill is changed on a drawable that is already
                // attached.
                backgroundDrawable.invalidateSelf()

                hasHeaderColor = true
            }
    }

    /**
     * Callback passed to the view model binding. It updates the state holder, and that update
     * drives the avatar observer.
     */
    private fun onLoadUserData(userData: UserData?) {
        userDataState.set(userData)
    }
}
