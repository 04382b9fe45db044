/*
 * Holds the current sheet content and forwards show and close requests to a BottomSheetListener,
 * which does the actual view work. The static inject methods write dependencies directly into
 * package-visible fields of BottomSheetTermsOfService and BottomSheetView. A call to show must
 * come before close, because close uses the stored content.
 */
package app.bottomsheet;

import android.content.Context;

import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.StringResourceProvider;

import org.greenrobot.eventbus.EventBus;

public class BottomSheetController {
    private BottomSheetListener listener;
    private BottomSheetContent content;

    /**
     * Each injector assigns the target's field directly rather than going through a setter.
     */
    public static void injectContext(BottomSheetTermsOfService service, Context context) {
        service.context = context;
    }

    public static void injectController(BottomSheetTermsOfService service, BottomSheetController controller) {
        service.controller = controller;
    }

    public static void injectLocationProvider(BottomSheetTermsOfService service, LocationDataProvider provider) {
        service.locationProvider = provider;
    }

    public static void injectStrings(BottomSheetTermsOfService service, StringResourceProvider strings) {
        service.strings = strings;
    }

    public static void injectSession(BottomSheetTermsOfService service, SessionManager manager) {
        service.session = manager;
    }

    public static void injectEventBus(BottomSheetTermsOfService service, EventBus bus) {
        service.eventBus = bus;
    }

    public static void injectSheetController(BottomSheetView sheet, BottomSheetController controller) {
        sheet.controller = controller;
    }

    /**
     * Detaches the content passed to the most recent show, then notifies the listener; the content
     * is used without a null check, so calling close before any show fails.
     */
    public final void close() {
        content.onDetach();
        if (listener != null) {
            listener.onSheetClosed();
        }
    }

    /**
     * The content is stored even when no listener is set, so a later close can still detach it.
     */
    public final void show(BottomSheetContent myContent, boolean cancelable) {
        content = myContent;
        if (listener != null) {
            listener.showContent(myContent, cancelable);
        }
    }

    public final void setListener(BottomSheetListener listener) {
        this.listener = listener;
    }
}
