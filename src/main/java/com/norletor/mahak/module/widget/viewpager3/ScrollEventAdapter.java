package com.norletor.mahak.module.widget.viewpager3;

import androidx.viewpager2.widget.ViewPager2;

/** Follows a pager's scroll state: scrolling while it is dragged or settling. */
public class ScrollEventAdapter implements ViewPager3.OnPageChangeListener {
    private int state = ViewPager2.SCROLL_STATE_IDLE;

    public ScrollEventAdapter(ViewPager3 pager) {
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.state = state;
    }

    public boolean isScrolling() {
        return state != ViewPager2.SCROLL_STATE_IDLE;
    }
}
