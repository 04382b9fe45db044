package app.view;

/**
 * Callback to refresh data in UI components.
 *
 */
public interface DataRefreshListener {

  /**
   * Called when the data should be refreshed.
   */
  void onRefresh();
}
