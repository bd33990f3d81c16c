/*
 * Stand-in for com.synnapps:carouselview, which no registry reachable here serves (see README.md).
 * A support ViewPager whose pages the ViewListener builds; it pages by swipe and setCurrentItem and
 * reports page changes to its OnPageChangeListeners.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library's CarouselView, a FrameLayout holding a ViewPager and a page indicator, this
 * stub is the ViewPager itself, with no indicator.
 */
public class CarouselView extends ViewPager {
    private int pageCount;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setViewListener(final ViewListener viewListener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = viewListener.setViewForPosition(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
    }
}
