/*
 * Builds an android.widget.Space with the context AnkoContext resolves from the manager, sizes it
 * with LayoutSizes.width() and zero height, applies SpaceSetup through ViewUtils.configure, then
 * adds it to the manager and returns it.
 */
package ui.views;

import layout.LayoutSizes;

import dsl.AnkoContext;

import lang.Intrinsics;

import app.viewtree.ViewUtils;

import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Space;

public abstract class SpaceKt {
    public static final Space addSpace(ViewManager viewManager) {
        android.content.Context context;
        Intrinsics.checkNotNullParameter(viewManager, "<this>");
        AnkoContext ankoContext = AnkoContext.INSTANCE;
        context = ankoContext.wrapContextIfNeeded(ankoContext.getContext(viewManager), 0);
        Space spaceNew = new Space(context);
        // Params are set before configure runs, so anything SpaceSetup does to the layout params
        // starts from this width and zero height.
        spaceNew.setLayoutParams(new ViewGroup.LayoutParams(LayoutSizes.width(), 0));
        ViewUtils.configure(spaceNew, SpaceSetup.INSTANCE);
        ankoContext.addView(viewManager, spaceNew);
        return spaceNew;
    }
}
