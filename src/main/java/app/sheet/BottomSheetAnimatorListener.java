/*
 * Feeds each frame of a ValueAnimator into the object held in the behavior's i field by calling
 * its n method with the animated value; while i is null, frames are ignored.
 */
package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior bottomSheet;

    public BottomSheetAnimatorListener(BottomSheetBehavior bottomSheetBehavior) {
        this.bottomSheet = bottomSheetBehavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator built with float values; an int animator would throw
        // ClassCastException here.
        float value = (float) animation.getAnimatedValue();
        h3.f_2 shape = this.bottomSheet.i;
        if (shape != null) {
            shape.n(value);
        }
    }
}
