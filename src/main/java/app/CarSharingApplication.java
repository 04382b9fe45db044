/*
 * Keeps the one application object in a static field and, in onCreate, installs the injection
 * component before anything else, so later constructors can fetch it from AppModule. The static
 * getters read the session and request objects from an AppDependencies holder made right after.
 */
package app;

import android.app.Application;
import android.content.Context;

import app.communication.RequestHistory;
import app.di.AppInjector;
import app.di.AppModule;
import app.di.DaggerAppComponent;
import app.global.CountdownTimer;
import app.global.SessionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: builds the component that hands every object its dependencies, then starts the session and the ticking.
 */
public class CarSharingApplication extends Application {

    private static CarSharingApplication instance;

    Context appContext;
    AppHelper appHelper;
    CountdownTimer countdownTimer;
    SessionManager sessionStore;
    private AppDependencies dependencies;

    public static CarSharingApplication getInstance() {
        return instance;
    }

    /**
     * Reads through instance, so calling it before onCreate has run throws a NullPointerException.
     */
    public static SessionManager getSessionStore() {
        return instance.dependencies.sessionManager;
    }

    public static RequestHistory getCommunicationClient() {
        return instance.dependencies.requestHistory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AppModule module = new AppModule(this, EventBus.getDefault());
        AppInjector component = DaggerAppComponent.builder().setModule(module).build();
        // Must come before component.inject and the two calls at the end, which use the injected
        // sessionStore and countdownTimer.
        AppModule.setAppComponent(component);
        component.inject(this);
        dependencies = new AppDependencies();

        sessionStore.reloadAccount();
        countdownTimer.startTicking(false);
    }
}
