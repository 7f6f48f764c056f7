/*
 * Dialog key listener that returns true for every back-key event, which consumes back presses, and
 * returns false for all other keys.
 */
package ad.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

//返回键监听器
public class AdDialogBackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    public AdDialogBackKeyListener(AdDialog dialog) {
        super();
    }
}
