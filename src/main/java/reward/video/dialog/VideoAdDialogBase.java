/*
 * Base dialog fragment that blurs the host activity behind the dialog. onCreate builds a
 * BlurOverlayController, and attach and detach keep its activity current. On resume the blur view
 * is added to the activity window, either at once or on the next pre-draw. On dismiss it is
 * removed, so the next resume builds a fresh one. The dialog is non-cancelable, so subclasses must
 * supply their own way to close it.
 */
package reward.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brasaren.api.video.blurdialog.HRVideoAdBlurView;

public abstract class VideoAdDialogBase extends DialogFragment {

    public BlurOverlayController blurOverlayController;
    /**
     * Set true at the end of onCreate. onStart clears the dim flag only while this is still false.
     */
    public boolean created;		//是否被创建
    public Activity activity;

    public VideoAdDialogBase()
    {
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

        if(blurOverlayController!=null)
        {
            // Keeps the controller pointed at the current activity after a reattach.
            blurOverlayController.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        this.blurOverlayController = new BlurOverlayController(this.getActivity());
        // The factor must stay above 1.0, or onCreate throws.
        float downScaleFactor = 10.0F;
        if (downScaleFactor <= 1.0) {
            throw new IllegalArgumentException("Down scale must be strictly greater than 1.0. Found : " + downScaleFactor);
        }
        // With this set, the controller skips the action bar lookup and the blur's top margin is
        // 0.
        this.blurOverlayController.hideActionBar = true;
        HRVideoAdBlurView blurView = this.blurOverlayController.blurView;
        if (blurView != null) {
            blurView.setBlurRadius(2.0F);
        }
        HRVideoAdBlurView scaledBlurView = this.blurOverlayController.blurView;
        if (scaledBlurView != null) {
            scaledBlurView.setDownScaleFactor(downScaleFactor);
        }

        this.created = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getDialog() != null) {
            this.getDialog().setCanceledOnTouchOutside(false);
            this.getDialog().setCancelable(false);

        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(blurOverlayController!=null) {
            // An existing blur view was added on an earlier resume and has not yet been removed by
            // onDismiss, so nothing is added. A retained instance rebuilds it instead.
            if (blurOverlayController.blurView != null && !this.getRetainInstance()) {
                // the blur view is already in place
            } else if (blurOverlayController.activity.getWindow().getDecorView().isShown()) {
                blurOverlayController.createBlurView();
                blurOverlayController.activity.getWindow().addContentView(blurOverlayController.blurView, blurOverlayController.layoutParams);
            } else {

                final ViewTreeObserver observer = blurOverlayController.activity.getWindow().getDecorView().getViewTreeObserver();
                observer.addOnPreDrawListener(new BlurViewAttachListener(blurOverlayController));
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(blurOverlayController!=null) {
            // A pending pre-draw listener checks this field, so it does nothing after detach.
            blurOverlayController.activity = null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        BlurOverlayController controller = this.blurOverlayController;

        if(controller!=null) {
           if (controller.blurView != null) {
                // Removes the blur view from the parent that addContentView gave it and clears the
                // field, so the next onResume adds a new one.
                ViewGroup parent = (ViewGroup) controller.blurView.getParent();
                if (parent != null) {
                    parent.removeView(controller.blurView);
                }
                controller.blurView = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (this.getDialog() != null) {
            this.getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        Dialog dialog = this.getDialog();
        if (dialog != null && !this.created && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        super.onStart();
    }
}
