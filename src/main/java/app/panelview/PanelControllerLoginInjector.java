/*
 * Static setters that fill PanelControllerLogin's context, authService, activityProvider, eventBus
 * and session fields from outside the class, each assigning one field of the given instance and
 * nothing more.
 */
package app.panelview;

import android.content.Context;

import app.AppHelper;
import app.api.VehicleRepository;
import app.global.SessionManager;

import org.greenrobot.eventbus.EventBus;

public final class PanelControllerLoginInjector {

  public static void setContext(PanelControllerLogin injected, Context context) {
    injected.context = context;
  }

  /**
   * Despite the method name, this fills the authService field, and it takes a VehicleRepository.
   */
  public static void setApiClient(PanelControllerLogin injected, VehicleRepository authService) {
    injected.authService = authService;
  }

  public static void setActivityProvider(PanelControllerLogin injected, AppHelper activityProvider) {
    injected.activityProvider = activityProvider;
  }

  public static void setEventBus(PanelControllerLogin injected, EventBus globalEventBus) {
    injected.eventBus = globalEventBus;
  }

  public static void setSession(PanelControllerLogin injected, SessionManager session) {
    injected.session = session;
  }

}
