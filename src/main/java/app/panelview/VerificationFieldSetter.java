/*
 * Static setters, one per field, that write an activity provider, a context, an event bus, a
 * session and an API client straight into a given PanelControllerVideoVerification. Each one
 * overwrites its field, with no null check and no required order of calls.
 */
package app.panelview;

import android.content.Context;

import app.AppHelper;
import app.api.VehicleRepository;
import app.global.SessionManager;

import org.greenrobot.eventbus.EventBus;

public final class VerificationFieldSetter {

  public static void setActivityProvider(PanelControllerVideoVerification injected, AppHelper activityProvider) {
    injected.activityProvider = activityProvider;
  }

  public static void setContext(PanelControllerVideoVerification injected, Context context) {
    injected.context = context;
  }

  public static void setEventBus(PanelControllerVideoVerification injected, EventBus eventBus) {
    injected.eventBus = eventBus;
  }

  public static void setSession(PanelControllerVideoVerification injected, SessionManager session) {
    injected.session = session;
  }

  public static void setApiClient(PanelControllerVideoVerification injected, VehicleRepository apiClient) {
    injected.apiClient = apiClient;
  }
}
