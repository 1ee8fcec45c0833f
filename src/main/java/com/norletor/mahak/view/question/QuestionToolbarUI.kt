/*
 * Builds a question screen's toolbar in code with Anko. It is a 56dp row holding a back arrow and
 * a circular bookmark toggle, with a 6dp shadow strip underneath. The owner drives the toggle by
 * writing isBookmarked and isBookmarking. Observers registered while the layout is built copy
 * those values onto the views' selected and clickable states and swap the icon for a spinning
 * ring. A tap never changes that state itself: it only reports the wanted value through the
 * callback, so the shown state changes only when the owner writes these properties.
 */
package com.norletor.mahak.view.question

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import drawable.circleDrawable
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableBoolean
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalLayout
import app.ui.ColorRes
import app.ui.DrawableRes

/**
 * The callback gets an action code and a wanted value. For example, tapping while isBookmarked is
 * false calls callback(0, true).
 */
class QuestionToolbarUI(
    context: Context,
    private val callback: (Int, Boolean) -> Unit
) : ToolbarUI(context) {

    private val bookmarkedState = ObservableBoolean()

    private val bookmarkingState = ObservableBoolean()

    /**
     * Reads and writes go through the observable, so each view bound below with observe follows
     * the new value.
     */
    var isBookmarked by bookmarkedState

    var isBookmarking by bookmarkingState

    private val loadingState = ObservableBoolean()

    /**
     * The whole view tree is created once, during construction, and createView returns that same
     * instance on every call.
     */
    private val rootView = with(context) {
        verticalLayout {

            linearLayout {
                backgroundColorResource = ColorRes.background
                gravity = Gravity.CENTER_VERTICAL

                backButton = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DrawableRes.back
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setDebouncedClickListener {
                        // Back only works when the toolbar was built with an Activity context;
                        // with any other context the tap does nothing.
                        if (this@with is Activity) {
                            this@with.onBackPressed()
                        }
                    }
                }.lparams(dip(40), dip(40)) {
                    margin = dip(16)
                }

                // A zero-width space with weight 1 takes all leftover width, which pushes the
                // bookmark button to the end of the row.
                space().lparams(0, dip(4), 1.0F)

                bookmarkButton = frameLayout {
                    background = circleDrawable {
                        fillColorStateListRes = ColorRes.bookmarkBackground
                    }
                    // The button starts hidden and appears only after setBookmarkVisible(true).
                    visibility = View.GONE
                    // A tap asks the page to bookmark (type 0) or unbookmark the question.
                    setDebouncedClickListener { callback(0, !isBookmarked) }

                    bookmarkedState.observe { _, isBookmarked ->
                        isSelected = isBookmarked
                    }
                    // Turning clickability off while a request runs stops repeat taps from sending
                    // a second callback before the owner clears isBookmarking.
                    bookmarkingState.observe { _, isBookmarking ->
                        isClickable = !isBookmarking
                    }

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = DrawableRes.bookmark
                        supportImageTintList = ResourcesCompat.getColorStateList(resources, ColorRes.bookmarkTint, null)
                        bookmarkedState.observe { _, isBookmarked ->
                            isSelected = isBookmarked
                        }
                        // At scale 0.5 the 14dp icon draws at 7dp, which leaves it small inside
                        // the 28dp ring that appears around it.
                        bookmarkingState.observe { _, isBookmarking ->
                            if (isBookmarking) {
                                // Shrink the icon first, then show the progress ring around it
                                ViewCompat.animate(this).scaleX(0.5F).scaleY(0.5F).setDuration(80L).withEndAction {
                                    progressBarBookmark.visibility = View.VISIBLE
                                }
                            } else {
                                // Cancelling the running shrink also drops its end action, so the
                                // ring cannot become visible again after being hidden on the next
                                // line.
                                animate().cancel()
                                progressBarBookmark.visibility = View.GONE
                                animate().setDuration(80L).scaleX(1.0F).scaleY(1.0F)
                            }
                        }
                    }.lparams(dip(14), dip(14)) {
                        gravity = Gravity.CENTER
                    }

                    progressBarBookmark = ankoView({ ctx: Context ->
                        MaterialProgressBar(ctx).apply {
                            indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0F, true, 0.0F, false)
                            setUseIntrinsicPadding(false)
                        }
                    }, theme = 0) {
                        indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
                        visibility = View.GONE
                    }.lparams(dip(28), dip(28))

                }.lparams(dip(28), dip(28)) {
                    margin = dip(16)
                }

            }.lparams(matchParent, dip(56)) {
                gravity = Gravity.BOTTOM
            }

            // The strip starts fully transparent, and nothing in this class changes its alpha.
            // getToolbarView hands it to the base class.
            shadowView = imageView {
                backgroundResource = DrawableRes.toolbarShadow
                alpha = 0.0F
            }.lparams(matchParent, dip(6))

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    override fun getToolbarView(): View {
        return shadowView
    }

    fun setLoading(isLoading: Boolean) {
        this@QuestionToolbarUI.loadingState.value = isLoading
    }

    fun setBookmarkVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button takes no room and its 16dp margins drop
        // out of the row as well.
        bookmarkButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * These lateinit fields are assigned inside the rootView initializer above. Because they are
     * declared later without initializers, field initialization does not overwrite them
     * afterwards.
     */
    private lateinit var backButton: AppCompatImageView

    private lateinit var bookmarkButton: View

    private lateinit var progressBarBookmark: MaterialProgressBar

    private lateinit var shadowView: View
}
