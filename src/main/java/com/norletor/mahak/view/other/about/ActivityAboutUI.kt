/*
 * Builds the About page as a code-created view tree. A header image sits behind a scroll view
 * whose transparent spacer lets the white content card scroll up over it. Scroll offsets arrive
 * through onScrollChanged, which moves the header and shows the toolbar. Setting about fills the
 * Markdown text, header picture and up to three link icons. Setting loading toggles the spinner,
 * which stays hidden once content exists.
 */
package com.norletor.mahak.view.other.about

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks
import app.ui.ColorRes
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import app.ui.extensions.openUrlInBrowser
import coil3.load
import coil3.request.crossfade
import com.norletor.mahak.model.About
import extensions.getThemeTypeface
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import markdown.MarkdownRenderer
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.ripple.roundDrawable

class ActivityAboutUI(context: Context) : BaseAnkoView(context), ScrollCallbacks {

    //region views
    private lateinit var imgHeader: ImageView
    /**
     * Markdown text view; it also auto-links any plain web URLs and email addresses in the
     * content.
     */
    private lateinit var txtContent: TextView
    /**
     * Icon views whose clicks open the matching link from the current about.
     */
    private lateinit var imgIcon1: ImageView
    private lateinit var imgIcon2: ImageView
    private lateinit var imgIcon3: ImageView
    private lateinit var progressBar: MaterialProgressBar
    /**
     * Toolbar overlay, added last so it draws above the header and scroll content.
     */
    private lateinit var toolbar: ToolbarAboutUI
    //endregion

    //region data
    private val headerHeight = (context.resources.displayMetrics.widthPixels * 0.5f).toInt()
    /**
     * The code blocks use the theme's Markdown typeface, falling back to Typeface.DEFAULT when the
     * theme defines none.
     */
    private val markdown = MarkdownRenderer(context) {
        it.setCodeTypeface(getThemeTypeface(context, StringRes.markdownTypeface) ?: Typeface.DEFAULT)
    }
    //endregion

    var about: About? = null
        set(value) {
            // The field is stored before binding, so the icon click listeners read the new value.
            field = value
            bindAbout(value)
        }

    var loading = false
        set(value) {
            field = value
            // Example: loading = true after content is bound still yields GONE, because about is
            // non-null.
            progressBar.visibility = if (value && about == null) View.VISIBLE else View.GONE
        }

    private val root: View

    init {
        // Card padding is 8dp and each link icon is 32dp square.
        val spacing = context.dip(8)
        val iconSize = context.dip(32)
        root = context.frameLayout {
            backgroundColorResource = ColorRes.background

            imgHeader = imageView {
                backgroundColor = 0xFFEAEAEF.toInt()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(matchParent, headerHeight) {
                // The 56dp offset puts the header below the toolbar row, which is also 56dp tall.
                topMargin = dip(56)
            }

            // The scroll view is added after the header, so it draws above it and its content
            // scrolls over the image.
            ankoView(::ObservableNestedScrollView, theme = 0) {
                isFillViewport = true
                // Scroll positions are sent back to onScrollChanged in this class.
                setScrollViewCallbacks(this@ActivityAboutUI)
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // The spacer is the header height plus the toolbar offset, so the card starts
                    // at the header's bottom edge.
                    space().lparams(matchParent, headerHeight + dip(56))
                    verticalLayout {
                        background = roundDrawable {
                            setFillColor(Color.WHITE)
                            cornerRadius = dip(8f)
                        }
                        setPadding(spacing, spacing, spacing, spacing)
                        gravity = Gravity.CENTER_HORIZONTAL
                        txtContent = ankoView(::AppCompatTextView, theme = 0) {
                            setPadding(spacing, spacing, spacing, spacing)
                            textSize = 16f
                            setLineSpacing(0f, 1.15f)
                            autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES
                        }
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            (1..3).forEach { index ->
                                imageView {
                                    when (index) {
                                        1 -> imgIcon1 = this
                                        2 -> imgIcon2 = this
                                        3 -> imgIcon3 = this
                                    }
                                    // The click reads about at click time, not at build time. A
                                    // click before any content is bound, or on an icon with no
                                    // link, does nothing.
                                    setOnClickListener {
                                        about?.apply {
                                            when (index) {
                                                1 -> openLink(slink1)
                                                2 -> openLink(slink2)
                                                3 -> openLink(slink3)
                                            }
                                        }
                                    }
                                }.lparams(iconSize, iconSize) {
                                    horizontalMargin = dip(16)
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            margin = spacing
                        }
                    }.lparams(matchParent, wrapContent)
                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent)

            progressBar = ankoView({
                MaterialProgressBar(it).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                    useIntrinsicPadding = false
                }
            }, theme = 0) {
                visibility = View.GONE
            }.lparams {
                // The spinner is centred, then lifted 64dp by the bottom margin.
                bottomMargin = dip(64)
                gravity = Gravity.CENTER
            }

            toolbar = ToolbarAboutUI(context)
            addView(toolbar.createView())

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    // Parallax: the header follows the scroll at a slower rate until it has scrolled out of view.
    override fun onScrollChanged(scrollY: Int) {
        // Worked case with headerHeight 540: scrollY 300 is under the 702 threshold, so the header
        // moves to −210. Any scrollY of 702 or more pins it at −540, its full height. Any positive
        // scroll shows the toolbar; returning to the top hides it.
        if (scrollY <= 0) {
            toolbar.setToolbarVisible(false)
            imgHeader.translationY = 0f
        } else if (scrollY < headerHeight * 1.3f) {
            toolbar.setToolbarVisible(true)
            imgHeader.translationY = -scrollY * 0.7f
        } else {
            toolbar.setToolbarVisible(true)
            imgHeader.translationY = -headerHeight.toFloat()
        }
    }

    private fun openLink(link: String?) {
        // A null link is ignored instead of being passed to the browser.
        if (link != null) {
            ctx.openUrlInBrowser(link)
        }
    }

    private fun bindAbout(about: About?){
        // A null value clears the picture, text and icons. The spinner state is left unchanged.
        if(about == null){
            imgHeader.setImageDrawable(null)
            txtContent.text = null
            imgIcon1.visibility = View.GONE
            imgIcon2.visibility = View.GONE
            imgIcon3.visibility = View.GONE
        }else{
            // Arriving content always hides the spinner.
            loading = false

            // With a null description the text view keeps whatever text it already had.
            about.description?.also { markdown.setMarkdown(txtContent, it) }

            imgHeader.load(about.pic) {
                // A failed load shows no image; a successful one fades in over 600 ms.
                error(null)
                crossfade(600)
            }

            // Each icon is shown and loaded when present. A missing icon is cleared and hidden
            // (GONE), so the row closes up around the remaining ones.
            about.sicon1.also { icon ->
                if (icon != null) {
                    imgIcon1.visibility = View.VISIBLE
                    imgIcon1.load(icon)
                } else {
                    imgIcon1.setImageDrawable(null)
                    imgIcon1.visibility = View.GONE
                }
            }

            about.sicon2.also { icon ->
                if (icon != null) {
                    imgIcon2.visibility = View.VISIBLE
                    imgIcon2.load(icon)
                } else {
                    imgIcon2.setImageDrawable(null)
                    imgIcon2.visibility = View.GONE
                }
            }

            about.sicon3.also { icon ->
                if (icon != null) {
                    imgIcon3.visibility = View.VISIBLE
                    imgIcon3.load(icon)
                } else {
                    imgIcon3.setImageDrawable(null)
                    imgIcon3.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Returns the tree built once in init; it is not rebuilt on each call.
     */
    override fun createView() = root

}
