/*
 * Key listener for a MoreGamesDialog that returns true for back-key events, which swallows them,
 * and lets every other key through; the dialog passed in is not kept.
 */
package ad.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class AdDialogWindowKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    public AdDialogWindowKeyListener(MoreGamesDialog dialog) {
        super();
    }
}
