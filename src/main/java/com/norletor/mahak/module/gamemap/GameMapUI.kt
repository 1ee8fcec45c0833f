/*
 * Builds a full-screen map page as a stack of views inside one FrameLayout: a GameMapView at the
 * bottom, then a back-button bar, and above them retry, empty and progress overlays. The owner
 * calls applyPageConfig to set zoom, fit and content size, and calls showPictures and showItems as
 * data arrives. setLoading and setRetryVisible switch the overlays on and off. The items list
 * filled by showItems is the shared state behind those switches: while it holds anything, neither
 * the progress bar nor the retry overlay can become visible.
 */
package com.norletor.mahak.module.gamemap

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import extensions.addAllNotNull
import extensions.color
import extensions.dpToPx
import extensions.invokeBackPressed
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import localization.StringRes
import ui.Colors
import ui.Drawables
import ui.itemBackground
import extensions.onClick
import ui.ripple.rippleDrawable
import app.gamemap.GameMapItem

class GameMapUI constructor(context: Context, refresh: () -> Unit) : BaseAnkoView(context) {

    private lateinit var gameMapView: GameMapView
    private lateinit var progressBar: MaterialProgressBar
    private var currentPage: Page? = null
        private set
    private lateinit var lytRetry: ViewGroup
    private var retryVisible = false
    private var loading = false
    private val items = ArrayList<Any>()
    private lateinit var lytEmpty: ViewGroup
    /**
     * Built once in init and returned by createView, so every createView call hands back this same
     * view instance.
     */
    private val root: View

    init {
        val buttonSize = context.dip(56)
        // FrameLayout children are drawn in the order they are added, so the progress bar, added
        // last, sits on top of the retry and empty overlays and the map.
        root = context.frameLayout {
            gameMapView = ankoView({ GameMapView(context) }, theme = 0) {
            }.lparams(matchParent, matchParent)
            linearLayout {
                padding = dip(8)
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    background = rippleDrawable(colorStateList = ColorStateList.valueOf(context.color(Colors.ripple))) {
                        circle = true
                    }
                    imageResource = Drawables.back
                    supportImageTintList = ColorStateList.valueOf(Color.BLACK)
                    val imagePadding = dip(8)
                    setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
                    onClick {
                        invokeBackPressed(context)
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56)) {
                topMargin = dip(24)
            }

            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                // The overlay hides itself before calling refresh, so if that refresh fails as
                // well, the owner must call setRetryVisible(true) again to show it.
                setOnClickListener {
                    visibility = View.GONE
                    refresh.invoke()
                }
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = Drawables.retry
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, Colors.retryIcon))
                }.lparams(buttonSize, buttonSize)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = StringRes.retry
                    textColorResource = Colors.secondaryText
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = Drawables.empty
                    supportImageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, Colors.secondaryText))
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = Colors.emptyText
                    textResource = StringRes.noItems
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dpToPx(30)
                }
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            progressBar = ankoView({
                MaterialProgressBar(it).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(it, 2.0F, true, 0.0F, false)
                    useIntrinsicPadding = false
                }
            }, theme = 0) {
                // Starts hidden; only setLoading(true) with no items shows it.
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = root

    fun showPictures(pics: List<android.graphics.drawable.Drawable>?) {
        // Hiding the progress bar here means the spinner goes away as soon as pictures arrive,
        // even if showItems has not run yet.
        progressBar.visibility = View.GONE
        gameMapView.setBackground(pics)
    }

    fun applyPageConfig(pageConfig: PageConfig?) {
        // A null config leaves the map's current zoom, fit, colour and size as they are.
        if (pageConfig != null) {
            gameMapView.isZoomEnabled = pageConfig.iIsZoomable
            gameMapView.maxZoom = pageConfig.iMaxZoom
            gameMapView.minZoom = pageConfig.iMinZoom
            // Only codes 0, 1 and 2 are accepted. Any other value throws IllegalArgumentException
            // out of applyPageConfig, before the background colour and content size are applied.
            gameMapView.scaleType = when (pageConfig.eFitType) {
                0 -> GameMapView.ContentFit.FIT_START
                1 -> GameMapView.ContentFit.FIT_END
                2 -> GameMapView.ContentFit.FIT_CENTER
                else -> throw IllegalArgumentException("fit type is wrong:${pageConfig.eFitType}")
            }
            // The page's pageBackground colour is passed in as the fallback value to
            // getElementBackgroundColor.
            gameMapView.setBackgroundColor(pageConfig.getElementBackgroundColor(context.color(Colors.pageBackground)))
            val displayMetrics = context.resources.displayMetrics
            // The content width is the screen width, and the height is eRatio times that width,
            // truncated. For example, 1080 px with an eRatio of 0.75 gives 810, and an eRatio of
            // 0.3333 gives 359.
            gameMapView.setContentSize(
                displayMetrics.widthPixels,
                (pageConfig.eRatio * displayMetrics.widthPixels).toInt()
            )
        }
    }

    fun showItems(items: List<GameMapItem>) {
        progressBar.visibility = View.GONE
        // All three overlays are hidden whatever the list contains, so an empty list still leaves
        // the map with no overlay showing.
        lytEmpty.visibility = View.GONE
        lytRetry.visibility = View.GONE
        // Clearing first makes items reflect only the latest call. That is what setLoading and
        // setRetryVisible check, while the map itself receives the list argument unchanged.
        this.items.clear()
        addAllNotNull(items, this.items)
        gameMapView.setItems(items)
    }

    // The progress bar only shows while nothing has been loaded yet.
    fun setLoading(value: Boolean) {
        loading = value
        // Starting a load hides the retry overlay. Ending one does not bring it back; only
        // setRetryVisible does that.
        if (value) lytRetry.visibility = View.GONE
        progressBar.visibility =
            if (value && items.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setCurrentPage(page: Page?) {
        currentPage = page
    }

    fun setRetryVisible(value: Boolean) {
        retryVisible = value
        // A request to show the retry overlay is ignored once items holds anything. For example,
        // showItems with two items followed by setRetryVisible(true) leaves it hidden.
        lytRetry.visibility = if (value && items.isEmpty()) View.VISIBLE else View.GONE
    }

}
