/*
 * Supplies default click handling for page element handlers by routing through shared static
 * helpers. Item clicks pass from DefaultImpls to PageItemHandler.ClickDispatch, and element clicks
 * go to the page-item actions companion with this handler.
 */
package com.norletor.mahak.view.page;

import android.content.Context;
import android.view.View;

import com.norletor.mahak.model.PageElement;

import kotlin.jvm.internal.Intrinsics;

public interface PageElementHandler extends PageItemHandler {

    @Override
    default void onItemClick(PageItemDataUI itemDataUI, View view) {
        DefaultImpls.onItemClick(this, itemDataUI, view);
    }

    /** A tapped element opens as on any page: its gallery for show type 1, else its action. */
    @Override
    default void onElementClick(Context context, PageElement pageElement) {
        PageItemActions.DefaultPageItemActions.Companion.onPageElementClick(this, context, pageElement);
    }

    abstract class DefaultImpls {
        /**
         * Default ready hook: it only rejects a null context or element and otherwise does
         * nothing.
         */
        public static void onElementReady(PageElementHandler $this, Context context, PageElement pageElement) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(pageElement, "pageElement");
        }

        public static void onItemClick(PageElementHandler $this, PageItemDataUI itemDataUI, View view) {
            Intrinsics.checkNotNullParameter(itemDataUI, "itemDataUI");
            PageItemHandler.ClickDispatch.onItemClick($this, itemDataUI, view);
        }
    }
}
