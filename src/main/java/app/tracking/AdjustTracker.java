package app.tracking;

import android.app.Application;
import android.content.Context;

import app.di.AppModule;
import app.global.LocationDataProvider;
import app.global.ReservationManager;
import app.global.SessionManager;
import app.model.Reservation;
import app.model.UserAccount;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;

import javax.inject.Inject;

/**
 * Tracker that sends events to Adjust. Each event's token comes from a string resource, and an
 * empty token means that event is never sent. Methods with no Adjust counterpart have empty
 * bodies. The class also holds public static setters for fields of itself, FlurryTracker and
 * TrackingManager.
 */
public class AdjustTracker implements Tracker {

    @Inject
    protected Context context;

    @Inject
    protected LocationDataProvider locationProvider;

    @Inject
    protected ReservationManager reservationProvider;

    @Inject
    protected SessionManager accountSource;



    /**
     * Calls {@link AppModule#getAppComponent()} to provide injections for itself.
     */
    AdjustTracker()
    {
        super();
        // Injection fills the four fields. Every tracking method dereferences context, and most
        // also read the providers, so this must run before any event is tracked.
        AppModule.getAppComponent().inject(this);
    }




    /**
     * Assigns an instance of {@link Application} to the given {@link TrackingManager}.
     *
     * @param manager a reference to the tracking manager to inject into.
     * @param context an instance of {@link Application} which will be assigned to the referenced object.
     */
    public static void setManagerApplication(TrackingManager manager, Application context)
    {
        // The target fields are protected, so they are visible only inside app.tracking. This
        // public static setter and those below let code in other packages replace a dependency
        // after construction. Any later assignment overwrites it again.
        manager.application = context;
    }



    /**
     * Assigns an instance of {@link Context} to the given {@link TrackingManager}.
     *
     * @param manager a reference to the tracking manager to inject into.
     * @param context an instance of {@link Context} which will be assigned to the referenced object.
     */
    public static void setManagerContext(TrackingManager manager, Context context)
    {
        manager.context = context;
    }



    /**
     * Assigns an instance of {@link LocationDataProvider} to the given {@link TrackingManager}.
     *
     * @param manager a reference to the tracking manager to inject into.
     * @param provider an instance of {@link LocationDataProvider} which will be assigned to the referenced object.
     */
    public static void setManagerLocationProvider(TrackingManager manager, LocationDataProvider provider)
    {
        manager.locationProvider = provider;
    }



    /**
     * Assigns an instance of {@link Context} to the given {@link AdjustTracker}.
     *
     * @param tracker a reference to the tracker to inject into.
     * @param context an instance of {@link Context} which will be assigned to the referenced object.
     */
    public static void setContext(AdjustTracker tracker, Context context)
    {
        tracker.context = context;
    }



    /**
     * Assigns an instance of {@link LocationDataProvider} to the given {@link AdjustTracker}.
     *
     * @param tracker a reference to the tracker to inject into.
     * @param provider an instance of {@link LocationDataProvider} which will be assigned to the referenced object.
     */
    public static void setLocationProvider(AdjustTracker tracker, LocationDataProvider provider)
    {
        tracker.locationProvider = provider;
    }



    /**
     * Assigns an instance of {@link ReservationManager} to the given {@link AdjustTracker}.
     *
     * @param tracker a reference to the tracker to inject into.
     * @param provider an instance of {@link ReservationManager} which will be assigned to the referenced object.
     */
    public static void setReservationProvider(AdjustTracker tracker, ReservationManager provider)
    {
        tracker.reservationProvider = provider;
    }



    /**
     * Assigns an instance of {@link SessionManager} to the given {@link AdjustTracker}.
     *
     * @param tracker a reference to the tracker to inject into.
     * @param source an instance of {@link SessionManager} which will be assigned to the referenced object.
     */
    public static void setAccountSource(AdjustTracker tracker, SessionManager source)
    {
        tracker.accountSource = source;
    }



    /**
     * Assigns an instance of {@link Context} to the given {@link FlurryTracker}.
     *
     * @param tracker a reference to the tracker to inject into.
     * @param context an instance of {@link Context} which will be assigned to the referenced object.
     */
    public static void setFlurryContext(FlurryTracker tracker, Context context)
    {
        // The Flurry setters write fields of FlurryTracker, so those fields must stay non-private
        // for this class to compile.
        tracker.context = context;
    }



    /**
     * Assigns an instance of {@link LocationDataProvider} to the given {@link FlurryTracker}.
     *
     * @param tracker a reference to the tracker to inject into.
     * @param provider an instance of {@link LocationDataProvider} which will be assigned to the referenced object.
     */
    public static void setFlurryLocationProvider(FlurryTracker tracker, LocationDataProvider provider)
    {
        tracker.locationProvider = provider;
    }



    /**
     * Assigns an instance of {@link ReservationManager} to the given {@link FlurryTracker}.
     *
     * @param tracker a reference to the tracker to inject into.
     * @param provider an instance of {@link ReservationManager} which will be assigned to the referenced object.
     */
    public static void setFlurryReservationProvider(FlurryTracker tracker, ReservationManager provider)
    {
        tracker.reservationProvider = provider;
    }



    /**
     * Assigns an instance of {@link SessionManager} to the given {@link FlurryTracker}.
     *
     * @param tracker a reference to the tracker to inject into.
     * @param source an instance of {@link SessionManager} which will be assigned to the referenced object.
     */
    public static void setFlurryAccountSource(FlurryTracker tracker, SessionManager source)
    {
        tracker.accountSource = source;
    }



    /**
     * A convenient method to log Adjust events. It attaches the device identity and forwards the event to
     * {@link Adjust#trackEvent(AdjustEvent)}.
     *
     * @param event the instance of {@link AdjustEvent} to log.
     */
    private void trackAdjustEvent(AdjustEvent event)
    {
        // The identity is cached after the first call, so every event in a process carries the
        // same pair. The label is "device UUID" when ANDROID_ID exists and "device PRUUID"
        // otherwise.
        DeviceIdentity deviceId = TrackingManager.getDeviceIdentity(context);
        event.addCallbackParameter(deviceId.label, deviceId.value);

        // The device identity is added here, so callers never add it themselves.
        Adjust.trackEvent(event);
    }



    /**
     * Tracks the app start.
     */
    @Override
    public final void trackAppStarted()
    {
        // An empty resource disables this event entirely, including the location and account
        // lookups.
        String eventToken = context.getResources().getString(R.string.track_app_started);
        if (!eventToken.isEmpty())
        {
            // Either value may be null. A null position omits both coordinates and a null account
            // omits customerId, but the event is still sent.
            LatLng position = locationProvider.getCurrentLocation();
            UserAccount account = accountSource.getAccount();

            AdjustEvent appStartedEvent = new AdjustEvent(eventToken);
            if (position != null)
            {
                // Coordinates are sent as decimal strings from String.valueOf, e.g. 52.52 becomes
                // "52.52".
                String lat = String.valueOf(position.latitude);
                appStartedEvent.addCallbackParameter("device_longitude", String.valueOf(position.longitude));
                appStartedEvent.addCallbackParameter("device_latitude", lat);
            }

            if (account != null)
                appStartedEvent.addCallbackParameter("customerId", String.valueOf(account.getUserId()));

            trackAdjustEvent(appStartedEvent);
        }
    }


    /**
     * N/A on adjust
     */
    @Override
    public final void trackReservationDuration(long durationSeconds)
    {
        // there is no such option in adjust
    }


    /**
     * Tracks the end of a ride.
     *
     * @param reservation the finished reservation.
     */
    @Override
    public final void trackRideEnded(Reservation reservation)
    {
        String eventToken = context.getResources().getString(R.string.track_ride_ended);
        if (!eventToken.isEmpty())
        {
            UserAccount account = accountSource.getAccount();

            AdjustEvent rideEndedEvent = new AdjustEvent(eventToken);
            if (account != null)
                rideEndedEvent.addCallbackParameter("customerId", String.valueOf(account.getUserId()));

            // A null reservation still sends the event, just without carId, revenue or order ID.
            if (reservation != null)
            {
                rideEndedEvent.addCallbackParameter("carId", String.valueOf(reservation.getCarId()));
                // Revenue is the reservation cost in the reservation's currency code. The order ID
                // is the reservation id as text, e.g. 1234 becomes "1234".
                rideEndedEvent.setRevenue(reservation.getCost(), reservation.getCurrencyCode());
                rideEndedEvent.setOrderId(String.valueOf(reservation.getId()));
            }

            trackAdjustEvent(rideEndedEvent);
        }
    }


    /**
     * An empty body keeps the Tracker contract, so TrackingManager can dispatch to this tracker
     * unconditionally.
     */
    @Override
    public final void trackScreenView(TraceableScreen.ScreenIdentifier screenId)
    {
        // there is no such option in adjust
    }


    @Override
    public final void trackDeeplinkOpened(String deeplink)
    {
        String eventToken = context.getResources().getString(R.string.track_deeplink_opened);
        if (!eventToken.isEmpty())
        {
            AdjustEvent deeplinkOpenedEvent = new AdjustEvent(eventToken);
            // The deeplink is forwarded exactly as received.
            deeplinkOpenedEvent.addCallbackParameter("deeplink", deeplink);

            trackAdjustEvent(deeplinkOpenedEvent);
        }
    }


    /**
     * Tracks the app being resumed.
     */
    @Override
    public final void trackAppResumed()
    {
        // This follows the same parameter rules as trackAppStarted: coordinates only with a
        // position, customerId only with an account.
        String eventToken = context.getResources().getString(R.string.track_app_resumed);
        if (!eventToken.isEmpty())
        {
            LatLng position = locationProvider.getCurrentLocation();
            UserAccount account = accountSource.getAccount();

            AdjustEvent appResumedEvent = new AdjustEvent(eventToken);
            if (position != null)
            {
                String lat = String.valueOf(position.latitude);
                appResumedEvent.addCallbackParameter("device_longitude", String.valueOf(position.longitude));
                appResumedEvent.addCallbackParameter("device_latitude", lat);
            }

            if (account != null)
                appResumedEvent.addCallbackParameter("customerId", String.valueOf(account.getUserId()));

            trackAdjustEvent(appResumedEvent);
        }
    }


    /**
     * N/A on Adjust
     */
    @Override
    public final void trackNotificationReadMore(String payload)
    {
        // No such options on Adjust
    }


    /**
     * Tracks a login.
     */
    @Override
    public final void trackLogin()
    {
        String eventToken = context.getResources().getString(R.string.track_login);
        if (!eventToken.isEmpty())
        {
            UserAccount account = accountSource.getAccount();

            AdjustEvent loginEvent = new AdjustEvent(eventToken);
            if (account != null)
                loginEvent.addCallbackParameter("customerId", String.valueOf(account.getUserId()));

            trackAdjustEvent(loginEvent);
        }
    }


    /**
     * N/A on Adjust
     */
    @Override
    public final void trackNotificationDismissed(String payload)
    {
        // No such options on Adjust
    }


    /**
     * Tracks a logout.
     */
    @Override
    public final void trackLogout()
    {
        String eventToken = context.getResources().getString(R.string.track_logout);
        if (!eventToken.isEmpty())
        {
            UserAccount account = accountSource.getAccount();

            AdjustEvent logoutEvent = new AdjustEvent(eventToken);
            if (account != null)
                logoutEvent.addCallbackParameter("customerId", String.valueOf(account.getUserId()));

            trackAdjustEvent(logoutEvent);
        }
    }

    @Override
    public final void trackSupportContacted(String method)
    {
        // No such option in adjust
    }


    /**
     * Tracks the start of a registration.
     */
    @Override
    public final void trackRegistrationStarted()
    {
        String eventToken = context.getResources().getString(R.string.track_start_registration);
        if (!eventToken.isEmpty())
        {
            AdjustEvent registrationStartedEvent = new AdjustEvent(eventToken);

            // Registration start sends only location, never customerId.
            LatLng position = locationProvider.getCurrentLocation();
            if (position != null)
            {
                String lat = String.valueOf(position.latitude);
                registrationStartedEvent.addCallbackParameter("device_longitude", String.valueOf(position.longitude));
                registrationStartedEvent.addCallbackParameter("device_latitude", lat);
            }

            trackAdjustEvent(registrationStartedEvent);
        }
    }


    /**
     * N/A On adjust
     */
    @Override
    public final void trackMenuSelection(String key)
    {
        // There is no such option in Adjust
    }


    /**
     * Tracks the end of a registration.
     */
    @Override
    public final void trackRegistrationEnded()
    {
        String eventToken = context.getResources().getString(R.string.track_end_registration);
        if (!eventToken.isEmpty())
        {
            AdjustEvent registrationEndedEvent = new AdjustEvent(eventToken);

            LatLng position = locationProvider.getCurrentLocation();
            // Unlike registration start, the end of registration also attaches customerId when an
            // account exists.
            UserAccount account = accountSource.getAccount();
            if (position != null)
            {
                String lat = String.valueOf(position.latitude);
                registrationEndedEvent.addCallbackParameter("device_longitude", String.valueOf(position.longitude));
                registrationEndedEvent.addCallbackParameter("device_latitude", lat);
            }

            if (account != null)
                registrationEndedEvent.addCallbackParameter("customerId", String.valueOf(account.getUserId()));

            trackAdjustEvent(registrationEndedEvent);
        }
    }


    /**
     * Tracks the start of a ride.
     */
    @Override
    public final void trackRideStarted()
    {
        String eventToken = context.getResources().getString(R.string.track_ride_started);
        if (!eventToken.isEmpty())
        {
            UserAccount account = accountSource.getAccount();
            // The reservation is the provider's currently selected one, not a parameter as in
            // trackRideEnded. When it is null, carId and order ID are omitted.
            Reservation reservation = reservationProvider.getSelectedReservation();

            AdjustEvent rideStartedEvent = new AdjustEvent(eventToken);
            if (account != null)
                rideStartedEvent.addCallbackParameter("customerId", String.valueOf(account.getUserId()));

            if (reservation != null)
            {
                rideStartedEvent.addCallbackParameter("carId", String.valueOf(reservation.getCarId()));
                rideStartedEvent.setOrderId(String.valueOf(reservation.getId()));
            }

            trackAdjustEvent(rideStartedEvent);
        }
    }


    @Override
    public final void trackGpsPermissionGranted()
    {
        String eventToken = context.getResources().getString(R.string.track_permission_gps_granted);
        if (!eventToken.isEmpty())
        {
            // The event token alone distinguishes granted from denied, and no parameters beyond
            // the device identity are sent.
            AdjustEvent gpsPermissionEvent = new AdjustEvent(eventToken);

            trackAdjustEvent(gpsPermissionEvent);
        }
    }


    @Override
    public final void trackGpsPermissionDenied()
    {
        String eventToken = context.getResources().getString(R.string.track_permission_gps_denied);
        if (!eventToken.isEmpty())
        {
            AdjustEvent gpsPermissionEvent = new AdjustEvent(eventToken);

            trackAdjustEvent(gpsPermissionEvent);
        }
    }


    @Override
    public final void trackReservationButtonTapped()
    {
        // No such option in adjust
    }


    @Override
    public final void trackQuickOpenButtonTapped()
    {
        // No such option in adjust
    }

    @Override
    public final void trackLocateButtonTapped()
    {
        // No such option in adjust
    }

    @Override
    public final void trackAfterRentalPictureTaken()
    {
        // No such option in adjust
    }

    @Override
    public final void trackAfterRentalPictureSkipped()
    {
        // No such option in adjust
    }

    @Override
    public final void trackAppShared()
    {
        // A share sends no user or location data, only the device identity.
        String eventToken = context.getResources().getString(R.string.track_ui_share_with_friends);
        if (!eventToken.isEmpty())
        {
            AdjustEvent appSharedEvent = new AdjustEvent(eventToken);

            trackAdjustEvent(appSharedEvent);
        }
    }
}
