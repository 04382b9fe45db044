/*
 * Declares a callback that receives a newly created card split view.
 */
package app.cardview;

public interface SplitViewCreatedListener {
    void onCreateSplitView(CardWidgetSplitView cardWidgetSplitView);
}
