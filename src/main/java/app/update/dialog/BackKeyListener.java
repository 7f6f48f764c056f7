/*
 * Consumes the back key so a forced-update dialog cannot be dismissed with it; other keys return
 * false and get default handling. The dialog argument is not kept.
 */
package app.update.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener{

    public BackKeyListener(UpdateDialog dialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        //监听back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

}
