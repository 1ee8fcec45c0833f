/*
 * Builds, in code, the portrait view for one page of an image book and refills it for each page
 * through bindPage. The root frame stacks three layers: a scroll view holding the page picture, a
 * nested scroll view of page text drawn over it with a transparent spacer so the text starts below
 * the picture area, and a bottom panel of narrator avatars. Scrolling the text layer fades a top
 * shadow in and out through setTopShadowVisible. Clicks on the voice panel go back through the
 * PageActions callback using the page stored by the latest bindPage call, so until bindPage sets a
 * page those clicks do nothing.
 */
package com.norletor.mahak.view.reader.imagebook

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import profile.labelRes
import app.data.NetworkMonitor
import app.data.R as CommonR
import org.jetbrains.anko.dipF as dipFloat
import org.jetbrains.anko.space as spaceView
import app.logging.Logger
import app.recycler.ObservableNestedScrollView
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.BuildConfig
import com.norletor.mahak.R
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import extensions.getFont
import extensions.setDebouncedClickListener
import java.io.File
import markdown.MarkdownRenderer
import markdown.setMarkdownText
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ui.imagebook.PageActions
import ui.ripple.circleDrawable

/**
 * Both scroll layers get the same touchListener, so gestures reach it whichever layer is touched;
 * callback supplies the editable flag and receives refresh and page-selection events.
 */
class ItemImageBookPagePortraitUI(
    context: Context, private val callback: PageActions, touchListener : View.OnTouchListener
) : BaseAnkoView(context) {

    private lateinit var imgPic : ImageView
    private lateinit var imgPicSpace : View
    private lateinit var txtContent : TextView
    private lateinit var topShadow : View
    private lateinit var lytContent : ViewGroup
    private lateinit var lytSelectVoice : ViewGroup
    private lateinit var lytVoices : LinearLayout
    private lateinit var txtSelect : TextView
    private lateinit var txtEmpty : TextView
    /**
     * Built lazily, so a renderer is created only once a markdown page is bound.
     */
    private val markdownRenderer: MarkdownRenderer by lazy { createMarkdownRenderer(context) }
    /**
     * Last bound page; the click handlers read it and do nothing while it is null.
     */
    private var page : ImageBook.Page? = null
    private var position : Int = 0
    /**
     * Holds the shadow's current target state so setTopShadowVisible starts an animation only when
     * the state flips, not on every scroll event.
     */
    private var topShadowShown : Boolean = false
    /**
     * Height of the picture area, five eighths of the screen height: on a screen 1920 pixels tall
     * this is 1200 pixels.
     */
    private var pageHeight = (context.resources.displayMetrics.heightPixels*0.625f).toInt()

    private val rootView: View = with(context) {
        val shadowHeight = dip(6)
        frameLayout {
            backgroundColorResource = R.color.page_background
            scrollView {
                isFillViewport = true
                overScrollMode = View.OVER_SCROLL_NEVER

                frameLayout {
                    // Blank 56dp strip that pushes the picture down from the top edge.
                    spaceView().lparams(matchParent, dip(56))
                    imgPic = imageView {
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        // Hidden until bindPage finds a picture path.
                        visibility = View.GONE
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent)

                setOnTouchListener(touchListener)
            }

            lytContent = ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                isFillViewport = true
                setFadingEdgeLength(dip(70))
                setVerticalFadingEdgeEnabled(true)
                overScrollMode = View.OVER_SCROLL_NEVER
                // Any positive scroll offset shows the shadow; scrolling back to offset 0 hides it
                // again.
                setScrollViewCallbacks { setTopShadowVisible(it > 0) }

                verticalLayout {
                    frameLayout {
                        spaceView().lparams(matchParent, dip(50))
                        // Transparent spacer that stands in for the picture area, so on pages with
                        // a picture the text begins below it and scrolls up over the image; its
                        // height leaves room for the shadow, so spacer plus shadow come to
                        // pageHeight, e.g. 1200 pixels minus dip(6).
                        imgPicSpace = view {
                            visibility = View.GONE
                        }.lparams(matchParent, pageHeight - shadowHeight)
                    }.lparams(matchParent, wrapContent)
                    topShadow = view {
                        backgroundResource = R.drawable.top_shadow
                        // Starts invisible; setTopShadowVisible only animates alpha, so the shadow
                        // always keeps its place in the layout.
                        alpha = 0f
                    }.lparams(matchParent, shadowHeight)
                    txtContent = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = R.style.PageContent
                        backgroundColorResource = R.color.page_background
                        val contentPadding = dip(16)
                        setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
                        textSize = 16f
                        // The custom bold font is applied only for these three build flavors;
                        // every other flavor keeps the typeface from the PageContent style.
                        if(NetworkMonitor.AppFlavor.AMEHRABANI.value() == BuildConfig.FLAVOR
                            || NetworkMonitor.AppFlavor.ALEFBAZI.value() == BuildConfig.FLAVOR
                            || NetworkMonitor.AppFlavor.TOOTAK.value() == BuildConfig.FLAVOR) {
                            typeface = getFont(context, resources.getIdentifier("estedad_bold_fd", "font", context.packageName))
                        }
                    }.lparams(matchParent, wrapContent)
                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

                setOnTouchListener(touchListener)
            }.lparams(matchParent, matchParent)

            lytSelectVoice = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE
                txtSelect = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textSize = 16f
                    textResource = CommonR.string.select_voice
                    visibility = View.GONE
                    setDebouncedClickListener {
                        onPageClicked()
                    }
                }.lparams(wrapContent, wrapContent) {
                    margin = dip(16)
                }
                txtEmpty = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = R.color.empty_voice_text
                    textResource = CommonR.string.empty_voice_list
                    visibility = View.GONE
                    setDebouncedClickListener {
                        onSelectVoiceClicked()
                    }
                }.lparams(wrapContent, wrapContent)
                lytVoices = linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    padding = dip(16)
                    clipToPadding = false
                    setDebouncedClickListener {
                        onPageTapped()
                    }

                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
                // Lifts the voice panel 132dp in total above the bottom edge.
                bottomMargin = dip(6+105+21)
            }
        }
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    private fun createMarkdownRenderer(context: Context): MarkdownRenderer {
        return MarkdownRenderer(context)
    }

    /**
     * Returns the same prebuilt tree every time, so the createView() calls in bindPage only
     * recolor the root frame rather than building new views.
     */
    override fun createView(): View {
        return rootView
    }

    /**
     * Each fade takes 100 ms; asking for the state that is already shown does nothing.
     */
    fun setTopShadowVisible(visible: Boolean) {
        if (visible) {
            if (!topShadowShown) {
                topShadowShown = true
                topShadow.animate().alpha(1f).setDuration(100).start()
            }
        } else if (topShadowShown) {
            topShadowShown = false
            topShadow.animate().alpha(0f).setDuration(100).start()
        }
    }

    /**
     * Resets and refills every layer for the given page. A null page clears the text, hides every
     * layer and restores the default background. Otherwise a page with pictures shows its first
     * one and ignores color, while a page without pictures uses color for both the root and the
     * text background. Text appears only when showText is true and page.text is a non-empty file
     * path, and the voice panel appears only at position 0.
     */
    fun bindPage(
        color: String?, isMarkdown: Boolean, showText: Boolean,
        page: ImageBook.Page?, voices: List<Metadata>?, position: Int
    ) {
        this.page = page
        this.position = position

        // Cleared first so rebinding a reused view does not append avatars after those of the
        // previous page.
        lytVoices.removeAllViews()

        if (page == null) {
            createView().backgroundColorResource = R.color.page_background
            imgPic.visibility = View.GONE
            imgPicSpace.visibility = View.GONE
            txtContent.text = null
            lytContent.visibility = View.GONE
            lytSelectVoice.visibility = View.GONE
        } else {
            // Load the page image
            if (page.pics.isEmpty()) {
                // Set background color of the layout to page's color
                Logger.AppLogging.log("page has not pic")
                Logger.AppLogging.log("page color $color")
                imgPic.visibility = View.GONE
                imgPicSpace.visibility = View.GONE

                // Any exception from parsing, such as a malformed string, falls back to the
                // default page background; "#FFEEDD" would color both views, "pinkish" would not.
                runCatching {
                    val pageBg = Color.parseColor(color)
                    createView().backgroundColor = pageBg
                    txtContent.backgroundColor = pageBg
                }.fold(
                    onSuccess = {},
                    onFailure = {
                        createView().backgroundColorResource = R.color.page_background
                        txtContent.backgroundColorResource = R.color.page_background
                    }
                )

            } else {
                Logger.AppLogging.log("page has pic: ${page.pics[0]}")
                createView().backgroundColorResource = R.color.page_background
                txtContent.backgroundColorResource = R.color.page_background
                // Only the first entry of pics is loaded, and it is read as a local file path.
                val imgFile = File(page.pics[0])
                imgPic.load(imgFile)
                imgPic.visibility = View.VISIBLE
                imgPicSpace.visibility = View.VISIBLE
            }

            // Whether voice recording is allowed
            val allowRecording = callback.isEditable
            Logger.AppLogging.log("allow Voice recording? $allowRecording")

            // Extract page content
            val text = page.text
            if (showText && text != null && !text.isEmpty()) {
                // Load page content from file
                val content = runCatching { File(text).readText() }.getOrNull()
                if (isMarkdown) {
                    txtContent.setMarkdownText(markdownRenderer, content)
                } else {
                    txtContent.text = content
                }
                lytContent.visibility = View.VISIBLE
            } else {
                lytContent.visibility = View.GONE
                txtContent.text = null
            }

            // Show voices
            if(position == 0) {
                // Only the page at position 0 carries the voice panel; every other position hides
                // it.
                lytSelectVoice.visibility = View.VISIBLE
                if(voices != null && !voices.isEmpty()) {
                    txtEmpty.visibility = View.GONE
                    txtSelect.visibility = View.VISIBLE
                    lytVoices.apply {
                        val itemSize = dip(40)
                        val avatarShadowRadius = context.dipFloat(5f)
                        val itemMargin = dip(10)
                        voices.forEach {
                            // One white, shadowed circular frame per voice, padded 10dp on each
                            // side around a 40dp round avatar, so each frame is 60dp wide.
                            frameLayout {
                                background = circleDrawable {
                                    setFillColor(Color.WHITE)
                                    shadowRadius = avatarShadowRadius
                                    shadowDx = 0f
                                    val border = dip(10)
                                    this@frameLayout.setPadding(border, border, border, border)
                                }

                                ankoView({ ctx -> RoundedImageView(ctx) }, theme = 0) {
                                    Logger.AppLogging.log("narrator avatar: "+it.user.avatar)
                                    circle = true
                                    load(it.user.avatar) {
                                        // The user's label resource is shown while the avatar
                                        // loads and kept if loading fails.
                                        placeholder(it.user.labelRes())
                                        error(it.user.labelRes())
                                    }
                                }.lparams(itemSize, itemSize)

                            }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                // Margins of minus 10dp on both sides pull neighbours together, so
                                // with two 60dp frames the second starts 40dp after the first and
                                // they overlap by 20dp.
                                horizontalMargin = -itemMargin
                            }
                        }

                    }
                } else {
                    Logger.AppLogging.log("voice list is null or empty")
                    txtSelect.visibility = View.GONE
                    // The empty-list hint, which triggers a refresh when clicked, appears only
                    // when the callback reports the book as editable.
                    txtEmpty.visibility = if (allowRecording) View.VISIBLE else View.GONE
                }

            } else {
                lytSelectVoice.visibility = View.GONE
            }

        }
    }

    private fun onSelectVoiceClicked() {
        callback.onRefresh()
    }

    /**
     * Called when the select text is clicked.
     */
    private fun onPageClicked() {
        // Sends the stored page's own index, not the position passed to bindPage; onPageTapped
        // does the same.
        page?.let{callback.onPageSelected(it.index)}
    }

    /**
     * Called when the voices row is clicked.
     */
    private fun onPageTapped() {
        page?.let {callback.onPageSelected(it.index)}
    }
}
