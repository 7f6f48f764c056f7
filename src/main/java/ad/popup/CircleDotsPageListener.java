/*
 * Keeps AdDialog's indicator dots in step with the pager: each time a page is selected, the dot at
 * that index is enabled and all others are disabled. Only onPageSelected does anything.
 */
package ad.popup;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

//滑动监听器
public class CircleDotsPageListener implements ViewPager.OnPageChangeListener {
    public final List pages;
    public final AdDialog dialog;
    public CircleDotsPageListener(AdDialog dialog, List pages) {
        super();
        this.pages = pages;
        this.dialog = dialog;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        try {
            // The loop runs to pages.size(), so there must be one dot per entry. A missing dot
            // throws a null-pointer exception, which is caught, and any later dots are left
            // unchanged.
            for (int i = 0; i < pages.size(); i++)
                if (position == i) dialog.dotsContainer.getChildAt(position).setEnabled(true);
                else dialog.dotsContainer.getChildAt(i).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
