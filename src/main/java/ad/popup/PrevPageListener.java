/*
 * Previous-arrow handler for AdDialog: moves the pager back one page, or shows a toast when it is
 * already on page 0.
 */
package ad.popup;

import android.view.View;

import com.brasaren.api.common.ToastUtil;

//上一页
public class PrevPageListener implements View.OnClickListener {
    public final AdDialog dialog;
    public PrevPageListener(AdDialog dialog) {
        super();
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // The null check skips the move when the dialog's pager has not been set.
        if(dialog.pager!=null) {
            if (dialog.pager.getCurrentItem() == 0)
                ToastUtil.show("已经是首页啦");
            else
                dialog.pager.setCurrentItem(dialog.pager.getCurrentItem() - 1);
        }
    }
}
