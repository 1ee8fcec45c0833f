/*
 * Creates a ProgressBar, lets the caller's init function configure a fresh y_2 drawable, installs
 * that drawable as the bar's indeterminate drawable and adds the bar to the given ViewManager. The
 * context comes from AnkoContext, which reads it from the manager and wraps it if needed before
 * the bar is built.
 */
package ui.views;

import lang.Intrinsics;

import dsl.AnkoContext;

import ir.afraapps.widget.progressbar.y_2;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.view.View;
import android.view.ViewManager;
import android.widget.ProgressBar;

public abstract class ProgressBarKt {
    public static final ProgressBar addProgressBar(ViewManager viewManager, Function1 function1) {
        android.content.Context context;
        ProgressBar progressBar;
        Intrinsics.checkNotNullParameter(viewManager, "<this>");
        Intrinsics.checkNotNullParameter(function1, "init");
        // Binds init so the builder can be called later with only the resolved context.
        Function1 function12 = context2 -> configureProgressBar(function1, (Context) context2);
        AnkoContext ankoContext = AnkoContext.INSTANCE;
        context = ankoContext.wrapContextIfNeeded(ankoContext.getContext(viewManager), 0);
        // The cast holds because configureProgressBar always returns a ProgressBar.
        progressBar = (ProgressBar) ((View) function12.invoke(context));
        // The bar is added only after init has run, so it joins the manager already configured.
        ankoContext.addView(viewManager, progressBar);
        return progressBar;
    }

    private static final ProgressBar configureProgressBar(Function1 function1, android.content.Context context) {
        Intrinsics.checkNotNullParameter(context, "it");
        ProgressBar progressBar2 = new ProgressBar(context);
        y_2 resolve = new y_2();
        // init receives the drawable rather than the bar, and it runs before
        // setIndeterminateDrawable, so its settings are in place when the bar takes the drawable.
        function1.invoke(resolve);
        progressBar2.setIndeterminateDrawable(resolve);
        return progressBar2;
    }
}
