/*
 * Shows a list of page views in a ViewPager, one model per page. setData copies the views, lets
 * the adapter fill each one with its model, and attaches a click handler that forwards to the
 * delegate. It then installs a PagerAdapter over the copied list and reports page 0 to the
 * page-change listener. The adapter must be set before setData to fill pages, while the delegate
 * is read at tap time and may be set later.
 */
package com.brasaren.api.widgets.gba;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: one page a model in a ViewPager. The adapter fills each page, the delegate hears a
 * tap on a page, and the page-change listener hears the first page when data is set.
 */
public class BGABanner extends RelativeLayout {
    public ViewPager mViewPager;
    // pages added to loop a short list (used only when mAutoPlayAble is set)
    public List<View> mHackyViews;
    // one page a model
    public List<View> mViews;
    // loop the pages
    public boolean mAutoPlayAble;
    public List<?> mModels = new ArrayList<>();
    public Adapter mAdapter;
    public Delegate mDelegate;
    public ViewPager.OnPageChangeListener mOnPageChangeListener;
    public int mAutoPlayInterval;

    /** Fills a page with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Hears a tap on a page. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The old listener is removed first, so replacing it never leaves two listeners on the
        // pager.
        if (mOnPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
        mOnPageChangeListener = listener;
        mViewPager.addOnPageChangeListener(listener);
    }

    public void setAutoPlayInterval(int interval) {
        mAutoPlayInterval = interval;
    }

    /**
     * Sets the pages and their models (tips are not shown), then tells the page-change listener
     * that the first page is selected.
     */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends View> views, List<?> models, List<String> tips) {
        // The list is copied, so later changes to the caller's list leave the pages alone; models
        // are kept by reference.
        mViews = new ArrayList<>(views);
        mModels = models;
        for (int n = 0; n < mViews.size(); n++) {
            final int position = n;
            final View view = mViews.get(n);
            if (mAdapter != null) {
                // models.get(n) runs for every view, so models needs at least as many entries as
                // views.
                mAdapter.fillBannerItem(this, view, models.get(n), n);
            }
            view.setOnClickListener(v -> {
                if (mDelegate != null) {
                    // The delegate and mModels are read at tap time, so a delegate set after
                    // setData still hears taps.
                    mDelegate.onBannerItemClick(BGABanner.this, view, mModels.get(position), position);
                }
            });
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are the views themselves, so the view returned by instantiateItem serves
                // as its own key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A view can have only one parent, so each page is added when the pager asks for
                // it and removed again in destroyItem.
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager does not call onPageSelected for its initial page, so it is called here, and
        // an empty list skips the call.
        if (mOnPageChangeListener != null && !mViews.isEmpty()) {
            mOnPageChangeListener.onPageSelected(0);
        }
    }
}
