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
    // the pager
    public ViewPager b;
    // pages added to loop a short list (used only when i is set)
    public List<View> c;
    // one page a model
    public List<View> d;
    // loop the pages
    public boolean i;
    public List<?> models = new ArrayList<>();
    public a_2 adapter;
    public c_2 delegate;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public int autoPlayInterval;

    /** Fills a page with its model. */
    public interface a_2<V extends View, M> {
        void a(BGABanner banner, V itemView, M model, int position);
    }

    /** Hears a tap on a page. */
    public interface c_2<V extends View, M> {
        void a(BGABanner banner, V itemView, M model, int position);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        b = new ViewPager(context);
        addView(b, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(c_2 delegate) {
        this.delegate = delegate;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            b.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        b.addOnPageChangeListener(listener);
    }

    public void setAutoPlayInterval(int interval) {
        autoPlayInterval = interval;
    }

    /**
     * Sets the pages and their models (tips are not shown), then tells the page-change listener
     * that the first page is selected.
     */
    @SuppressWarnings("unchecked")
    public void a(List<? extends View> views, List<?> models, List<String> tips) {
        d = new ArrayList<>(views);
        this.models = models;
        for (int n = 0; n < d.size(); n++) {
            final int position = n;
            final View view = d.get(n);
            if (adapter != null) {
                adapter.a(this, view, models.get(n), n);
            }
            view.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.a(BGABanner.this, view, BGABanner.this.models.get(position), position);
                }
            });
        }
        b.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return d.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(d.get(position));
                return d.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (pageChangeListener != null && !d.isEmpty()) {
            pageChangeListener.onPageSelected(0);
        }
    }
}
