/*
 * Builds the toolbar for the content screen. The layout is a dark scrim, then a row with back,
 * report and two bookmark-style toggles, then a strip the height of the status bar, with a hidden
 * shadow view below. Each toggle click calls ContentCallback.setPageEnabled with index 0 or 1 and
 * the negation of the stored flag. The owner must therefore call setBookmarked or
 * setFenraNiaBookmarked after every change, so the flags and icons stay in step.
 * animateBookmarkState shrinks a toggle's icon and then shows its spinner while a request runs,
 * and restores the icon afterwards. All views are built once in init, and the setters change the
 * shared drawables and views in place.
 */
package com.norletor.mahak.view.content

import observable.ObservableBoolean
import app.ui.DrawableRes
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.AgeGroup
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener

class ContentToolbarUI(
  context: Context,
  private val ageGroup: Int,
  private val callback: ContentCallback
) : ToolbarUI(context) {

  /**
   * One interpolator is shared by all four scale animations; a factor of 1.5 makes the slowdown
   * near the end steeper than the default of 1.
   */
  private val interpolator = DecelerateInterpolator(1.5f)
  private var backgroundColor = getColorAccent()
  private var overlayColor = Color.TRANSPARENT
  /**
   * The layout keeps these exact drawable instances, so setBackgroundColor and setOverlayColor
   * only change their color and never reassign a background.
   */
  private val backgroundDrawable = ColorDrawable(backgroundColor)
  private val overlayDrawable = ColorDrawable(overlayColor)
  /**
   * Starts false, which matches the GONE state the second toggle's frame is given in init.
   */
  private val visibilityState = ObservableBoolean()

  /**
   * Mirrors the icon shown on imgBookmark. The click sends !bookmarked, so a stale value would
   * resend the same request instead of toggling.
   */
  private var bookmarked = false
  private var fenraNiaBookmarked = false
  private var flagged = false

  private lateinit var imgBookmark: AppCompatImageView
  private lateinit var imgFenraNia: AppCompatImageView
  private lateinit var actionButton: AppCompatImageView
  private lateinit var backButton: AppCompatImageView
  private lateinit var progressBarBookmark: MaterialProgressBar
  private lateinit var progressBarFenraNia: MaterialProgressBar
  private lateinit var shadowView: View
  /**
   * Assigned once in init and returned by createView on every call.
   */
  private val rootView: View

  init {
    val density4Dp = context.dip(4)
    val density16Dp = context.dip(16)
    val density40Dp = context.dip(40)
    val density56Dp = context.dip(56)
    // The outer frame is 56dp plus this height. For example, with a 24dp status bar at density 2
    // the frame is 112 + 48 = 160px, and the button row takes the bottom 112px.
    val heightOfStatusBar = context.getStatusBarHeight()

    rootView = context.verticalLayout {
      frameLayout {
        view {
          // The scrim covers the whole frame, fading from translucent black at the top to fully
          // transparent at the bottom.
          background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0xAA000000.toInt(), 0x40000000, 0x00000000)
          )
        }.lparams(matchParent, density56Dp + heightOfStatusBar)

        linearLayout {
          gravity = Gravity.CENTER_VERTICAL
          // This row background stays transparent until setOverlayColor gives it a color.
          background = overlayDrawable

          backButton = AppCompatImageView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null, 0
          ).apply {
            imageResource = DrawableRes.iconBack
            // The icon is tinted pure white so it stands out against the dark scrim.
            supportImageTintList = ColorStateList.valueOf(0xFFFFFFFF.toInt())
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setDebouncedClickListener {
              context.invokeBackPressed()
            }
          }.also { AnkoInternals.addView(this, it) }.lparams(density40Dp, density40Dp) {
            margin = density16Dp
          }

          // This zero-width spacer has weight 1 and takes all free width, which pushes the report
          // and toggle buttons to the end of the row.
          view().lparams(0, density4Dp, 1f)

          actionButton = AppCompatImageView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null, 0
          ).apply {
            imageResource = DrawableRes.iconReport
            supportImageTintList = ColorStateList.valueOf(0xFFFFFFFF.toInt())
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setDebouncedClickListener {
              callback.onReport()
            }
          }.also { AnkoInternals.addView(this, it) }.lparams(density40Dp, density40Dp) {
            marginEnd = density16Dp
          }

          frameLayout {
            imgBookmark = AppCompatImageView(
              AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null, 0
            ).apply {
              // Child age groups use their own icon set; setBookmarked chooses between the two
              // sets in the same way.
              imageResource = if (AgeGroup.isChild(ageGroup)) DrawableRes.iconBookmarkChild else DrawableRes.iconBookmark
              setDebouncedClickListener {
                // Index 0 is the main bookmark. The toggle asks for the opposite of the stored
                // flag, not of what the icon shows.
                callback.setPageEnabled(0, !bookmarked)
              }
            }.also { AnkoInternals.addView(this, it) }.lparams(wrapContent, wrapContent) {
              gravity = Gravity.CENTER
            }

            // The spinner sits over the icon in the same 40dp frame and stays GONE until the icon
            // finishes shrinking in animateBookmarkState.
            progressBarBookmark = ankoView(BookmarkProgressFactory(2f, true, 0f, false), 0) {
              indeterminateTintList = ColorStateList.valueOf(0xFFFFFFFF.toInt())
              visibility = GONE_VISIBILITY
            }.lparams(density40Dp, density40Dp)
          }.lparams(density40Dp, density40Dp) {
            marginEnd = density16Dp
          }

          frameLayout {
            visibility = GONE_VISIBILITY
            // After init, only setFenraNiaVisible changes this frame's visibility, through this
            // observer.
            visibilityState.observe { _, visible ->
              visibility = if (visible) View.VISIBLE else View.GONE
            }

            imgFenraNia = AppCompatImageView(
              AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null, 0
            ).apply {
              imageResource = DrawableRes.iconFenraNia
              setDebouncedClickListener {
                // Index 1 is this toggle, the same index animateBookmarkState uses as type 1.
                callback.setPageEnabled(1, !fenraNiaBookmarked)
              }
            }.also { AnkoInternals.addView(this, it) }.lparams(wrapContent, wrapContent) {
              gravity = Gravity.CENTER
            }

            progressBarFenraNia = ankoView(FenraNiaProgressFactory(2f, true, 0f, false), 0) {
              indeterminateTintList = ColorStateList.valueOf(0xFFFFFFFF.toInt())
              visibility = GONE_VISIBILITY
            }.lparams(density40Dp, density40Dp)
          }.lparams(density40Dp, density40Dp) {
            marginEnd = density16Dp
          }

        }.lparams(matchParent, density56Dp) {
          // BOTTOM gravity keeps the row under the strip of status-bar height at the top of the
          // frame.
          gravity = Gravity.BOTTOM
        }

        // This strip is added after the scrim and the row, so it draws over the top of the scrim
        // in the color of backgroundDrawable.
        view {
          background = backgroundDrawable
        }.lparams(matchParent, heightOfStatusBar)

      }.lparams(matchParent, density56Dp + heightOfStatusBar)

      // The shadow starts fully transparent and is exposed through getToolbarView. It stays
      // invisible unless something raises its alpha.
      shadowView = view {
        backgroundResource = DrawableRes.toolbarShadow
        alpha = 0f
      }.lparams(matchParent, dip(6))

    }.apply {
      layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }
  }

  override fun createView(): View = rootView

  override fun getToolbarView(): View = shadowView

  /**
   * A function object passed to ankoView. It builds a MaterialProgressBar whose indeterminate
   * drawable uses the stored stroke width, rounding, inset and direction, and it turns off
   * intrinsic padding so the spinner fills its 40dp box.
   */
  class BookmarkProgressFactory(
    private val strokeWidth: Float,
    private val rounded: Boolean,
    private val inset: Float,
    private val reversed: Boolean
  ) : (Context) -> MaterialProgressBar {

    override fun invoke(context: Context): MaterialProgressBar {
      return MaterialProgressBar(context).apply {
        indeterminateDrawable = IndeterminateProgressDrawable(
          context, strokeWidth, rounded, inset, reversed)
        setUseIntrinsicPadding(false)
      }
    }
  }

  /**
   * Builds the second toggle's spinner in the same way as BookmarkProgressFactory.
   */
  class FenraNiaProgressFactory(
    private val strokeWidth: Float,
    private val rounded: Boolean,
    private val inset: Float,
    private val reversed: Boolean
  ) : (Context) -> MaterialProgressBar {

    override fun invoke(context: Context): MaterialProgressBar {
      return MaterialProgressBar(context).apply {
        indeterminateDrawable = IndeterminateProgressDrawable(
          context, strokeWidth, rounded, inset, reversed)
        setUseIntrinsicPadding(false)
      }
    }
  }

  /**
   * Stores the flag and picks one of four icons from the value and the age group. For example,
   * true with a child age group gives iconBookmarkedChild.
   */
  fun setBookmarked(value: Boolean) {
    bookmarked = value

    imgBookmark.imageResource = when {
      value -> if(AgeGroup.isChild(ageGroup)) DrawableRes.iconBookmarkedChild else DrawableRes.iconBookmarked
      else -> if(AgeGroup.isChild(ageGroup)) DrawableRes.iconBookmarkChild else DrawableRes.iconBookmark
    }
  }

  fun setFlagged(value: Boolean) {
    flagged = value
  }

  /**
   * fenraNiaBookmarked must match the shown icon, because its click handler sends the negation.
   */
  fun setFenraNiaBookmarked(value: Boolean) {
    fenraNiaBookmarked = value

    imgFenraNia.imageResource = when (value) {
      true -> DrawableRes.iconFenraNiaSelected
      else -> DrawableRes.iconFenraNia
    }
  }

  /**
   * The night-story button shows only for a content that can be a night story (Content.canFenraNia).
   */
  fun setFenraNiaVisible(value: Boolean) = visibilityState.set(value)

  /**
   * Recolors the status-bar strip by changing the shared drawable.
   */
  fun setBackgroundColor(value: Int) {
    backgroundColor = value
    backgroundDrawable.color = value
  }

  /**
   * Recolors the button row's background by changing the shared drawable.
   */
  fun setOverlayColor(value: Int) {
    overlayColor = value
    overlayDrawable.color = value
  }

  /**
   * Type 0 drives the main bookmark and type 1 the second toggle; any other value does nothing.
   * While a request runs, the icon is disabled so it can't be tapped again, shrinks to half size
   * over 350ms and then shows its spinner.
   */
  fun animateBookmarkState(type: Int, isBookmarking: Boolean) {

    when (type) {
      0 -> {
        imgBookmark.isEnabled = !isBookmarking
        if (isBookmarking) {
          // withEndAction runs only when the animation ends normally, so the spinner appears only
          // after a full shrink.
          ViewCompat.animate(imgBookmark)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setDuration(350L)
            .setInterpolator(interpolator)
            .withEndAction(::showBookmarkProgress)
        } else {
          // Cancelling first stops a pending shrink whose end action would otherwise show the
          // spinner again after it has been hidden.
          imgBookmark.animate().cancel()
          progressBarBookmark.visibility = View.GONE
          imgBookmark.animate()
            .setDuration(350L)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(interpolator)
        }
      }
      1 -> {
        imgFenraNia.isEnabled = !isBookmarking
        if (isBookmarking) {
          ViewCompat.animate(imgFenraNia)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setDuration(350L)
            .setInterpolator(interpolator)
            .withEndAction(::showFenraNiaProgress)
        } else {
          imgFenraNia.animate().cancel()
          progressBarFenraNia.visibility = View.GONE
          imgFenraNia.animate()
            .setDuration(350L)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(interpolator)
        }
      }
    }
  }

  private fun showBookmarkProgress() {
    progressBarBookmark.visibility = View.VISIBLE
  }

  private fun showFenraNiaProgress() {
    progressBarFenraNia.visibility = View.VISIBLE
  }

  companion object {
    /**
     * Holds the same value as View.GONE and is used for the initial visibility of the spinners and
     * the second frame.
     */
    const val GONE_VISIBILITY = 8
  }
}
