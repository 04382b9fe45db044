/*
 * Declares a callback that receives a newly created card scroll view.
 */
package app.cardview;

public interface ScrollViewCreatedListener {
    void onCreateScrollView(CardWidgetScrollView cardWidgetScrollView);
}
