/*
 * Applies controller requests to a BottomSheetView. Showing expands the sheet, adds the content's
 * view, makes swipe-to-dismiss follow the cancelable flag and posts a minimize event. Closing
 * collapses the sheet, clears its views and posts a reveal event.
 */
package app.bottomsheet;

import android.view.View;

import app.cardview.CardFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

final class SheetListener implements BottomSheetListener {
    private BottomSheetView sheet;

    SheetListener(BottomSheetView sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onSheetClosed() {
        // Nothing happens on close, not even the reveal event, until both the behavior and the
        // container are set.
        if (sheet.behavior != null && sheet.bottomSheetView != null) {
            sheet.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            sheet.bottomSheetView.removeAllViews();
            new CardFragment.EventReveal().post();
        }
    }

    @Override
    public final void showContent(BottomSheetContent theContent, boolean cancelable) {

        sheet.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        /* Render the content */
        View view = theContent.createView(sheet.getContext(), sheet.bottomSheetView);
        sheet.bottomSheetView.addView(view);
        // Swiping the sheet away is enabled only for cancelable content.
        sheet.behavior.setSwipeEnabled(cancelable);
        sheet.behavior.setBottomSheetCallback(new SheetStateCallback(sheet));
        new CardFragment.EventMinimize().post();
    }
}
