package app.cardview;

/**
 * Callback interface for card UI events
 */
public interface CardActionListener {
    void onShow();

    void onHide();
}
