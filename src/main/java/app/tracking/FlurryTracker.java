/*
 * Sends the app's analytics events to Flurry. The constructor fills the injected fields and starts
 * the Flurry agent with the API key from resources. Each Tracker method then builds a string map
 * from the current account, location or reservation. It hands the map to logFlurryEvent, which
 * adds the device identity and logs the event. Some methods first set a hashed user id on the
 * Flurry session. The only state kept between calls is the last screen name, used to drop repeated
 * screen views.
 */
package app.tracking;

import android.content.Context;

import app.AppHelper;
import app.di.AppModule;
import app.global.LocationDataProvider;
import app.global.ReservationManager;
import app.global.SessionManager;
import app.model.Reservation;
import app.model.UserAccount;

import timber.log.Timber;

import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public final class FlurryTracker implements Tracker {

    /**
     * Filled by the app component in the constructor; AdjustTracker's static setFlurry* helpers
     * can also replace this field and the next three.
     */
    @Inject
    protected Context context;

    @Inject
    protected LocationDataProvider locationProvider;

    @Inject
    protected ReservationManager reservationProvider;

    @Inject
    protected SessionManager accountSource;

    /**
     * Stays null until the first screen view, so the first screen is always logged.
     */
    private String lastScreenName = null;


    /**
     * Calls {@link AppModule#getAppComponent()} to provide injections for itself.
     */
    public FlurryTracker()
    {
        super();
        // Injection has to come first: the Flurry builder below reads context, which is null until
        // the component fills it.
        AppModule.getAppComponent().inject(this);

        // TrackingManager creates this tracker only when the flurry_api_key string is non-empty,
        // so the key passed here is never blank on that path.
        new com.flurry.android.FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, context.getResources().getString(R.string.flurry_api_key));
    }




    /**
     * A convenient method to attach a given user ID to current Flurry session.
     *
     * @param account the account to configure on Flurry session.
     */
    private void setHashedUserId(UserAccount account)
    {
        // With no signed-in account, the session user id is left as it was.
        if (account != null)
        {
            String userId = String.valueOf(account.getUserId());
            try
            {
                // If the hash algorithm is missing, the exception is only logged and no user id is
                // set. The caller still logs its event.
                com.flurry.android.FlurryAgent.setUserId(AppHelper.hashUserId(context, userId));
            }
            catch (NoSuchAlgorithmException exception)
            {
                Timber.e(exception);
            }
        }
    }



    /**
     * Adds the device identity to the caller's map, so every Flurry event carries it, then logs
     * the event. The map is changed in place, which is why each caller builds a new HashMap.
     */
    private void logFlurryEvent(String name, Map<String, String> parameters)
    {
        // The identity is computed once and cached in TrackingManager. It uses ANDROID_ID, or a
        // UUID stored in preferences when ANDROID_ID is null.
        DeviceIdentity deviceId = TrackingManager.getDeviceIdentity(context);
        parameters.put(deviceId.label, deviceId.value);

        com.flurry.android.FlurryAgent.logEvent(name, parameters);
    }



    /**
     * Tracks the app start.
     */
    @Override
    public final void trackAppStarted()
    {
        UserAccount account = accountSource.getAccount();
        LatLng position = locationProvider.getCurrentLocation();
        Map<String, String> launchEventParams = new HashMap<>();

        if (account != null)
            launchEventParams.put("user id", String.valueOf(account.getUserId()));

        if (position != null)
        {
            launchEventParams.put("lat", String.valueOf(position.latitude));
            launchEventParams.put("lon", String.valueOf(position.longitude));
        }

        // The hashed id is set on the session before this event is logged.
        setHashedUserId(account);
        logFlurryEvent("App Started", launchEventParams);
    }


    /**
     * Submit a custom event named as 'Custom Reservation Duration' along with reservation's duration.
     *
     * @param durationSeconds the duration.
     */
    @Override
    public final void trackReservationDuration(long durationSeconds)
    {
        UserAccount account = accountSource.getAccount();
        Map<String, String> exitEventParams = new HashMap<>();

        // The user id is optional, but duration is always sent. For example, 125 seconds becomes
        // the string "125".
        if (account != null)
            exitEventParams.put("user id", String.valueOf(account.getUserId()));

        exitEventParams.put("duration", String.valueOf(durationSeconds));
        logFlurryEvent("Custom Reservation Duration", exitEventParams);
    }


    /**
     * Tracks the end of a ride, unless the reservation has no synced open call time.
     *
     * @param reservation the finished reservation.
     */
    @Override
    public final void trackRideEnded(Reservation reservation)
    {
        // Rides whose open call was never confirmed with a synced time produce no event.
        if (reservation.getSyncedOpenCallSuccessfulTime() == null)
            return;

        UserAccount account = accountSource.getAccount();
        Map<String, String> exitEventParams = new HashMap<>();

        if (account != null)
            exitEventParams.put("user id", String.valueOf(account.getUserId()));

        if (reservation != null)
        {
            exitEventParams.put("reservation id", String.valueOf(reservation.getId()));
            // The duration comes from the reservation's own usage time, not from
            // trackReservationDuration.
            exitEventParams.put("duration", String.valueOf(reservation.getUsageTimeSeconds()));
        }

        logFlurryEvent("Ride Ended", exitEventParams);
    }


    /**
     * Tracks a screen view unless the same screen was the last one tracked.
     *
     * @param screenId an instance of {@link TraceableScreen.ScreenIdentifier}
     */
    @Override
    public final void trackScreenView(TraceableScreen.ScreenIdentifier screenId)
    {
        Map<String, String> interaction = new HashMap<>();
        String name = screenId.name;

        // Only a change of screen is logged. For example, Map, Map, Login, Map produces three
        // events: Map, Login, Map.
        if (lastScreenName == null || !lastScreenName.equals(name))
        {
            // The name is stored before logging, so a repeat call with the same screen is skipped.
            lastScreenName = name;
            interaction.put("screen name", name);

            logFlurryEvent("Screen View", interaction);
        }
    }


    @Override
    public final void trackDeeplinkOpened(String deeplink)
    {
        UserAccount account = accountSource.getAccount();
        // Attaches the hashed user id when someone is signed in, but the event itself carries only
        // the url.
        setHashedUserId(account);

        Map<String, String> newdeeplinkOpened = new HashMap<>();
        newdeeplinkOpened.put("url", deeplink);

        logFlurryEvent("Deep Link Opened", newdeeplinkOpened);
    }


    /**
     * Tracks the app being resumed.
     */
    @Override
    public final void trackAppResumed()
    {
        UserAccount account = accountSource.getAccount();
        LatLng position = locationProvider.getCurrentLocation();
        Map<String, String> launchEventParams = new HashMap<>();

        if (account != null)
            launchEventParams.put("user id", String.valueOf(account.getUserId()));

        if (position != null)
        {
            launchEventParams.put("lat", String.valueOf(position.latitude));
            launchEventParams.put("lon", String.valueOf(position.longitude));
        }

        // Mirrors trackAppStarted with a different event name, so both show the same parameters in
        // Flurry.
        setHashedUserId(account);
        logFlurryEvent("App Resumed", launchEventParams);
    }


    @Override
    public final void trackNotificationReadMore(String payload)
    {
        Map<String, String> readMoreEvent = new HashMap<>();

        // A null payload leaves the key out, but the event is still logged.
        if (payload != null)
            readMoreEvent.put("notification id", payload);

        logFlurryEvent("Notification Read More", readMoreEvent);
    }


    /**
     * Track when login has been occurred.
     */
    @Override
    public final void trackLogin()
    {
        UserAccount account = accountSource.getAccount();
        Map<String, String> loginEvent = new HashMap<>();

        if (account != null)
            loginEvent.put("user id", String.valueOf(account.getUserId()));

        // The session user id is refreshed here, so events after login are tied to the new
        // account.
        setHashedUserId(account);
        logFlurryEvent("Login", loginEvent);
    }


    @Override
    public final void trackNotificationDismissed(String payload)
    {
        Map<String, String> dismissedEvent = new HashMap<>();

        if (payload != null)
            dismissedEvent.put("notification id", payload);

        logFlurryEvent("Notification Dismissed", dismissedEvent);
    }


    /**
     * Tracks a logout.
     */
    @Override
    public final void trackLogout()
    {
        UserAccount account = accountSource.getAccount();
        Map<String, String> logoutEvent = new HashMap<>();

        // Unlike login, logout does not change the session user id; the id goes only into this
        // event's parameters.
        if (account != null)
            logoutEvent.put("user id", String.valueOf(account.getUserId()));

        logFlurryEvent("Logout", logoutEvent);
    }


    @Override
    public final void trackSupportContacted(String method)
    {
        Map<String, String> contactSupportEvent = new HashMap<>();
        // The method string is stored as given; HashMap accepts a null value here.
        contactSupportEvent.put("method", method);

        logFlurryEvent("Support Contacted", contactSupportEvent);
    }


    /**
     * Tracks when user starts a new account registration.
     */
    @Override
    public final void trackRegistrationStarted()
    {
        // Carries no parameters of its own; only the device identity is added by logFlurryEvent.
        Map<String, String> startRegisterEvent = new HashMap<>();
        logFlurryEvent("Registration Started", startRegisterEvent);
    }


    @Override
    public final void trackMenuSelection(String selectedEntry)
    {
        Map<String, String> menuSelectionEvent = new HashMap<>();
        // The selected entry is passed through unchanged as the single parameter.
        menuSelectionEvent.put("selected entry", selectedEntry);

        logFlurryEvent("Menu Selection", menuSelectionEvent);
    }


    /**
     * Notifies flurry when a registration has ended.
     */
    @Override
    public final void trackRegistrationEnded()
    {
        // As with registration start, the only parameter sent is the device identity.
        Map<String, String> newAccountRegistered = new HashMap<>();
        logFlurryEvent("Registration Ended", newAccountRegistered);
    }


    /**
     * Tracks when a ride starts.
     */
    @Override
    public final void trackRideStarted()
    {
        UserAccount account = accountSource.getAccount();
        // The reservation comes from the manager's current selection, not from an argument. When
        // none is selected, only the user id is sent.
        Reservation reservation = reservationProvider.getSelectedReservation();
        Map<String, String> rideStartedEvent = new HashMap<>();

        if (account != null)
        {
            String id = String.valueOf(account.getUserId());
            rideStartedEvent.put("user id", id);
        }

        if (reservation != null)
            rideStartedEvent.put("reservation id", String.valueOf(reservation.getId()));

        logFlurryEvent("Ride Started", rideStartedEvent);
    }


    @Override
    public final void trackGpsPermissionGranted()
    {
        Map<String, String> gpsPermissionEvent = new HashMap<>();
        // Grant and deny share the event name "GPS Permission" and differ only in the granted
        // value, Yes or No.
        gpsPermissionEvent.put("granted", "Yes");

        logFlurryEvent("GPS Permission", gpsPermissionEvent);
    }


    @Override
    public final void trackGpsPermissionDenied()
    {
        Map<String, String> gpsPermissionEvent = new HashMap<>();
        // The same event name as trackGpsPermissionGranted, with granted set to No.
        gpsPermissionEvent.put("granted", "No");

        logFlurryEvent("GPS Permission", gpsPermissionEvent);
    }


    @Override
    public final void trackReservationButtonTapped()
    {
        // A new empty map each time, because logFlurryEvent writes the device identity into it.
        Map<String, String> events = new HashMap<>();
        logFlurryEvent("Reservation Button tapped", events);
    }


    @Override
    public final void trackQuickOpenButtonTapped()
    {
        Map<String, String> events = new HashMap<>();
        logFlurryEvent("Quick Open Button tapped", events);
    }

    @Override
    public final void trackLocateButtonTapped()
    {
        Map<String, String> events = new HashMap<>();
        logFlurryEvent("Locate Button tapped", events);
    }

    @Override
    public final void trackAfterRentalPictureTaken()
    {
        // The after-rental picture events send only the device identity; taken and skipped differ
        // only by event name.
        Map<String, String> events = new HashMap<>();
        logFlurryEvent("After Rental Picture taken", events);
    }

    @Override
    public final void trackAfterRentalPictureSkipped()
    {
        Map<String, String> events = new HashMap<>();
        logFlurryEvent("After Rental Picture skipped", events);
    }

    @Override
    public final void trackAppShared()
    {
        // The user id is optional; a signed-out share still logs "App Shared" with only the device
        // identity.
        UserAccount account = accountSource.getAccount();
        Map<String, String> appSharedEvent = new HashMap<>();

        if (account != null)
            appSharedEvent.put("user id", String.valueOf(account.getUserId()));

        logFlurryEvent("App Shared", appSharedEvent);
    }
}
