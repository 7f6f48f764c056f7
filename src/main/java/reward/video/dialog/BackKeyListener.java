/*
 * Consumes every back-key event on the dialog it is set on, so back can neither cancel nor dismiss
 * it. All other keys pass through.
 */
package reward.video.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener{

    public BackKeyListener(RewardVideoDialog rewardVideoDialog)
    {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Both the down and up events of the back key are consumed here.
            return true;
        }

        return false;
    }
}
