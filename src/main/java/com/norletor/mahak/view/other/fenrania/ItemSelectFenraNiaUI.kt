/*
 * Shows one night story as a selectable tile: a rounded picture, a dimming overlay and a check
 * mark that appear while the story is selected, and a one-line title below. A tap toggles the
 * story's own isSelected flag and reports it through FenraNiaCallback, while binding a story
 * copies its fields and selection into observable states watched by the builders. The animDuration
 * field tells those observers whether a change came from a tap, which animates, or from binding,
 * which jumps straight to the end state. Selecting is refused when getColumns() returns 10 or
 * more, but deselecting is always allowed.
 */
package com.norletor.mahak.view.other.fenrania

import observable.ObservableBoolean
import observable.ObservableText
import app.ui.base.BaseAnkoView
import ui.ripple.circleDrawable
import app.fenrania.FenraNiaCallback
import app.R
import app.ui.widget.RoundedFrameLayout
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.setPadding
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.LayoutSize
import com.norletor.mahak.model.FenraNia
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import extensions.dpToPx
import extensions.setDebouncedClickListener
import logging.Logger
import app.data.ThemeStore

class ItemSelectFenraNiaUI(
    context: Context,
    picSize: LayoutSize,
    callback: FenraNiaCallback
) : BaseAnkoView(context) {

    private val titleState = ObservableText()
    private val descState = ObservableText()
    private val picState = ObservableText()
    private val selectedState = ObservableBoolean()
    private val rootView: View
    /**
     * Used only as a flag compared with 0: zero applies selection changes instantly, any other
     * value animates them.
     */
    private var animDuration = 0L
    /**
     * Assigning a story rebinds every state and resets animDuration, so recycled tiles show their
     * selection without animating.
     */
    var story: FenraNia? = null
        set(value) {
            field = value
            bindStory(value)
        }

    init {
        rootView = with(context){
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                // Taps are ignored while no story is bound.
                setDebouncedClickListener {
                    story?.let { story ->
                        if (story.isSelected){
                            story.isSelected = false
                            // Set before selectedState so the observers reacting to this change
                            // see a non-zero value and animate.
                            animDuration = 200L
                            selectedState.value = false
                            callback.onStorySelected(story)
                        }else if (callback.getColumns() < 10){
                            story.isSelected = true
                            animDuration = 200L
                            selectedState.value = true
                            callback.onStorySelected(story)
                        }
                    }
                }
                // Picture block whose height is picSize.height and whose width fills the tile, as
                // set by the lparams call closing it.
                ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                    radius = dip(33f).toFloat()
                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        picState.observe { _, url ->
                            this.context.imageLoader.enqueue(
                                ImageRequest.Builder(this.context)
                                    .data(url)
                                    .target(this@imageView)
                                    .build()
                            )
                        }
                    }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                    view {
                        backgroundColor = Color.BLACK
                        visibility = View.GONE
                        alpha = 0f
                        // Dims the picture to 0.4 alpha while selected; with animDuration at 0 the
                        // end state is set directly, otherwise visibility switches at the start of
                        // a fade in and at the end of a fade out so the fade stays visible.
                        selectedState.observe { _,visible ->
                            if (animDuration==0L){
                                if (visible) {
                                    this.alpha = 0.4f
                                    this.visibility = View.VISIBLE
                                }
                                else {
                                    this.alpha = 0f
                                    this.visibility = View.GONE
                                }
                            }else {
                                if (visible) animate()
                                    .alpha(.4f)
                                    .withStartAction { visibility = View.VISIBLE }
                                else animate()
                                    .alpha(0f)
                                    .withEndAction { visibility = View.GONE }
                            }
                        }
                    }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                    // Check mark in a white circle, 33dp square and centered, tinted with the
                    // theme's accent color; it starts hidden at scale 0.
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        background = circleDrawable {
                            setFillColor(Color.WHITE)
                        }
                        setPadding(dpToPx(8))
                        visibility = View.GONE
                        scaleY = 0f
                        scaleX = 0f
                        // Same instant-or-animated rule as the overlay, but growing the mark from
                        // scale 0 to 1 instead of fading.
                        selectedState.observe { _,visible ->
                            if (animDuration == 0L){
                                if (visible) {
                                    this.scaleX = 1f
                                    this.scaleY = 1f
                                    this.visibility = View.VISIBLE
                                }
                                else {
                                    this.visibility = View.GONE
                                    this.scaleX = 0f
                                    this.scaleY = 0f
                                }
                            }else {
                                if (visible) animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .withStartAction {
                                        this.visibility = View.VISIBLE
                                    }
                                else animate()
                                    .scaleX(0f)
                                    .scaleY(0f)
                                    .withEndAction {
                                        this.visibility = View.GONE
                                    }
                            }
                        }
                        imageResource = R.drawable.ic_check
                        supportImageTintList = ColorStateList.valueOf(ThemeStore.accentColor())
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }.apply { layoutParams = FrameLayout.LayoutParams(dpToPx(33), dpToPx(33), Gravity.CENTER) }
                }.lparams(matchParent, picSize.height)
                // Title kept to one line and cut with an ellipsis at the end; it follows
                // titleState.
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    singleLine = true
                    ellipsize  = TextUtils.TruncateAt.END
                    textColor =Color.WHITE
                    titleState.observe { _,text ->
                        this.text = text
                    }
                }.lparams(wrapContent, wrapContent)


            }.apply {
                // Each tile keeps an 8dp margin on every side.
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                    margin = dpToPx(8)
                }
            }
        }
    }

    override fun createView() = rootView

    private fun bindStory(fenraNia: FenraNia?) {
        // Reset before assigning states so binding never animates, even if this tile's previous
        // story was just tapped.
        animDuration = 0L
        // A null story clears all states and shows the tile unselected.
        if (fenraNia == null){
            titleState.value = null
            descState.value = null
            picState.value = null
            selectedState.value = false
        }else{
            Logger.log("night story server pic:"+ fenraNia.pic)
            titleState.value = fenraNia.title
            descState.value = fenraNia.desc
            picState.value = fenraNia.pic
            // Selection is read from the story object, which the click handler mutates, so a
            // rebound tile reflects earlier taps.
            selectedState.value = fenraNia.isSelected
        }
    }
}
