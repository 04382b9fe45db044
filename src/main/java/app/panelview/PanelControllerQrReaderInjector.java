/*
 * Static setters that write the context, vehicle source, app helper and string resources into a
 * PanelControllerQrReader's fields, one field per method, with no check of the values.
 */
package app.panelview;

import android.content.Context;

import app.AppHelper;
import app.data.vehiclequery.VehicleSource;
import app.global.StringResourceProvider;

public final class PanelControllerQrReaderInjector {

    public static void injectContext(
            final PanelControllerQrReader self,
            final Context val) {
        self.context = val;
    }

    public static void injectVehicleStore(
            final PanelControllerQrReader self,
            final VehicleSource val) {
        self.vehicleSource = val;
    }

    /**
     * Stores the AppHelper in the controller's activityProvider field.
     */
    public static void injectSupport(
            final PanelControllerQrReader self,
            final AppHelper val) {
        self.activityProvider = val;
    }

    /**
     * Sets resourceProvider, the string resource lookup.
     */
    public static void injectStore(
            final PanelControllerQrReader self,
            final StringResourceProvider val) {
        self.resourceProvider = val;
    }

}
