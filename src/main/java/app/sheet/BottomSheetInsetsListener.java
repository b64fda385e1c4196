/*
 * Recomputes the bottom sheet view's padding and margins each time window insets arrive, using the
 * system-bar insets (type 7) and the mandatory gesture insets (type 32). The behavior's flags o, p
 * and q decide which padding sides follow the insets, and s, t and u decide which margins do. Some
 * inset values are written back into behavior fields, and P is called afterwards when o or
 * resetState is set. The insets are returned as they came.
 */
package app.sheet;

import R.i0_2;

import Y2.n_2;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Applies window insets to the padding and margins of the bottom sheet view.
 */
public final class BottomSheetInsetsListener implements n_2.b_2 {
    public final BottomSheetBehavior bottomSheet;
    public final boolean resetState;

    public BottomSheetInsetsListener(BottomSheetBehavior bottomSheetBehavior, boolean resetState) {
        this.bottomSheet = bottomSheetBehavior;
        this.resetState = resetState;
    }

    @Override
    public i0_2 a(View view, i0_2 insets, n_2.c_2 initialPadding) {
        i0_2.k_2 impl = insets.a;
        // 7: system bars, 32: mandatory system gestures
        J.b_2 systemBarInsets = impl.f(7);
        J.b_2 gestureInsets = impl.f(32);
        // The system-bar b value is stored in w on every pass, whatever the flags.
        bottomSheet.w = systemBarInsets.b;
        boolean isRtl = n_2.c(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (bottomSheet.o) {
            int insetBottom = insets.a();
            bottomSheet.v = insetBottom;
            // The padding is rebuilt from the initial padding, not the current one, so repeated
            // passes don't add up: an initial bottom of 16 with a bottom inset of 48 gives 64 each
            // time.
            paddingBottom = initialPadding.d + insetBottom;
        }
        if (bottomSheet.p) {
            // In RTL the initial padding's c value is the base for the left side instead of a. For
            // example, in LTR an initial a of 8 plus a system-bar a of 24 gives a left padding of
            // 32.
            paddingLeft = (isRtl ? initialPadding.c : initialPadding.a) + systemBarInsets.a;
        }
        if (bottomSheet.q) {
            paddingRight = (isRtl ? initialPadding.a : initialPadding.c) + systemBarInsets.c;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean changed = false;
        if (bottomSheet.s && marginLayoutParams.leftMargin != systemBarInsets.a) {
            marginLayoutParams.leftMargin = systemBarInsets.a;
            changed = true;
        }
        if (bottomSheet.t && marginLayoutParams.rightMargin != systemBarInsets.c) {
            marginLayoutParams.rightMargin = systemBarInsets.c;
            changed = true;
        }
        if (bottomSheet.u && marginLayoutParams.topMargin != systemBarInsets.b) {
            marginLayoutParams.topMargin = systemBarInsets.b;
            changed = true;
        }
        // setLayoutParams is called only when some margin value really changed, so an insets pass
        // that changes nothing requests no new layout.
        if (changed) {
            view.setLayoutParams(marginLayoutParams);
        }
        // The top padding is left as it was; only the left, right and bottom sides follow the
        // insets.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (this.resetState) {
            // The gesture insets' d value reaches m only when the listener was built with
            // resetState true.
            bottomSheet.m = gestureInsets.d;
        }
        if (bottomSheet.o || this.resetState) {
            bottomSheet.P();
        }
        return insets;
    }
}
