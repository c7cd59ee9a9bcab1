/*
 * Stand-in for the Fragmentation library (me.yokeyword:fragmentation, not served by any registry):
 * the transition animations of started and popped fragments. This base class animates nothing.
 */
package me.yokeyword.fragmentation.anim;

import android.animation.Animator;
import android.view.View;

public class FragmentAnimator {

    /** The fragment is started over the top one. */
    public static final int ENTER = 1;
    /** The top fragment is covered by a started one. */
    public static final int EXIT = 2;
    /** The covered fragment comes back when the top one is popped. */
    public static final int POP_ENTER = 3;
    /** The top fragment leaves when it is popped. */
    public static final int POP_EXIT = 4;

    /**
     * Builds the animator of the fragment view for one of the four transitions, or null for none.
     */
    public Animator createAnimator(View view, int transition) {
        return null;
    }
}
