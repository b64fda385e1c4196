/*
 * Animator update listener that copies each animated value onto StartupActivity's progressBar and
 * titleView.
 */
package app.ads.splash;

import android.animation.ValueAnimator;

public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final StartupActivity target;

    public ProgressAnimatorListener(StartupActivity target) {
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ofInt does, or the cast throws; a value of
        // 42 sets the bar to 42 and the title to "42%".
        int progress = (Integer) animation.getAnimatedValue();
        target.progressBar.setProgress(progress);
        target.titleView.setText(progress + "%");
    }
}
