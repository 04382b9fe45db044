package app.cardview;

/**
 * Callback interface for card UI events
 */
public interface CardViewEventListener {

  void onExpand();

  void onCollapse();

  void onRefresh();
}
