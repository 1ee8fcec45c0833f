package com.norletor.mahak.view.page;

import android.content.Context;
import android.view.View;

import com.norletor.mahak.model.PageElement;

import fg.t_2;

public interface PageElementHandler extends PageItemHandler {

    /**
     * onElementReady has no behaviour of its own, so implementors override it only if they need
     * it.
     */
    abstract class DefaultImpls {
        public static void onElementReady(PageElementHandler $this, Context context, PageElement pageElement) {
            t_2.i(context, "context");
            t_2.i(pageElement, "pageElement");
        }

        public static void onItemClick(PageElementHandler $this, PageItemDataUI itemDataUI, View view) {
            t_2.i(itemDataUI, "itemDataUI");
            // Item clicks fall back to the shared PageItemHandler dispatch.
            PageItemHandler.ClickDispatch.onItemClick($this, itemDataUI, view);
        }
    }
}
