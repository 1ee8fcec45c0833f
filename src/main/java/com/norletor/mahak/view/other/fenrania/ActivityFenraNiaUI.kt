/*
 * Builds the night-story screen as a view tree defined in code. The layers are a background image
 * cropped to its bottom, a slowly rocking decoration, a content frame and an empty container
 * frame, and each later child draws over the earlier ones. The content frame holds a white
 * toolbar, a paged DigitPickerView exposed as selectedStoryList, and centred progress and
 * empty-message views. The toolbar's back button calls the host activity's back handling and its
 * menu button runs the openSelectMenu callback. The progress and empty views start hidden and
 * follow loadingState and emptyState through onChange callbacks, so setting the delegated
 * properties shows or hides them. The whole tree is built once in init, and createView returns
 * that same root.
 */
package com.norletor.mahak.view.other.fenrania

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.R
import app.ui.base.BaseAnkoView
import common.R as CommonR
import extensions.dpToPx
import extensions.setDebouncedClickListener
import extensions.statusBarHeight
import cropview.CropImageView
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import layout.spacer
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import app.media.DigitPickerView
import app.recycler.UniformSpaceDecoration
import app.pager.transform.ScalePageTransformer

class ActivityFenraNiaUI(context: Context, openSelectMenu: () -> Unit) : BaseAnkoView(context) {
    /**
     * Each observable backs one delegated property below, so reading or writing the property goes
     * through that observable.
     */
    private val loadingState = ObservableBoolean()
    private val emptyState = ObservableBoolean()
    private val errorState = ObservableText()
    private val completedState = ObservableBoolean()

    private var isLoading: Boolean by loadingState
    var isEmpty: Boolean by emptyState
    private var error: String? by errorState

    private val rootView: View

    /**
     * Assigned while init builds the tree, so it can be read as soon as the constructor returns.
     */
    lateinit var selectedStoryList: DigitPickerView

    init {
        // The 8dp value is used as the toolbar's horizontal padding and as the icons' and title's
        // padding; the 16dp value is used as the progress bar's margin and the empty message's
        // padding.
        val topBottomMargin = context.dip(8)
        val leftRightMargin = context.dip(16)
        rootView = context.frameLayout {
            // Read once and added to the top offsets of the decoration, content frame and
            // container frame, so they sit below the status bar while the background still fills
            // the area behind it.
            val statusBarHeight = context.statusBarHeight
            ankoView({ CropImageView(it) }, 0) {
                imageResource = CommonR.drawable.night_story_background
                setCropType(CropImageView.CropType.CENTER_BOTTOM)
            }.lparams(matchParent, matchParent)
            imageView {
                imageResource = CommonR.drawable.night_story_decoration
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // The listener starts the rocking animation on each attach and clears it on
                // detach, so it runs only while the view is in a window.
                addOnAttachStateChangeListener(RotateOnAttachListener(this))
            }.lparams(120.dpToPx(), 123.dpToPx()) {
                gravity = Gravity.END
                // Example: at 3x density with a 72px status bar, this is 210 + 72 = 282px.
                topMargin = 70.dpToPx() + statusBarHeight
                marginEnd = 67.dpToPx()
            }
            frameLayout {
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    horizontalPadding = topBottomMargin
                    ankoView({ AppCompatImageView(it, null, CommonR.style.ToolbarIconButton) }, CommonR.style.ToolbarIconButton) {
                        imageResource = CommonR.drawable.ic_back
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setPadding(topBottomMargin, topBottomMargin, topBottomMargin, topBottomMargin)
                        supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                        setDebouncedClickListener {
                            // Back navigation happens only when the context is a FragmentActivity;
                            // with any other context the click does nothing.
                            when (context) {
                                is FragmentActivity -> {
                                    context.onBackPressed()
                                }
                            }
                        }
                    }.lparams(wrapContent, wrapContent)

                    ankoView({ AppCompatTextView(it) }, 0) {
                        textAppearance = CommonR.style.ToolbarTitleText
                        textResource = R.string.night_story_title
                        setSingleLine(true)
                        horizontalPadding = topBottomMargin
                        textColor = Color.WHITE
                    }.lparams(wrapContent, wrapContent)

                    // The zero-width spacer with weight 1 takes all leftover width, which pushes
                    // the menu icon to the end of the row.
                    spacer().lparams(0, 1, 1F)

                    ankoView({ AppCompatImageView(it, null, CommonR.style.ToolbarIconButton) }, CommonR.style.ToolbarIconButton) {
                        imageResource = CommonR.drawable.ic_menu
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setPadding(topBottomMargin, topBottomMargin, topBottomMargin, topBottomMargin)
                        supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                        setDebouncedClickListener { openSelectMenu() }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, dip(52))

                this@ActivityFenraNiaUI.selectedStoryList = ankoView({ DigitPickerView(it) }, 0) {
                    offscreenPageLimit = 1
                    allowScroll = false

                    // Runs the story_pager_layout animation on the items of the pager's inner
                    // RecyclerView as they are laid out.
                    recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.story_pager_layout)

                    // Side offset: a quarter of the screen width minus the page gap
                    val padding = dip(20)
                    val lastPosOffset = padding.unaryMinus()
                    // Example: on a 1080px-wide screen at 3x density, padding is 60, lastPosOffset
                    // is -60 and postOffset is -60 + 270 = 210. The transformer then gets 210 and
                    // 270, and the decoration gets 270.
                    val postOffset =
                        lastPosOffset + ((context).resources.displayMetrics.widthPixels * 0.25f).toInt()


                    setPageTransformer(ScalePageTransformer(postOffset, postOffset + padding))
                    addItemDecoration(UniformSpaceDecoration(postOffset + padding))
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER_VERTICAL
                }

                ankoView({ progressContext ->
                    MaterialProgressBar(progressContext).apply {
                        indeterminateDrawable = IndeterminateProgressDrawable(progressContext, 2f, true, 0f, false)
                        setUseIntrinsicPadding(false)
                    }
                }, 0) {
                    visibility = View.GONE
                    indeterminateTintList = ColorStateList.valueOf(colorAccent)
                    // The progress bar starts GONE and becomes visible only while loadingState is
                    // true.
                    loadingState.onChange { _, isVisible ->
                        visibility = if (isVisible) View.VISIBLE else View.GONE
                    }
                }.lparams(wrapContent, wrapContent) {
                    margin = leftRightMargin
                    gravity = Gravity.CENTER
                }

                ankoView({ AppCompatTextView(it) }, 0) {
                    visibility = View.GONE
                    setPadding(leftRightMargin, leftRightMargin, leftRightMargin, leftRightMargin)
                    gravity = Gravity.CENTER
                    textResource = R.string.night_story_empty
                    textColor = Color.WHITE
                    // The empty message starts GONE and becomes visible only while emptyState is
                    // true.
                    emptyState.onChange { _, isVisible ->
                        visibility = if (isVisible) View.VISIBLE else View.GONE
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, matchParent) {
                topMargin = statusBarHeight
            }
            frameLayout {
                // This frame is added last, so any view placed in it draws over the toolbar, pager
                // and state views. It uses the same status-bar top offset as the content frame.
                id = R.id.night_story_container
            }.lparams(matchParent, matchParent) {
                topMargin = statusBarHeight

            }
        }.apply {
            // Gives the root layout params before it is attached to any parent.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        // Returns the root built in init, so repeated calls do not rebuild the tree.
        return rootView
    }

    var completed: Boolean by completedState

    /**
     * Rocks the image between 0 and -30 degrees around its own centre, easing at both ends, with a
     * 5-second sweep that reverses and repeats forever. The same animation object is reused on
     * every attach.
     */
    class RotateOnAttachListener(private val view: ImageView): View.OnAttachStateChangeListener {
        private val rotation = RotateAnimation(
            0F, -30F, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            duration = 5000L
        }
        override fun onViewAttachedToWindow(v: View) {
            view.startAnimation(rotation)
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Clearing the animation stops the endless rotation once the view leaves the window;
            // the next attach starts it again from the first frame.
            view.animation = null
        }

    }
}
