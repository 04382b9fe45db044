/*
 * Static setters that write the context, settings, reservation manager, string resources and event
 * bus into a PanelControllerReservationConclusion's fields, one field per method, overwriting any
 * earlier value.
 */
package app.panelview;

import android.content.Context;

import app.global.GlobalSettings;
import app.global.ReservationManager;
import app.global.StringResourceProvider;

import org.greenrobot.eventbus.EventBus;

public final class PanelControllerReservationConclusionInjector {

    public static void injectContext(
            final PanelControllerReservationConclusion self,
            final Context val) {
        self.context = val;
    }

    /**
     * The GlobalSettings instance lands in the accountProvider field.
     */
    public static void injectSettings(
            final PanelControllerReservationConclusion self,
            final GlobalSettings val) {
        self.accountProvider = val;
    }

    /**
     * The ReservationManager lands in the reservationRepository field.
     */
    public static void injectReservationManager(
            final PanelControllerReservationConclusion self,
            final ReservationManager val) {
        self.reservationRepository = val;
    }

    public static void injectStore(
            final PanelControllerReservationConclusion self,
            final StringResourceProvider val) {
        self.resourceProvider = val;
    }

    /**
     * The controller receives its EventBus here; this setter does not register anything with the
     * bus.
     */
    public static void injectEventBus(
            final PanelControllerReservationConclusion self,
            final EventBus val) {
        self.eventBus = val;
    }

}
