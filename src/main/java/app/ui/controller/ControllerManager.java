/*
 * Looks up, adds or removes view-less controller fragments by tag, on either the androidx or the
 * platform FragmentManager, through one lazily created shared instance in Holder.
 */
package app.ui.controller;

import android.app.FragmentManager;

/**
 * Finds, adds and removes the tagged controller fragments.
 */
public class ControllerManager {
    public final String tagPrefix = ControllerManager.class.getName() + ".";

    public static class Holder {
        public static final ControllerManager INSTANCE = new ControllerManager();
    }

    /**
     * Returns its argument so the check can be used inline; null throws NullPointerException with
     * the given message.
     */
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * The fragment tagged tag; added when absent. With destroy, it is removed instead, and null
     * is returned when there was none.
     */
    public ControllerFragment getSupportFragment(androidx.fragment.app.FragmentManager fm, String tag, boolean destroy) {
        ControllerFragment fragment = (ControllerFragment) fm.findFragmentByTag(tag);
        // With destroy, the removal is only committed, not run at once, so the fragment returned
        // may still be attached. Allowing state loss lets this work after the state is saved.
        if (destroy) {
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            return fragment;
        }
        if (fragment == null) {
            fragment = new ControllerFragment();
            // commitNow adds the fragment before returning, so a second call with the same tag
            // finds it instead of adding another.
            fm.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @SuppressWarnings("deprecation")
    public ControllerFragmentLegacy getFragment(FragmentManager fm, String tag, boolean destroy) {
        ControllerFragmentLegacy fragment = (ControllerFragmentLegacy) fm.findFragmentByTag(tag);
        if (destroy) {
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            return fragment;
        }
        if (fragment == null) {
            fragment = new ControllerFragmentLegacy();
            fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            // Runs the queued add at once, so the next lookup by this tag finds the fragment.
            fm.executePendingTransactions();
        }
        return fragment;
    }
}
