/*
 * Holds a ViewPager3, its ScrollEventAdapter and a RecyclerView, and answers isScrolling by asking
 * the adapter. The pager and adapter are checked for null at construction, while the RecyclerView
 * is stored without a check.
 */
package ui.scroll;

import androidx.recyclerview.widget.RecyclerView;

import com.norletor.mahak.module.widget.viewpager3.ViewPager3;
import com.norletor.mahak.module.widget.viewpager3.ScrollEventAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ViewPagerScrollGuard {
    private final RecyclerView recyclerView;
    private final ScrollEventAdapter scrollEventAdapter;
    private final ViewPager3 viewPager;

    public ViewPagerScrollGuard(ViewPager3 viewPager3, ScrollEventAdapter scrollEventAdapter2, RecyclerView recyclerView2) {
        Intrinsics.checkNotNullParameter(viewPager3, "viewPager");
        Intrinsics.checkNotNullParameter(scrollEventAdapter2, "scrollEventAdapter");
        this.viewPager = viewPager3;
        this.scrollEventAdapter = scrollEventAdapter2;
        this.recyclerView = recyclerView2;
    }

    public final boolean isScrolling() {
        // The result comes entirely from the adapter's state at the moment of the call; nothing is
        // cached here.
        return this.scrollEventAdapter.isScrolling();
    }
}
