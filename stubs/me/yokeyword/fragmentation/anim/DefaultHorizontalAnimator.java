/*
 * Stand-in for the Fragmentation library (me.yokeyword:fragmentation, not served by any registry):
 * horizontal transitions built in code. A started fragment slides in from the right over the
 * previous one, which moves a third of the width to the left; popping runs the reverse.
 */
package me.yokeyword.fragmentation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class DefaultHorizontalAnimator extends FragmentAnimator {

    private static final long DURATION = 300;

    @Override
    public Animator createAnimator(final View view, int transition) {
        float width = view.getResources().getDisplayMetrics().widthPixels;
        float from;
        float to;
        switch (transition) {
            case ENTER:
                from = width;
                to = 0;
                break;
            case EXIT:
                from = 0;
                to = -width / 3;
                break;
            case POP_ENTER:
                from = -width / 3;
                to = 0;
                break;
            case POP_EXIT:
                from = 0;
                to = width;
                break;
            default:
                return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        // A view that slid out keeps no offset, so it shows in place when it is shown again.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(0);
            }
        });
        return animator;
    }
}
