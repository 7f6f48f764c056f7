/*
 * Next-arrow handler for AdDialog: moves the pager forward one page, or shows a toast when it is
 * already on the last page.
 */
package ad.popup;

import android.view.View;

import com.brasaren.api.common.ToastUtil;

import java.util.List;

public class NextPageListener implements View.OnClickListener {
    public final List         pages;
    public final AdDialog dialog;
    public NextPageListener(AdDialog dialog, List pages) {
        super();
        this.dialog     = dialog;
        this.pages      = pages;
    }
    @Override
    public void onClick(View v) {
        if(dialog.pager!=null) {
            // The last index comes from the same ad list the pages were built from; with three
            // ads, index 2 is last, and a tap there only shows the toast.
            if (dialog.pager.getCurrentItem() == pages.size() - 1)
                ToastUtil.show("已经是尾页啦");
            else {
                dialog.pager.setCurrentItem(dialog.pager.getCurrentItem() + 1);
            }
        }
    }
}
