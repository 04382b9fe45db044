package app;

import app.di.AppModule;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's events: it gets the event bus injected and posts itself on it.
 */
public class AppEvent {

    EventBus bus;

    public AppEvent() {
        AppModule.getAppComponent().inject(this);
    }

    public void post() {
        bus.post(this);
    }
}
