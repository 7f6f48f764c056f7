/*
 * Click listener that dismisses the given MoreGamesDialog, whichever view it is attached to.
 */
package ad.popup;

import android.view.View;

//取消点击监听器
public class AdDialogDismissListener implements View.OnClickListener {
    public final MoreGamesDialog dialog;
    public AdDialogDismissListener(MoreGamesDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
