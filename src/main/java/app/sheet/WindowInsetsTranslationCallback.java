/*
 * Inset-animation callback that moves view vertically. In a, the animations in the list are
 * scanned for the first whose type mask has bit 8 set. Its b value goes, with translationRange and
 * 0, to H2.a_2.c, and the result becomes the view's translationY.
 */
package app.sheet;

import R.V_2;
import R.i0_2;

import android.view.View;

import java.util.List;

public final class WindowInsetsTranslationCallback extends V_2.b_2 {
    public final int[] location = new int[2];
    public int translationOffset;
    public int translationRange;
    public final View view;

    public WindowInsetsTranslationCallback(View view) {
        this.view = view;
    }

    @Override
    public i0_2 a(i0_2 insets, List<V_2> list) {
        for (V_2 animation : list) {
            // 8: IME insets
            if ((animation.a.c() & 8) != 0) {
                this.view.setTranslationY(H2.a_2.c(this.translationRange, 0, animation.a.b()));
                // Only the first matching animation is applied; later ones in the list are
                // skipped.
                break;
            }
        }
        // The insets are returned unchanged; if no animation matches, the view is not moved.
        return insets;
    }
}
