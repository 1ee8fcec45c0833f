/*
 * Base for page item views: stores the current page element and mirrors each assignment into an
 * observable state.
 */
package com.norletor.mahak.view.page

import android.annotation.SuppressLint
import android.content.Context
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.view.reader.video.PlayerItemUI
import observable.ObservableReportPost

@SuppressLint("ViewConstructor")
sealed class PageItemDataUI(context: Context) : PlayerItemUI(context) {

    protected val dataState = ObservableReportPost<PageElement?>(null)
    var pageElement: PageElement? = null
        set(value) {
            field = value
            // Every assignment, including null, is pushed into dataState for subclasses to read.
            dataState.update(value)
        }
}
