/*
 * Stand-in for the Fragmentation library (me.yokeyword:fragmentation, not served by any registry):
 * a support Fragment that starts and pops fragments on the back stack of the FragmentManager it
 * lives in, hosts root fragments in its child manager, hands results back to the fragment that
 * started it, and reports when the user can see it (shown, resumed, selected page of a pager, and
 * its parent seen too).
 */
package me.yokeyword.fragmentation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The transition the next animation of this fragment's view belongs to, 0 for none. */
    private int pendingTransition;
    private boolean resumed;
    private boolean supportVisible;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    // ----- start and pop, on the stack of the manager this fragment is in

    /**
     * Adds the fragment over this one in this fragment's container and hides this one; pop()
     * reverses it.
     */
    public void start(SupportFragment toFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        String tag = toFragment.getClass().getName();
        toFragment.pendingTransition = FragmentAnimator.ENTER;
        pendingTransition = FragmentAnimator.EXIT;
        fragmentManager.beginTransaction()
                .add(getId(), toFragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Starts the fragment; when it is popped, this fragment's onFragmentResult gets the request
     * code with the result it set.
     */
    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.setTargetFragment(this, requestCode);
        start(toFragment);
    }

    /**
     * Pops this fragment and starts the given one in its place, over the fragment this one
     * covered.
     */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        int containerId = getId();
        fragmentManager.popBackStackImmediate();
        SupportFragment below = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof SupportFragment && fragment.getId() == containerId && !fragment.isHidden()) {
                below = (SupportFragment) fragment;
            }
        }
        String tag = toFragment.getClass().getName();
        toFragment.pendingTransition = FragmentAnimator.ENTER;
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, toFragment, tag);
        if (below != null) {
            transaction.hide(below);
        }
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Pops the last fragment started in the manager this fragment is in.
     */
    public void pop() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            SupportHelper.pop(fragmentManager);
        }
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        FragmentManager fragmentManager = getFragmentManager();
        return fragmentManager == null ? null : SupportHelper.findFragment(fragmentManager, fragmentClass);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    // ----- root fragments in the child manager (tabs)

    /**
     * Adds all the fragments to the container of this fragment's view and shows only the one at
     * showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment toFragment = toFragments[i];
            transaction.add(containerId, toFragment, toFragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(toFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the child fragment and hides every other child fragment.
     */
    public void showHideFragment(SupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    /**
     * Shows the child fragment and hides the other one; with no fragment to hide, hides every
     * other child fragment.
     */
    public void showHideFragment(SupportFragment showFragment, @Nullable SupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction().show(showFragment);
        if (hideFragment != null) {
            transaction.hide(hideFragment);
        } else {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof SupportFragment && fragment != showFragment) {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    // ----- results

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a fragment taken off its stack reports back; one destroyed with its activity does
        // not.
        Fragment target = getTargetFragment();
        if (isRemoving() && target instanceof SupportFragment && !target.isRemoving()) {
            ((SupportFragment) target).onFragmentResult(getTargetRequestCode(), resultCode, resultData);
        }
    }

    // ----- back key

    /**
     * Handles the back key when this is the fragment the user sees, or its parent; true when
     * handled, false to let the parent, then the activity, handle it.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    // ----- visibility

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return supportVisible;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateSupportVisible();
        if (pendingTransition == FragmentAnimator.ENTER) {
            // The manager asks for the enter animation right after resuming a fragment it adds;
            // when it asked for none (the host was not showing), the fragment has come in anyway.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (pendingTransition == FragmentAnimator.ENTER) {
                        pendingTransition = 0;
                        if (isAdded()) {
                            onEnterAnimationEnd(null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    private boolean shouldBeVisible() {
        if (!resumed || !isAdded() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).isSupportVisible();
        }
        return parent.isVisible() && parent.getUserVisibleHint();
    }

    private void updateSupportVisible() {
        boolean visible = shouldBeVisible();
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        // A parent is seen before its children and hidden after them.
        if (visible) {
            onSupportVisible();
            updateChildrenSupportVisible();
        } else {
            updateChildrenSupportVisible();
            onSupportInvisible();
        }
    }

    private void updateChildrenSupportVisible() {
        if (getHost() == null) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateSupportVisible();
            }
        }
    }

    // ----- transitions

    /**
     * Called once the fragment has come in: after its enter animation when it was started, at
     * once otherwise.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingTransition != FragmentAnimator.ENTER) {
            postEnterAnimationEnd(savedInstanceState);
        }
    }

    private void postEnterAnimationEnd(final Bundle savedInstanceState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onEnterAnimationEnd(savedInstanceState);
                }
            }
        });
    }

    void setPendingTransition(int transition) {
        pendingTransition = transition;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        int transition = pendingTransition;
        boolean entering = transition == FragmentAnimator.ENTER || transition == FragmentAnimator.POP_ENTER;
        // A transition meant for the other direction was not run, so it no longer applies.
        pendingTransition = 0;
        if (transition == 0 || entering != enter) {
            return null;
        }
        View view = getView();
        FragmentAnimator fragmentAnimator = onCreateFragmentAnimator();
        Animator animator = view == null || fragmentAnimator == null ? null : fragmentAnimator.createAnimator(view, transition);
        if (transition == FragmentAnimator.ENTER) {
            if (animator == null) {
                postEnterAnimationEnd(null);
            } else {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isAdded()) {
                            onEnterAnimationEnd(null);
                        }
                    }
                });
            }
        }
        return animator;
    }

    /**
     * The transitions of this fragment; by default those of its activity.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        Activity activity = getActivity();
        if (activity instanceof SupportActivity) {
            return ((SupportActivity) activity).getFragmentAnimator();
        }
        return null;
    }

    // ----- soft keyboard

    public void hideSoftInput() {
        Activity activity = getActivity();
        View focus = activity == null ? null : activity.getCurrentFocus();
        SupportHelper.hideSoftInput(focus != null ? focus : getView());
    }

    public void showSoftInput(View view) {
        SupportHelper.showSoftInput(view);
    }
}
