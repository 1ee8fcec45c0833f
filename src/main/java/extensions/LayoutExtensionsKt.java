/*
 * Helpers that attach a BaseAnkoView's view to a FrameLayout, LinearLayout, DrawerLayout or
 * AppBarLayout, and helpers that install click and long-click listeners. Each attach method
 * converts the layout params the view already carries into the parent's own params type. It then
 * lets a caller lambda adjust them, adds the view and returns the same ui for chaining. The
 * $default variants supply a no-op lambda when the params argument is left out. The click helpers
 * wrap Kotlin function objects in Android listeners, and one of them debounces by toggling
 * clickability.
 */
package extensions;

import org.jetbrains.anko.LayoutsKt;

import kotlin.Unit;

import app.ui.base.BaseAnkoView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public abstract class LayoutExtensionsKt {
    /**
     * Margin params are copied with their margins, plain params keep only width and height, and a
     * view with no params gets wrap_content both ways. For example, a view holding
     * MarginLayoutParams with a 16 px left margin keeps that margin. init runs before addView, so
     * its changes are in effect when the view is attached.
     */
    public static final BaseAnkoView addToFrameLayout(FrameLayout frameLayout, BaseAnkoView ui, Function1 init) {
        Intrinsics.checkNotNullParameter(frameLayout, "<this>");
        Intrinsics.checkNotNullParameter(ui, "ui");
        Intrinsics.checkNotNullParameter(init, "params");
        ViewGroup.LayoutParams layoutParams = ui.createView().getLayoutParams();
        FrameLayout.LayoutParams childParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams) : layoutParams != null ? new FrameLayout.LayoutParams(layoutParams) : new FrameLayout.LayoutParams(LayoutsKt.getWrapContent(), LayoutsKt.getWrapContent());
        View view = ui.createView();
        init.invoke(childParams);
        frameLayout.addView(view, childParams);
        return ui;
    }

    /**
     * This is the same conversion as addToFrameLayout, but it yields LinearLayout params, so
     * weight and gravity start at their defaults unless init sets them.
     */
    public static final BaseAnkoView addToLinearLayout(LinearLayout linearLayout, BaseAnkoView ui, Function1 init) {
        Intrinsics.checkNotNullParameter(linearLayout, "<this>");
        Intrinsics.checkNotNullParameter(ui, "ui");
        Intrinsics.checkNotNullParameter(init, "params");
        ViewGroup.LayoutParams layoutParams = ui.createView().getLayoutParams();
        LinearLayout.LayoutParams childParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams) : layoutParams != null ? new LinearLayout.LayoutParams(layoutParams) : new LinearLayout.LayoutParams(LayoutsKt.getWrapContent(), LayoutsKt.getWrapContent());
        View view = ui.createView();
        init.invoke(childParams);
        linearLayout.addView(view, childParams);
        return ui;
    }

    public static final BaseAnkoView addToDrawerLayout(DrawerLayout drawerLayout, BaseAnkoView ui, Function1 init) {
        Intrinsics.checkNotNullParameter(drawerLayout, "<this>");
        Intrinsics.checkNotNullParameter(ui, "ui");
        Intrinsics.checkNotNullParameter(init, "params");
        ViewGroup.LayoutParams layoutParams = ui.createView().getLayoutParams();
        DrawerLayout.LayoutParams childParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? new DrawerLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams) : layoutParams != null ? new DrawerLayout.LayoutParams(layoutParams) : new DrawerLayout.LayoutParams(LayoutsKt.getWrapContent(), LayoutsKt.getWrapContent());
        View view = ui.createView();
        init.invoke(childParams);
        drawerLayout.addView(view, childParams);
        return ui;
    }

    /**
     * The LinearLayout check comes first because LinearLayout params are also margin params, and
     * testing for margins first would lose the fields the LinearLayout overload carries over. The
     * width argument is used only when the view has no params; for example, width 200 gives 200 by
     * wrap_content.
     */
    public static final BaseAnkoView addToAppBarLayout(AppBarLayout appBarLayout, BaseAnkoView ui, int width, Function1 init) {
        Intrinsics.checkNotNullParameter(appBarLayout, "<this>");
        Intrinsics.checkNotNullParameter(ui, "ui");
        Intrinsics.checkNotNullParameter(init, "params");
        ViewGroup.LayoutParams layoutParams = ui.createView().getLayoutParams();
        AppBarLayout.LayoutParams childParams = layoutParams instanceof LinearLayout.LayoutParams ? new AppBarLayout.LayoutParams((LinearLayout.LayoutParams) layoutParams) : layoutParams instanceof ViewGroup.MarginLayoutParams ? new AppBarLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams) : layoutParams != null ? new AppBarLayout.LayoutParams(layoutParams) : new AppBarLayout.LayoutParams(width, LayoutsKt.getWrapContent());
        View view = ui.createView();
        init.invoke(childParams);
        appBarLayout.addView(view, childParams);
        return ui;
    }

    /**
     * Bit 2 of mask marks init as omitted, and a no-op lambda then stands in, so the view is added
     * with the converted params unchanged.
     */
    public static BaseAnkoView addToFrameLayout$default(FrameLayout frameLayout, BaseAnkoView baseAnkoView, Function1 init, int mask, Object obj) {
        if ((mask & 2) != 0) {
            init = it -> ignoreFrameParams((FrameLayout.LayoutParams) it);
        }
        return addToFrameLayout(frameLayout, baseAnkoView, init);
    }

    public static BaseAnkoView addToLinearLayout$default(LinearLayout linearLayout, BaseAnkoView baseAnkoView, Function1 init, int mask, Object obj) {
        if ((mask & 2) != 0) {
            init = it -> ignoreLinearParams((LinearLayout.LayoutParams) it);
        }
        return addToLinearLayout(linearLayout, baseAnkoView, init);
    }

    public static BaseAnkoView addToDrawerLayout$default(DrawerLayout drawerLayout, BaseAnkoView ui, Function1 init, int mask, Object obj) {
        if ((mask & 2) != 0) {
            init = it -> ignoreDrawerParams((DrawerLayout.LayoutParams) it);
        }
        return addToDrawerLayout(drawerLayout, ui, init);
    }

    /**
     * A no-op used as the default init; it only checks its argument for null.
     */
    private static final Unit ignoreDrawerParams(DrawerLayout.LayoutParams it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreFrameParams(FrameLayout.LayoutParams it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreLinearParams(LinearLayout.LayoutParams it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        return Unit.INSTANCE;
    }

    // Disables the view after a click and re-enables it 700 ms later to ignore repeated taps
    private static final class DebouncedClick implements View.OnClickListener {
        /**
         * The view whose clickability is toggled. It is fixed at construction, not taken from the
         * view passed to onClick.
         */
        final View view;
        final Function1 action;

        DebouncedClick(View view, Function1 action) {
            this.view = view;
            this.action = action;
        }

        private static final void onClick$lambda$1(View view) {
            view.setClickable(true);
        }

        /**
         * action gets the clicked view v, while clickability is toggled on the stored view. If
         * action throws, the delayed re-enable is never posted and the stored view stays
         * unclickable.
         */
        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            this.view.setClickable(false);
            this.action.invoke(v);
            View target = this.view;
            // Each click posts its own re-enable callback onto the view's queue, and it runs 700
            // ms later.
            target.postDelayed(() -> onClick$lambda$1(target), 700L);
        }
    }

    /**
     * The listener is built with the same view it is set on, so the toggled view and the clicked
     * view are the same.
     */
    public static final void setDebouncedClickListener(View view, Function1 action) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        view.setOnClickListener(new DebouncedClick(view, action));
    }

    /**
     * A null action is allowed and clears the click listener instead of setting one.
     */
    public static final void setOnClickHandler(View view, Function1 action) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setOnClickListener(action != null ? (View.OnClickListener) (v -> {
            setOnClickHandler$lambda$0(action, v);
        }) : null);
    }

    private static final void setOnClickHandler$lambda$0(Function1 invokeClickHandler, View it) {
        invokeClickHandler.invoke(it);
    }

    public static final void setOnLongClickHandler(View view, Function1 action) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        view.setOnLongClickListener(v -> {
            return setOnLongClickHandler$lambda$1(action, v);
        });
    }

    /**
     * The action must return a Boolean, which is unboxed and handed back to Android, where true
     * marks the long click as handled. Any other result type fails the cast at click time.
     */
    private static final boolean setOnLongClickHandler$lambda$1(Function1 invokeLongClickHandler, View it) {
        return ((Boolean) invokeLongClickHandler.invoke(it)).booleanValue();
    }
}
