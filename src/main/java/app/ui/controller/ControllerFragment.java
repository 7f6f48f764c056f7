/*
 * Found or added by ControllerManager.getSupportFragment; delegate stays null until a caller sets
 * it.
 */
package app.ui.controller;

import androidx.fragment.app.Fragment;

/**
 * A fragment without a view, tagged on a FragmentActivity, that keeps one dialog's controller.
 */
public class ControllerFragment extends Fragment {
    public DialogControllerImpl delegate;
}
