/*
 * Runs a 300 ms int animator from one height to the other and writes each frame's value into the
 * view's layout height.
 */
package com.meta.ringplus.util;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animates a view's height (layoutParams.height, in px) from one size to another.
 */
public class ViewAnimHelper {
    /**
     * The view must already have layout params, since every update writes into them.
     */
    public static void animateHeight(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                // Changing the params alone doesn't re-measure the view; requestLayout makes each
                // new height take effect.
                view.requestLayout();
            }
        });
        animator.start();
    }
}
