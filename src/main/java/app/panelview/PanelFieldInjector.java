/*
 * Overloaded static setters that fill dependency fields on four panel types:
 * PanelControllerNearbyVehiclesItem, PanelControllerWebAndroidJsInterface, PanelFragment and
 * PanelControllerAfterRentalPicture. Methods share names such as setContext and are chosen by the
 * type of the first argument, so one class serves all four. Each call only assigns one field of
 * the given instance.
 */
package app.panelview;

import android.content.Context;

import app.AppHelper;
import app.api.VehicleRepository;
import app.global.LocationDataProvider;
import app.global.StringResourceProvider;
import app.tracking.TrackingManager;

import org.greenrobot.eventbus.EventBus;

public class PanelFieldInjector {

  public static void setContext(PanelControllerNearbyVehiclesItem injected, Context context) {
    injected.context = context;
  }

  public static void setLocationProvider(PanelControllerNearbyVehiclesItem injected, LocationDataProvider locationProvider) {
    injected.locationProvider = locationProvider;
  }

  /**
   * Fills the apiClient field with a VehicleRepository.
   */
  public static void setApiClient(PanelControllerNearbyVehiclesItem injected, VehicleRepository client) {
    injected.apiClient = client;
  }

  /**
   * Java overload resolution picks this setContext when the first argument is a
   * PanelControllerWebAndroidJsInterface.
   */
  public static void setContext(PanelControllerWebAndroidJsInterface injected, Context context) {
    injected.context = context;
  }

  public static void setTrackingManager(PanelControllerWebAndroidJsInterface injected, TrackingManager trackingManager) {
    injected.trackingManager = trackingManager;
  }


  public static void setContext(PanelFragment injected, Context context) {
    injected.context = context;
  }

  public static void setEventBus(PanelFragment injected, EventBus eventBus) {
    injected.eventBus = eventBus;
  }


  public static void setContext(PanelControllerAfterRentalPicture injected, Context context) {
    injected.context = context;
  }

  public static void setActivityProvider(PanelControllerAfterRentalPicture injected, AppHelper appHelper) {
    // The AppHelper goes into the field named activityProvider.
    injected.activityProvider = appHelper;
  }

  public static void setStringProvider(PanelControllerAfterRentalPicture injected, StringResourceProvider stringProvider) {
    injected.stringProvider = stringProvider;
  }

  public static void setTrackingManager(PanelControllerAfterRentalPicture injected, TrackingManager trackingManager) {
    // On this type the TrackingManager lands in a field named tracking, unlike trackingManager on
    // the JS interface.
    injected.tracking = trackingManager;
  }
}
