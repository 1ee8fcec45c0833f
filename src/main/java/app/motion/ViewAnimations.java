/*
 * Spins a view endlessly: animateRotation starts a linear 0-to-1 ValueAnimator that restarts
 * forever, and its listener turns each fraction into the view's rotation. animateRotation$default
 * fills in 6000 ms when bit 0 of mask is set. The animator is returned already running, so the
 * caller must cancel it to stop the spin.
 */
package app.motion;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewAnimations {
    public static final Animator animateRotation(final View view, long duration) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // Mode 1 is RESTART and count -1 is INFINITE, so each cycle jumps back to 0 degrees.
        animator.setRepeatMode(1);
        animator.setRepeatCount(-1);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewAnimations.animateRotation$lambda$1$lambda$0(view, valueAnimator);
            }
        });
        animator.start();
        Intrinsics.checkNotNullExpressionValue(animator, "apply(...)");
        return animator;
    }

    public static Animator animateRotation$default(View view, long duration, int mask, Object marker) {
        if ((mask & 1) != 0) {
            duration = 6000;
        }
        return animateRotation(view, duration);
    }

    private static final void animateRotation$lambda$1$lambda$0(View this_animateRotation, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Object animatedValue = it.getAnimatedValue();
        if (animatedValue != null) {
            // A fraction of 0.5 gives 179.5 degrees; a full cycle ends at 359.
            this_animateRotation.setRotation(359 * ((Float) animatedValue).floatValue());
        }
    }
}
