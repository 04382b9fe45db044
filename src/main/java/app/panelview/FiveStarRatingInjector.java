/*
 * Static setters that assign a Context, an AppHelper and a TrackingManager directly to fields of a
 * given FiveStarRatingController, one field per call and without any checks.
 */
package app.panelview;

import android.content.Context;

import app.AppHelper;
import app.tracking.TrackingManager;

public final class FiveStarRatingInjector {

  public static void setContext(FiveStarRatingController injected, Context context) {
    injected.context = context;
  }

  public static void setActivityProvider(FiveStarRatingController injected, AppHelper activityProvider) {
    injected.activityProvider = activityProvider;
  }

  public static void setTrackingManager(FiveStarRatingController injected, TrackingManager trackingManager) {
    injected.trackingManager2 = trackingManager;
  }

}
