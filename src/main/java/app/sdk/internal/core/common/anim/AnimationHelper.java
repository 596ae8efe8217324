package app.sdk.internal.core.common.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds the view animators of the floating icon.
 */
public class AnimationHelper {

    public static Animator createAlphaAnimator(View view, float from, float to) {
        // Only builds the animator. The caller sets the duration and starts it.
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }
}
