/*
 * Callbacks the controller invokes to display content or react to closing.
 */
package app.bottomsheet;

public interface BottomSheetListener {
    void onSheetClosed();

    void showContent(BottomSheetContent content, boolean cancelable);
}
