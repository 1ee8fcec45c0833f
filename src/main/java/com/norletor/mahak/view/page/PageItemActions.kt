/*
 * Dispatches clicks on page items. bindItem forwards an item and its view to
 * PageItemHandler.ClickDispatch.onItemClick. onPageElementClick logs the element's action, then
 * either opens the element in ActivityContentGallery or passes the element's fields to
 * Action.prepareAction.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.view.View
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.view.page.gallery.ActivityContentGallery
import logging.Logger

interface PageItemActions : PageItemHandler {
    abstract class DefaultPageItemActions {

        companion object {

            /**
             * This method only delegates; ClickDispatch.onItemClick receives these actions, the
             * item data and a view that may be null.
             */
            fun bindItem(actions: PageItemActions, itemDataUI: PageItemDataUI, view: View?) {
                PageItemHandler.ClickDispatch.onItemClick(actions, itemDataUI, view)
            }

            fun onPageElementClick(
                actions: PageItemHandler,
                context: Context,
                pageElement: PageElement
            ) {
                Logger.appLogging.log("on click page element with action: " + pageElement.action)
                // Show type 1 opens the element's contents in the gallery
                if (pageElement.showType == 1) {
                    // Position 0 is passed, so the gallery always opens on this element's first
                    // content item.
                    ActivityContentGallery.start(
                        context,
                        pageElement.elementId,
                        0
                    )
                } else {
                    // Any showType other than 1 goes here, with every identifying field of the
                    // element passed along.
                    Action.prepareAction(
                        context,
                        pageElement.action,
                        pageElement.pageId,
                        pageElement.pageTitle,
                        pageElement.classId,
                        pageElement.elementId,
                        pageElement.title,
                        pageElement.icon
                    )
                }
            }

        }

    }

}
