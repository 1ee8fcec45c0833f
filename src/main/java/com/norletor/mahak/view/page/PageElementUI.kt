/*
 * Builds one page element: a rounded frame with a background picture stretched to the element's
 * height, and a vertical content column that holds an optional clickable header followed by
 * whatever a subclass adds in layoutContent. The whole view tree is built in init, so
 * layoutContent runs inside this class's constructor, before a subclass's own properties are
 * initialized. Data enters through setElementData, which calls bindElement. bindElement pushes
 * icon, title, description and count into observable text states that the header views observe. It
 * then refills the shared items list and hands the element to the lazily created adapter, whose
 * factory lambdas build the individual item views on demand.
 */
package com.norletor.mahak.view.page

import app.helpers.PageItemSizer
import app.data.ResourceIds
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import app.ui.clickableBackground
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElementWithItemData
import com.norletor.mahak.model.PageItem
import extensions.addAllNotNull
import extensions.setDebouncedClickListener
import logging.Logger
import observable.LongObservable
import observable.ObservableText
import pageview.PageCallback
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

/**
 * Base for element views; subclasses only supply the body through layoutContent, while config and
 * callback are shared with every item view this class creates.
 */
abstract class PageElementUI(
    context: Context,
    protected val config: PageConfig,
    protected val callback: PageCallback
) : BaseAnkoView(context) {

    private var elementData: PageElementWithItemData? = null
    /**
     * Each state is written by bindElement; the header views built in init subscribe to icon,
     * title and count so they update without rebuilding the layout.
     */
    private val iconState = ObservableText()
    private val titleState = ObservableText()
    private val descState = ObservableText()
    private val countState = ObservableText()
    /**
     * clickedItemId below reads and writes its value through this observable by property
     * delegation.
     */
    val clickedItemIdState = LongObservable()
    var clickedItemId: Long by clickedItemIdState
    val clickedItemIdStateProp get() = clickedItemIdState
    val clickedItemIdStateProp2 get() = clickedItemId


    /**
     * Receives the vertical content column after any header has been added to it, so views added
     * here appear below the header; called from init.
     */
    abstract fun layoutContent(parent: LinearLayout)

    /**
     * The adapter is created with this same list object, so bindElement clears and refills it in
     * place and then notifies the adapter rather than handing over a new list.
     */
    private val items = mutableListOf<com.norletor.mahak.model.PageItemData>()
    /**
     * Element view types 11, 12 and 13 get no adapter, so itemUi stays null and both bindElement
     * and the header click skip it; every other type gets an adapter wired to the lambdas below.
     */
    private fun createItemGroup(): PageAdapter? {

        return when (config.eViewType) {

            11,
            12,
            13 -> null

            else -> PageAdapter.FACTORY.create(
                config,
                items,
                callback,
                { createAddItemUI() },
                { createHeaderItemUI() },
                { createAllItemUI() },
                { createTemplateItemUI() },
                { getFullSpanItem() },
                { getItemUI() }
            )
        }
    }

    /**
     * The header item is sized with the same full-span flag that getFullSpanItem passes to
     * getItemUI.
     */
    private fun createHeaderItemUI(): PageItemHeaderUI {

        return PageItemHeaderUI(
            context,
            config,
            callback,
            PageItemSizer.INSTANCE.getItemSize(context, config, true)
        )
    }


    /**
     * iViewType 1 gives the vertical template, 2 the horizontal one, and any other value,
     * including unknown ones, the frame template.
     */
    private fun createTemplateItemUI(): PageItemTemplateUI {

        return when (config.iViewType) {

            1 -> PageItemTemplateVerticalUI(context, config)
            2 -> PageItemTemplateHorizontalUI(context, config)
            else -> PageItemTemplateFrameUI(context, config)
        }
    }

    /**
     * Size is computed first and shared by whichever view is chosen; for example iViewType 2 with
     * isFillSpan false yields PageItemHorizontalUI with the normal item size, and setElement links
     * the item back to this element.
     */
    private fun getItemUI(isFillSpan: Boolean = false): PageItemUI {

        val x = PageItemSizer.INSTANCE.getItemSize(context, config, isFillSpan)
        val ui = when (config.iViewType) {

            1 -> PageItemVerticalUI(
                context,
                config,
                callback,
                x
            )
            2 -> PageItemHorizontalUI(context, config, callback, x)
            else -> PageItemFrameUI(context, config, callback, x)
        }
        ui.setElement(this)
        return ui
    }

    private fun createAllItemUI(): PageItemAllUI {

        return PageItemAllUI(context, config, callback)
    }

    private fun createAddItemUI(): PageItemAddUI {

        return PageItemAddUI(context, config, callback)
    }

    private fun getFullSpanItem(): PageItemUI {
        return getItemUI(true)
    }

    /**
     * A null element sets all texts to null and leaves items empty; reading itemUi here creates
     * the adapter on the first bind if nothing has touched it yet.
     */
    protected open fun bindElement(element: PageElementWithItemData?) {

        iconState.update(element?.icon)
        titleState.update(element?.title)
        descState.update(element?.desc)
        countState.update(element?.totalCount?.toString())

        items.clear()
        addAllNotNull(element?.items, items)
        Logger.log("on set element ${element?.title}. item size:${items.size}")
        itemUi?.apply {

            // The header click handler reads this pageElement, so until the first bind a header
            // click reports nothing.
            this.pageElement = element?.toPageElement()
            notifyDataSetChanged()
        }
    }

    /**
     * Public entry point for new data; stores the value and rebinds every view.
     */
    fun setElementData(value: PageElementWithItemData?) {
        elementData = value
        bindElement(value)
    }

    /**
     * The lazy result is cached, including a null result, so for view types 11 to 13 the adapter
     * is never retried.
     */
    private val itemUiLazy = lazy {

        createItemGroup()
    }


    val itemUi by itemUiLazy

    /**
     * Built once in init and handed out by createView.
     */
    private val rootView: View

    init {

        // 4dp, used only as the count's bottom margin when the "all" title is also shown.
        val padding = context.dip(4)
        val foreground = config.getElementForegroundColor(context)
        val iconRadius = config.getElementIconRadius(context)
        val internals = AnkoInternals
        val root = RoundedFrameLayout(internals.wrapContextIfNeeded(context, 0))
        Logger.log("element viewType:${config.eViewType} bgPic:${config.eBgPic}")
        root.radiuses = config.getElementRadius(context).toFloatArray8()

        root.borderSize = 0F

        // The background colour shows behind, and in place of, the picture; FIT_XY stretches the
        // picture to whatever height the layout listener assigns.
        val background = AnkoFactories.IMAGE_VIEW(internals.wrapContextIfNeeded(internals.getContext(root), 0)) as ImageView
        background.backgroundColor = config.getElementBackgroundColor()
        background.scaleType = ImageView.ScaleType.FIT_XY
        SingletonImageLoader.get(background.context).enqueue(ImageRequest.Builder(background.context).data(config.eBgPic).target(background).build())
        internals.addView(root, background)
        val img = root.applyLayoutSize(background, matchParent, wrapContent)

        // Keeps the background image as tall as the element itself.
        root.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->

            if (top != oldTop || bottom != oldBottom) {

                Logger.log("on changed item layout ${config.eViewType}: top:$top, bottom:$bottom, oldTop:$oldTop, oldBottom:$oldBottom")
                // For example top 40 and bottom 340 give a height of 300; layout params are
                // reassigned only when the height differs, because each reassignment requests
                // another layout pass.
                val height = bottom - top
                val layoutParams = img.layoutParams
                if (layoutParams.height != height) {
                    layoutParams.height = height
                    img.layoutParams = layoutParams
                }
            }
        }

        // Vertical column that holds the header, if any, and then the subclass content.
        val content = AnkoFactories.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(root), 0)) as _LinearLayout

        if (config.hasElementHeader()) {

            val header = AnkoFactories.LINEAR_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(content), 0)) as _LinearLayout

            header.background = header.clickableBackground()

            header.gravity = Gravity.CENTER_VERTICAL
            config.getElementHeaderPaddings(context).setViwePadding(header)

            // Does nothing when the element has no adapter or has not been bound yet.
            header.setDebouncedClickListener {

                itemUi?.pageElement?.let {

                    callback.onElementClick(context, it)
                }
            }

            if (config.hasElementIcon()) {

                val icon = RoundedImageView(internals.wrapContextIfNeeded(internals.getContext(header), 0))
                icon.scaleType = ImageView.ScaleType.CENTER_CROP
                icon.radiuses = iconRadius.toFloatArray8()

                // Every change of the icon URL starts a new image load into the same view.
                iconState.observe { _, url ->

                    SingletonImageLoader.get(icon.context).enqueue(ImageRequest.Builder(icon.context).data(url).target(icon).build())
                }
                internals.addView(header, icon)
                // Icon size comes from eIconWidth and eIconHeight in dp, with an 8dp gap before
                // the title.
                val iconParams = LinearLayout.LayoutParams(
                    header.context.dip(config.eIconWidth),
                    header.context.dip(config.eIconHeight)
                )
                iconParams.marginEnd = header.context.dip(8)
                icon.layoutParams = iconParams
            }

            if (config.hasElementTitle()) {

                val title = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(header), 0))
                title.textAppearance = StringRes.headerTitle
                title.textColor = foreground

                title.includeFontPadding = false

                titleState.observe { _, value ->

                    title.text = value
                }
                internals.addView(header, title)
                header.lparams(title, wrapContent, wrapContent)
            }

            // A zero-width space with weight 1 takes the leftover width, pushing the "all" title
            // and count to the end of the header.
            header.lparams(header.space(), 0, 1, 1F)

            if (config.hasElementAllTitle()) {

                val allTitle = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(header), 0))
                allTitle.textAppearance = StringRes.headerTitle
                allTitle.textResource = ResourceIds.allTitle
                allTitle.textColor = foreground
                allTitle.includeFontPadding = false
                internals.addView(header, allTitle)
                header.lparams(allTitle, wrapContent, wrapContent)
            }

            if (config.hasElementAllCount()) {

                val count = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(header), 0))
                count.textAppearance = StringRes.headerCount
                count.textColor = foreground
                count.includeFontPadding = false

                countState.observe { _, value ->

                    count.text = value
                }
                internals.addView(header, count)
                val countParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
                // The extra bottom margin applies only when the count sits next to the "all"
                // title.
                if (config.hasElementAllTitle()) {

                    countParams.bottomMargin = padding
                }
                countParams.marginStart = header.context.dip(2)
                count.layoutParams = countParams
            }

            internals.addView(content, header)
            val headerParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            config.setElementHeaderLayoutMargin(context, headerParams)
            header.layoutParams = headerParams
        }

        // Called after the header is added so the subclass content follows it in the column.
        layoutContent(content)
        internals.addView(root, content)
        root.applyLayoutSize(content, matchParent, wrapContent)
        internals.addView(context, root)

        // Outer margins of the whole element come from config.
        val rootParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        config.setElementLayoutMargin(context, rootParams)
        root.layoutParams = rootParams
        rootView = root
    }

    override fun createView(): View {

        return rootView
    }

}
