/*
 * Static setters that assign a TrackingManager and a TopBarView.TopbarAccessor directly to the
 * matching fields of a given PanelController, without any checks.
 */
package app.panelview;

import app.topbar.TopBarView;
import app.tracking.TrackingManager;

public final class PanelControllerInjector {

  public static void setTrackingManager(PanelController injected, TrackingManager tracking) {
    injected.trackingManager = tracking;
  }

  public static void setTopBarAccessor(PanelController injected, TopBarView.TopbarAccessor accessor) {
    injected.topBarAccessor = accessor;
  }
}
