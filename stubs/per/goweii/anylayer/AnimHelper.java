/*
 * Stand-in for AnyLayer 2.x (per.goweii.anylayer, not served by any registry): the slide
 * animations layers use for their content.
 */
package per.goweii.anylayer;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class AnimHelper {

    private AnimHelper() {
    }

    /** Slides the view down into place from above its parent's top edge. */
    public static void startTopInAnim(View target, long duration) {
        slide(target, -target.getBottom(), 0, duration);
    }

    /** Slides the view up out of its parent's top edge. */
    public static void startTopOutAnim(View target, long duration) {
        slide(target, target.getTranslationY(), -target.getBottom(), duration);
    }

    /** Slides the view up into place from below its parent's bottom edge. */
    public static void startBottomInAnim(View target, long duration) {
        slide(target, distanceToParentBottom(target), 0, duration);
    }

    /** Slides the view down out of its parent's bottom edge. */
    public static void startBottomOutAnim(View target, long duration) {
        slide(target, target.getTranslationY(), distanceToParentBottom(target), duration);
    }

    private static float distanceToParentBottom(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        return (parent != null ? parent.getHeight() : target.getBottom()) - target.getTop();
    }

    private static void slide(View target, float from, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
