/*
 * Shows a page element as a zoomable map of item views placed at configured coordinates.
 * layoutContent builds the GameMapView, sized from the screen width and set up with the configured
 * zoom and fit. bindElement then rebuilds the map's item list, pairing each page item with the
 * coordinate entry at the same index. Each map item carries a factory that builds its view through
 * PageItemFrameUI when the map calls it.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.norletor.mahak.model.LayoutSize
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElementWithItemData
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.module.gamemap.GameMapView
import logging.Logger
import app.gamemap.GameMapItem as MapItem
import pageview.PageCallback
import viewdsl.matchParent
import viewinternals.ViewInternals

class PageElementGameMapUI(
    context: Context,
    config: PageConfig,
    callback: PageCallback
) : PageElementUI(context, config, callback) {

    /**
     * Assigned in layoutContent. Reading it before then throws, so layoutContent has to run before
     * bindElement.
     */
    private lateinit var gameMapView: GameMapView

    private fun updateMapItems(pageElement: PageElementWithItemData?) {
        // Clearing first means a null element, missing items or missing coordinates leave the map
        // empty rather than showing the previous items.
        gameMapView.setItems(emptyList())
        if (pageElement == null) {
            return
        }
        val items = pageElement.items ?: return
        val itemsCoords = config.itemsCoord ?: return
        val mapItems = items.mapIndexed { i, pageItem ->
            val pair = itemsCoords[i]
            pageItem as PageItem
            // A coordinate entry without its own width or height falls back to the configured
            // media size.
            val width = pair.width ?: config.iMediaWidth
            val height = pair.height ?: config.iMediaHeight
            val ui: () -> View = {
                createItemView(
                    width,
                    height,
                    this,
                    pageElement,
                    pageItem,
                    i
                )
            }
            MapItem(
                pageItem.id,
                ui,
                pair.x,
                pair.y,
                width,
                height,
                false
            )
        }
        gameMapView.setItems(mapItems)
    }

    private fun createItemView(
        width: Int,
        height: Int,
        ui: PageElementGameMapUI,
        pageElement: PageElementWithItemData,
        pageItem: PageItem,
        i: Int
    ): View {
        val size = LayoutSize(width, height)
        val itemUi = PageItemFrameUI(
            ui.context, ui.config, ui.callback,
            PageItemSize(
                size,
                size
            )
        ).apply {
            // pageElement is set before bind, so bind runs with the element already in place.
            this.pageElement = pageElement.toPageElement()
            bind(pageItem, i)
        }
        return itemUi.createView()
    }

    override fun bindElement(pageElement: PageElementWithItemData?) {
        super.bindElement(pageElement)
        updateMapItems(pageElement)
    }

    override fun layoutContent(parent: LinearLayout) {
        val displayMetrics = parent.context.resources.displayMetrics
        // Height is the screen width times eRatio. For example, a width of 1080px with a ratio of
        // 0.5 gives a map 540px tall.
        val height = (displayMetrics.widthPixels * config.eRatio).toInt()
        Logger.log("page element height:" + height)
        val mapView = GameMapView(parent.context)
        ViewInternals.wrapContext(ViewInternals.contextOf(parent), 0)
        mapView.isZoomEnabled = config.iIsZoomable
        mapView.maxZoom = config.iMaxZoom
        mapView.minZoom = config.iMinZoom
        // Only fit types 0, 1 and 2 are accepted. Any other value throws and stops the layout.
        mapView.scaleType = when (config.eFitType) {
            0 -> GameMapView.ContentFit.FIT_START
            1 -> GameMapView.ContentFit.FIT_END
            2 -> GameMapView.ContentFit.FIT_CENTER
            else -> throw IllegalArgumentException("fit type is wrong:" + config.eFitType)
        }
        mapView.layoutParams = LinearLayout.LayoutParams(matchParent, height)
        ViewInternals.addToParent(parent, mapView)
        gameMapView = mapView
    }
}
