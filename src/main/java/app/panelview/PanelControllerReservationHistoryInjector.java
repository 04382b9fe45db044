/*
 * Static setters that write the context, reservation manager and event bus into a
 * PanelControllerReservationHistory's fields, one field per method, with no null check.
 */
package app.panelview;

import android.content.Context;

import app.global.ReservationManager;

import org.greenrobot.eventbus.EventBus;

public final class PanelControllerReservationHistoryInjector {

    public static void injectContext(
            final PanelControllerReservationHistory self,
            final Context val) {
        self.context = val;
    }

    /**
     * The ReservationManager is stored in the field named reservationStore.
     */
    public static void injectReservationManager(
            final PanelControllerReservationHistory self,
            final ReservationManager val) {
        self.reservationStore = val;
    }

    public static void injectEventBus(
            final PanelControllerReservationHistory self,
            final EventBus val) {
        self.eventBus = val;
    }

}
