package app.cardview;

/**
 * Callback interface for card UI events
 */
public interface CardViewEventListener {

  /**
   * These callbacks carry no arguments; the listener must know which card raised them.
   */
  void onCloseClicked();

  void onCancelClicked();

  void onBackClicked();
}
