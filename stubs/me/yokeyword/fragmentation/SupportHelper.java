/*
 * Stand-in for the Fragmentation library (me.yokeyword:fragmentation, not served by any registry):
 * look-ups in a support FragmentManager, the soft keyboard, and the pop shared by activity and
 * fragments.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportHelper {

    private static final long SHOW_SOFT_INPUT_DELAY = 200;

    private SupportHelper() {
    }

    public static void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        // The window must have taken the focus before the keyboard can open for the view.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, SHOW_SOFT_INPUT_DELAY);
    }

    public static void hideSoftInput(View view) {
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The most recently added fragment of exactly this class in the manager, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends SupportFragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * The deepest fragment the user sees: the topmost shown fragment of the manager, then the
     * topmost shown one among its children, and so on. Null when the manager shows none.
     */
    public static SupportFragment getActiveFragment(FragmentManager fragmentManager) {
        return getActiveFragment(fragmentManager, null);
    }

    private static SupportFragment getActiveFragment(FragmentManager fragmentManager, SupportFragment parent) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isResumed() && !fragment.isHidden()
                    && fragment.getUserVisibleHint()) {
                return getActiveFragment(fragment.getChildFragmentManager(), (SupportFragment) fragment);
            }
        }
        return parent;
    }

    /**
     * Pops the last start in the manager: its fragment leaves and the one it covered shows again.
     */
    static void pop(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        // A manager whose state is saved cannot change until it is restored.
        if (count == 0 || fragmentManager.isStateSaved()) {
            return;
        }
        Fragment top = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName());
        if (top instanceof SupportFragment) {
            ((SupportFragment) top).setPendingTransition(FragmentAnimator.POP_EXIT);
            // The fragment shown again is the last hidden one added before the top in its container.
            List<Fragment> fragments = fragmentManager.getFragments();
            for (int i = fragments.indexOf(top) - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof SupportFragment && fragment.getId() == top.getId() && fragment.isHidden()) {
                    ((SupportFragment) fragment).setPendingTransition(FragmentAnimator.POP_ENTER);
                    break;
                }
            }
        }
        fragmentManager.popBackStack();
    }
}
