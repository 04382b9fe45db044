/*
 * Tells a callback whether any registered message text is currently present as a URL in the
 * request history. addMessage resolves a string resource and stores its text, and each history
 * change event from the bus re-runs the same check. The constructor must inject dependencies
 * before registering on the bus.
 */
package app.util.ui;

import android.content.Context;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.communication.RequestHistory;
import app.communication.RequestHistoryChangedEvent;
import app.di.AppModule;

public class MessageBinder {

    // Called by the owner when it is destroyed: the bus would hold the binder and its callback for good
    public final void destroy() {
        eventBus.unregister(this);
    }

    private StatusCallback callback;
    private List<String> messages = new ArrayList<>();

    @Inject
    protected Context context;

    @Inject
    protected RequestHistory requestHistory;

    @Inject
    protected EventBus eventBus;

    public MessageBinder(StatusCallback callback) {
        // Injection has to run before register, because eventBus is still null until then.
        AppModule.getAppComponent().inject(this);
        this.callback = callback;
        eventBus.register(this);
    }

    public final void addMessage(@StringRes int message) {
        messages.add(context.getResources().getString(message));
        notifyCallback();
    }

    private void notifyCallback() {
        if (callback != null) {
            boolean loading = false;
            // Loading becomes true if any stored text is in the history; with no messages the
            // callback receives false.
            for (String tag : messages) {
                if (requestHistory.containsUrl(tag)) {
                    loading = true;
                }
            }
            callback.onStatusChanged(loading);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRequestChanged(RequestHistoryChangedEvent event) {
        notifyCallback();
    }

    /**
     * The static setters assign the injected fields directly, without the component.
     */
    public static void injectContext(MessageBinder binder, Context context) {
        binder.context = context;
    }

    public static void injectEventBus(MessageBinder binder, EventBus eventBus) {
        binder.eventBus = eventBus;
    }

    public static void injectRequestHistory(MessageBinder binder, RequestHistory requestHistory) {
        binder.requestHistory = requestHistory;
    }
}
