/*
 * Renders one learning page of an image book: a picture fitted to the width near the top, and a
 * rounded white text bubble over it. bind never changes the views directly. Instead it writes the
 * page's image file, text and visibility into observables, and listeners registered while root is
 * built push each new value onto the image view or the bubble. The text is read from a file whose
 * path is in page.text. It goes either through the markdown renderer or straight into the view, as
 * chosen on each call.
 */
package com.norletor.mahak.view.reader.imagebook

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.base.BaseAnkoView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.BuildConfig
import com.norletor.mahak.R
import com.norletor.mahak.model.ImageBook
import config.AppConfig
import drawable.roundDrawable
import dsl.appCompatTextView
import dsl.backgroundColor
import dsl.backgroundColorResource
import dsl.dip
import dsl.dpToPxFloat
import dsl.frameContainer
import dsl.horizontalMargin
import dsl.imageView
import dsl.matchParent
import dsl.padding
import dsl.paddingVertical
import dsl.textColorResource
import dsl.textSizeDimen
import dsl.wrapContent
import extensions.getColorCompat
import extensions.getFont
import extensions.parseColorOrDefault
import logging.Logger
import markdown.MarkdownRenderer
import markdown.setMarkdownText
import observable.ObservableBoolean
import observable.ObservableReportPost
import observable.ObservableText
import ui.imagebook.PageActions
import java.io.File

class ItemImageBookPageLearnUI(
    context: Context,
    private val callback: PageActions,
    touchListener: View.OnTouchListener
) : BaseAnkoView(context) {

    private var page: ImageBook.Page? = null
    private var position: Int = 0

    /**
     * Created only when the first markdown text arrives, so plain-text pages never build a
     * renderer.
     */
    private val markdownRenderer: MarkdownRenderer by lazy { createMarkdownRenderer(context) }

    /**
     * These observables must stay declared above root. Root's initializer registers listeners on
     * them, and Kotlin runs property initializers in declaration order.
     */
    private val imageFile: ObservableReportPost<File?> = ObservableReportPost(null)
    private val markdownText: ObservableText = ObservableText()
    private val plainText: ObservableText = ObservableText()
    private val showText: ObservableBoolean = ObservableBoolean()

    private fun createMarkdownRenderer(context: Context) = MarkdownRenderer(context)

    private val root: View = with(context) {
        frameContainer {
            setOnTouchListener(touchListener)

            imageView {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER

                // Every file value that bind sets, null included, starts a new Coil request for
                // this view.
                imageFile.addListener { _, file ->
                    SingletonImageLoader.get(this.context).enqueue(
                        ImageRequest.Builder(this.context)
                            .data(file)
                            .target(this)
                            .build()
                    )
                }

            }.lparams(matchParent, wrapContent) {
                topMargin = dip(24)
                gravity = Gravity.CENTER
            }

            appCompatTextView {
                background = roundDrawable {
                    setCornerRadius(dpToPxFloat(36f))
                    setFillColor(Color.WHITE)
                }
                textSizeDimen = R.dimen.learn_text_size
                // The bubble ends up with 40dp of horizontal and 4dp of vertical padding, because
                // paddingVertical replaces the top and bottom values set just before it.
                padding = dip(40)
                paddingVertical = dip(4)
                textColorResource = R.color.text_primary
                includeFontPadding = false
                gravity = Gravity.CENTER
                // larger text for the flavors that use the bundled font
                textSize = if (BuildConfig.FLAVOR == AppConfig.Flavor.ALEFBAZI.fontName
                    || BuildConfig.FLAVOR == AppConfig.Flavor.AMEHRABANI.fontName
                    || BuildConfig.FLAVOR == AppConfig.Flavor.TOOTAK.fontName
                ) 63f else 42f
                visibility = View.GONE

                // The same three flavors also switch to the estedad_bold_fd font, which is looked
                // up by name at runtime in the app's own package.
                if (BuildConfig.FLAVOR == AppConfig.Flavor.AMEHRABANI.fontName
                    || BuildConfig.FLAVOR == AppConfig.Flavor.ALEFBAZI.fontName
                    || BuildConfig.FLAVOR == AppConfig.Flavor.TOOTAK.fontName
                )
                    typeface =
                        context.getFont(resources.getIdentifier("estedad_bold_fd", "font", context.packageName))

                plainText.addListener { _, text ->
                    this.text = text
                }

                markdownText.addListener { _, text ->
                    Logger.debug("markdown content:$text")
                    this.setMarkdownText(markdownRenderer, text)
                }

                // The bubble starts as GONE, and only this listener makes it visible.
                showText.addListener { _, isShow ->
                    visibility = if (isShow) View.VISIBLE else View.GONE
                }

            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                topMargin = dip(70)
                horizontalMargin = dip(16)
            }
        }
    }.also {
        it.layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            matchParent
        )
    }

    override fun createView(): View {
        return root
    }

    /**
     * isMarkdown picks which observable receives the text; showText decides whether the text file
     * is read at all.
     */
    fun bind(
        isMarkdown: Boolean,
        showText: Boolean,
        page: ImageBook.Page?,
        position: Int,
    ) {
        this.page = page
        this.position = position

        // An empty slot gets the default background, no picture and a hidden bubble, and the text
        // channel chosen by isMarkdown is cleared.
        if (page == null) {
            createView().backgroundColorResource = R.color.page_background
            imageFile.set(null)
            this.showText.set(false)

            if (isMarkdown)
                markdownText.set(null)
            else
                plainText.set(null)

        } else {
            val defaultColor = context.getColorCompat(R.color.page_background)

            // page.color is parsed with the default page background as the fallback, and a null
            // color falls back to the same default.
            createView().backgroundColor = page.color?.parseColorOrDefault(defaultColor) ?: defaultColor

            // Only the first picture path is used; an empty pics list clears the image.
            imageFile.set(page.pics.getOrNull(0)?.let { File(it) })

            if (showText) {
                // page.text holds a file path. Any read failure gives null instead of throwing,
                // and the bubble is then hidden.
                val text = runCatching { File(page.text).readText() }.getOrNull()
                // An empty file also hides the bubble.
                this.showText.set(!text.isNullOrEmpty())

                if (isMarkdown)
                    markdownText.set(text)
                else
                    plainText.set(text)
            } else {
                this.showText.set(false)
            }
        }
    }
}
