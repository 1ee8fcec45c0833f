package com.norletor.mahak.module.widget.viewpager3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashMap;
import java.util.Map;

/**
 * A pager that can be extended: it hosts a ViewPager2 and exposes its pages' RecyclerView,
 * with ViewPager-style page listeners and page transformers.
 */
public class ViewPager3 extends FrameLayout {

    /** Called as pages are selected and scrolled; every method is optional. */
    public interface OnPageChangeListener {
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        default void onPageSelected(int position) {
        }

        default void onPageScrollStateChanged(int state) {
        }
    }

    /** Transforms a page for its position relative to the current one (0 centred, -1/1 beside). */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private final ViewPager2 pager;
    private final Map<OnPageChangeListener, ViewPager2.OnPageChangeCallback> callbacks = new HashMap<>();

    public ViewPager3(Context context) {
        this(context, null);
    }

    public ViewPager3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Pages size themselves (a slide item wraps its height): drop ViewPager2's only attach
        // listener, its check that every page fills the pager.
        getRecyclerView().clearOnChildAttachStateChangeListeners();
    }

    public RecyclerView getRecyclerView() {
        return (RecyclerView) pager.getChildAt(0);
    }

    public RecyclerView.Adapter getAdapter() {
        return pager.getAdapter();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        pager.setAdapter(adapter);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    /** Jumps to the page without animation. */
    public void scrollToPage(int page) {
        pager.setCurrentItem(page, false);
    }

    public void setOrientation(int orientation) {
        pager.setOrientation(orientation);
    }

    public int getOffscreenPageLimit() {
        return pager.getOffscreenPageLimit();
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    /** A locked pager does not follow the user's swipes; it still pages from code. */
    public boolean isLocked() {
        return !pager.isUserInputEnabled();
    }

    public boolean getLocked() {
        return isLocked();
    }

    public void setLocked(boolean locked) {
        pager.setUserInputEnabled(!locked);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        callbacks.put(listener, callback);
        pager.registerOnPageChangeCallback(callback);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        ViewPager2.OnPageChangeCallback callback = callbacks.remove(listener);
        if (callback != null) {
            pager.unregisterOnPageChangeCallback(callback);
        }
    }

    public void setPageTransformer(PageTransformer transformer) {
        pager.setPageTransformer(transformer == null ? null : transformer::transformPage);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        pager.addItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        getRecyclerView().addOnItemTouchListener(listener);
    }

    /** The laid out view of the page at the position, or null when it is not built. */
    public View getPageView(int position) {
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        return layoutManager == null ? null : layoutManager.findViewByPosition(position);
    }

    public View getViewAt(int position) {
        return getPageView(position);
    }

    public View getCurrentView() {
        return getPageView(getCurrentItem());
    }

    public RecyclerView.ViewHolder getChildViewHolder(int position) {
        return getRecyclerView().findViewHolderForAdapterPosition(position);
    }
}
