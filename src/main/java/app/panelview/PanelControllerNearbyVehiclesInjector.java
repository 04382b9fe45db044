/*
 * Static setters that write each dependency of a PanelControllerNearbyVehicles straight into its
 * fields, one field per method, letting a caller fill the controller from outside its constructor.
 */
package app.panelview;

import android.content.Context;

import app.api.VehicleRepository;
import app.data.vehiclequery.VehicleSource;
import app.global.LocationDataProvider;

import org.greenrobot.eventbus.EventBus;

public final class PanelControllerNearbyVehiclesInjector {

    /**
     * Each setter overwrites any earlier value and does no null check.
     */
    public static void injectContext(
            final PanelControllerNearbyVehicles self,
            final Context val) {
        self.context = val;
    }

    public static void injectLocation(
            final PanelControllerNearbyVehicles self,
            final LocationDataProvider val) {
        self.locationProvider = val;
    }

    public static void injectApiClient(
            final PanelControllerNearbyVehicles self,
            final VehicleRepository val) {
        self.apiClient = val;
    }

    /**
     * Fills the vehicleSource field despite the DataStore name.
     */
    public static void injectDataStore(
            final PanelControllerNearbyVehicles self,
            final VehicleSource val) {
        self.vehicleSource = val;
    }

    public static void injectEventBus(
            final PanelControllerNearbyVehicles self,
            final EventBus val) {
        self.eventBus = val;
    }

}
