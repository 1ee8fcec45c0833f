/*
 * Serves as a ViewPager3 page transformer that leaves pages untouched.
 */
package app.pager.transform;

import android.view.View;

import com.norletor.mahak.module.widget.viewpager3.ViewPager3;

import kotlin.jvm.internal.Intrinsics;

/**
 * PageTransformer which does nothing.
 *
 */

public final class NoOpPageTransformer implements ViewPager3.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        // Only the null check runs, so the page keeps whatever scale and translation it already
        // has.
        Intrinsics.checkNotNullParameter(page, "page");
    }
}
