package app.cardview;

/**
 * Callback notified about the button click in card
 */
public interface ButtonSelectListener {
    /**
     * Called when button in the given position is selected
     */
    void onSelectButton(int position);
}
