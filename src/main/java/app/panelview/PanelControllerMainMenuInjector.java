/*
 * Static setters that hand each dependency to a PanelControllerMainMenu by writing straight into
 * one of its fields. Nothing checks for null or call order, so each call just overwrites its
 * field, and the controller holds only what was injected before it reads it.
 */
package app.panelview;

import android.content.Context;

import app.AppHelper;
import app.global.GlobalSettings;
import app.global.SessionManager;
import app.global.StringResourceProvider;

import org.greenrobot.eventbus.EventBus;

public final class PanelControllerMainMenuInjector {

    public static void injectContext(
            final PanelControllerMainMenu self,
            final Context val) {
        self.context = val;
    }

    public static void injectSupport(
            final PanelControllerMainMenu self,
            final AppHelper val) {
        self.activityProvider = val;
    }

    /**
     * Method and field names differ here: GlobalSettings goes into accountStore and
     * StringResourceProvider into textProvider.
     */
    public static void injectSettings(
            final PanelControllerMainMenu self,
            final GlobalSettings val) {
        self.accountStore = val;
    }

    public static void injectStore(
            final PanelControllerMainMenu self,
            final StringResourceProvider val) {
        self.textProvider = val;
    }

    public static void injectSession(
            final PanelControllerMainMenu self,
            final SessionManager val) {
        self.sessionManager = val;
    }

    public static void injectEventBus(
            final PanelControllerMainMenu self,
            final EventBus val) {
        self.eventBus = val;
    }

}
