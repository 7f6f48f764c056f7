/*
 * The platform-fragment twin of ControllerFragment, used by ControllerManager.getFragment;
 * delegate starts null.
 */
package app.ui.controller;

import android.app.Fragment;

/**
 * A fragment without a view, tagged on a plain Activity, that keeps one dialog's controller.
 */
public class ControllerFragmentLegacy extends Fragment {
    public DialogControllerImpl delegate;
}
