/*
 * Callback pair reporting a gesture's vertical movement and its end.
 */
package app.util.ui;

public interface GestureListener {

    void onGestureEnd();

    void onGestureMove(float deltaY);

}
