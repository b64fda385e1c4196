package app.sheet;

import S.m_2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetStateListener implements m_2 {
    public final BottomSheetBehavior bottomSheet;
    public final int state;

    public BottomSheetStateListener(BottomSheetBehavior bottomSheetBehavior, int state) {
        this.bottomSheet = bottomSheetBehavior;
        this.state = state;
    }

    @Override
    public boolean a(View view) {
        this.bottomSheet.I(this.state);
        return true;
    }
}
