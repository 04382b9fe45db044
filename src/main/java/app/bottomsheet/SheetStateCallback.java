/*
 * Closes the sheet's controller whenever the bottom sheet becomes hidden or collapsed; slide
 * progress is ignored.
 */
package app.bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    private BottomSheetView sheet;

    SheetStateCallback(BottomSheetView sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onStateChanged(@NonNull View theView, int viewState) {
        // Reads the state from the behavior rather than from the viewState argument, so a drag
        // that settles at the peek height also closes the sheet.
        if (sheet.behavior.getState() == BottomSheetBehavior.STATE_HIDDEN
                || sheet.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            sheet.controller.close();
        }
    }

    @Override
    public final void onSlide(@NonNull View theView, float slideOffset) {
    }
}
