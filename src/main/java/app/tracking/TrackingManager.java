package app.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.communication.requests.TrackEventRequest;
import app.di.AppModule;
import app.global.LocationDataProvider;
import app.model.Reservation;
import app.model.UserAccount;

import timber.log.Timber;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Facade implementing Tracker. It forwards each call to every enabled tracker and, on resume, also
 * sends an "appOpen" event through TrackEventRequest.
 */
public final class TrackingManager implements Tracker {

	@Inject
	protected LocationDataProvider locationProvider;

	@Inject
	protected Context context;
	@Inject
	protected Application application;

	/**
	 * This enumeration provides an index for various analytics tools to add manually generated events.
	 */
	public enum TrackingMethod {
		FLEETBIRD(0);

		TrackingMethod(int index) {}
	}

	/**
	 * A set of String constants naming the view the user is currently on.
	 */
	public enum ViewName {
		
		CAR_DETAIL_VIEW("car_detail_view"),
		MAP_VIEW("map_view");

		public final String viewName;

		private ViewName(String viewName) {
			this.viewName = viewName;
		}
	   
	};
	
	
	/**
	 * Indicates which tracking methods should be used. This property is used to dispatch events to relevant tracking methods.
	 */
	private EnumSet<TrackingMethod> trackingMethods = EnumSet.of(TrackingMethod.FLEETBIRD);

	/**
	 * Loaded in {@link TrackingManager#getDeviceIdentity(Context)} and being used in various tracking libraries.
	 */
	private static DeviceIdentity deviceIdentity;

	/**
	 * An instance of Flurry tracker which will be initialized and used if flurry API key has been publish in resource
	 * file.
	 */
	private FlurryTracker flurryTracker;


	/**
	 * An instance of Adjust tracker which will be initialized and used if Adjust App ID has been publish in resource
	 * file.
	 */
	private AdjustTracker adjustTracker;


	/**
	 * When true, it instantiates {@link TrackingManager#flurryTracker} and publish events to it.
	 */
	private boolean flurryEnabled;


	/**
	 * When true, it instantiates {@link TrackingManager#adjustTracker} and publish events to it.
	 */
	private boolean adjustEnabled;


	/**
	 * Prevents {@link Adjust#onCreate(AdjustConfig)} from being called more than once.
	 */
	private static boolean adjustInitialized = false;



	/**
	 * Constructs this instance by initializing and configuring the listed tracking methods.
	 */
	public TrackingManager()
	{
		AppModule.getAppComponent().inject(this);

		// An empty flurry_api_key disables Flurry. flurryTracker then stays null, and
		// dispatchToTrackers skips it because of this flag.
		flurryEnabled = !context.getResources().getString(R.string.flurry_api_key).isEmpty();
		if (flurryEnabled)
			flurryTracker = new FlurryTracker();

		String adjustAppToken = context.getResources().getString(R.string.adjust_app_id);
		adjustEnabled = !context.getResources().getString(R.string.adjust_app_id).isEmpty();
		if (adjustEnabled)
		{
			// The flag is static, so a second TrackingManager does not call Adjust.onCreate or
			// register the lifecycle callbacks again. It still creates its own AdjustTracker.
			if (!adjustInitialized)
			{
				// Adjust is always configured for the production environment, using the app id
				// resource as the token.
				Adjust.onCreate(new AdjustConfig(application, adjustAppToken, AdjustConfig.ENVIRONMENT_PRODUCTION));
				application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
				adjustInitialized = true;
			}

			adjustTracker = new AdjustTracker();
		}
	}



	/**
	 * Loads and initializes {@link TrackingManager#deviceIdentity} if it is null. Loading device identity information first get {@code
	 * ANDROID_ID} from {@link Settings.Secure#ANDROID_ID}.
	 *
	 * @param context the instance of {@link Context} to get preferences from.
	 */
	public static synchronized DeviceIdentity getDeviceIdentity(Context context)
	{
		// The identity is cached statically for the process. synchronized ensures concurrent first
		// calls create exactly one identity.
		if (deviceIdentity == null)
		{
			deviceIdentity = new DeviceIdentity("device UUID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			// When ANDROID_ID is unavailable, a UUID persisted in private preferences is used
			// instead.
			if (deviceIdentity.value == null)
			{
				SharedPreferences deviceSettings = context.getSharedPreferences("app.tracking.device" + "_PRUUID", Context.MODE_PRIVATE);
				// The label changes with the source, so receivers can tell an ANDROID_ID from a
				// generated id.
				deviceIdentity.label = "device" + " PRUUID";
				deviceIdentity.value = deviceSettings.getString("app.tracking.device" + "_PRUUID", null);

				if (deviceIdentity.value == null)
				{
					// The UUID is generated once and persisted, so later processes reuse it.
					// apply() writes asynchronously, but the in-memory value is usable
					// immediately.
					deviceIdentity.value = UUID.randomUUID().toString();

					SharedPreferences.Editor preferencesEditor = deviceSettings.edit();
					preferencesEditor.putString("app.tracking.device" + "_PRUUID", deviceIdentity.value);
					preferencesEditor.apply();
				}
			}
		}

		return deviceIdentity;
	}

	/**
	 * The app has been started.
	 */
	@Override
	public final void trackAppStarted()
	{
		dispatchToTrackers(Tracker::trackAppStarted);
	}


	@Override
	public final void trackReservationDuration(long durationSeconds)
	{
		// The lambda captures the argument, and dispatchToTrackers applies it to each enabled
		// tracker.
		dispatchToTrackers(t -> dispatchDuration(durationSeconds, t));
	}


	/**
	 * A ride has been finished.
	 *
	 * @param reservation a reference to the closed reservation.
	 */
	@Override
	public final void trackRideEnded(Reservation reservation)
	{
		dispatchToTrackers(t -> dispatchReservation(reservation, t));
	}


	@Override
	public final void trackScreenView(TraceableScreen.ScreenIdentifier screenId)
	{
		dispatchToTrackers(t -> dispatchScreen(screenId, t));
	}


	@Override
	public final void trackDeeplinkOpened(String deeplink)
	{
		dispatchToTrackers(t -> dispatchDeeplink(deeplink, t));
	}


	/**
	 * User has resume the app in the foreground.
	 */
	@Override
	public final void trackAppResumed()
	{
		// A null location leaves lat and lon out of the backend event.
		Map<String, String> appOpenParams = new HashMap<String, String>(){{
			LatLng coords = locationProvider.getCurrentLocation();
			if (coords != null)
			{
				put("lat", String.valueOf(coords.latitude));
				put("lon", String.valueOf(coords.longitude));
			}
		}};

		// The user comes from UserAccount.getCurrent rather than a SessionManager. A null user
		// omits userId.
		UserAccount me = UserAccount.getCurrent(context);
		if (me != null)
			appOpenParams.put("userId", String.valueOf(me.getUserId()));
		Timber.d("Tracked event: %s", appOpenParams.toString());

		// trackingMethods starts with FLEETBIRD, so "appOpen" is sent before the trackers are
		// notified.
		if (trackingMethods.contains(TrackingMethod.FLEETBIRD))
			new TrackEventRequest().trackEvent("appOpen", appOpenParams);

		dispatchToTrackers(Tracker::trackAppResumed);
	}


	@Override
	public final void trackNotificationReadMore(String payload)
	{
		dispatchToTrackers(t -> dispatchNotificationRead(payload, t));
	}


	/**
	 * User has logged in successfully.
	 */
	@Override
	public final void trackLogin()
	{
		dispatchToTrackers(Tracker::trackLogin);
	}


	@Override
	public final void trackNotificationDismissed(String payload)
	{
		dispatchToTrackers(t -> dispatchNotificationDismissed(payload, t));
	}


	/**
	 * User has logged out successfully.
	 */
	@Override
	public final void trackLogout()
	{
		dispatchToTrackers(Tracker::trackLogout);
	}

	@Override
	public final void trackSupportContacted(String method)
	{
		dispatchToTrackers(t -> dispatchSupportContacted(method, t));
	}


	/**
	 * User is trying to create new account.
	 */
	@Override
	public final void trackRegistrationStarted()
	{
		dispatchToTrackers(Tracker::trackRegistrationStarted);
	}


	/**
	 * An entry of the menu has been selected.
	 */
	@Override
	public final void trackMenuSelection(String key)
	{
		dispatchToTrackers(t -> dispatchMenuSelection(key, t));
	}


	/**
	 * User registration has ended.
	 */
	@Override
	public final void trackRegistrationEnded()
	{
		dispatchToTrackers(Tracker::trackRegistrationEnded);
	}


	/**
	 * A ride has been started.
	 */
	@Override
	public final void trackRideStarted()
	{
		dispatchToTrackers(Tracker::trackRideStarted);
	}


	@Override
	public final void trackGpsPermissionGranted()
	{
		dispatchToTrackers(Tracker::trackGpsPermissionGranted);
	}

	@Override
	public final void trackGpsPermissionDenied()
	{
		dispatchToTrackers(Tracker::trackGpsPermissionDenied);
	}


	@Override
	public final void trackReservationButtonTapped()
	{
		dispatchToTrackers(Tracker::trackReservationButtonTapped);
	}


	@Override
	public final void trackQuickOpenButtonTapped()
	{
		dispatchToTrackers(Tracker::trackQuickOpenButtonTapped);
	}


	@Override
	public final void trackLocateButtonTapped()
	{
		dispatchToTrackers(Tracker::trackLocateButtonTapped);
	}


	@Override
	public final void trackAfterRentalPictureTaken()
	{
		dispatchToTrackers(Tracker::trackAfterRentalPictureTaken);
	}


	@Override
	public final void trackAfterRentalPictureSkipped()
	{
		dispatchToTrackers(Tracker::trackAfterRentalPictureSkipped);
	}


	@Override
	public final void trackAppShared()
	{
		dispatchToTrackers(Tracker::trackAppShared);
	}


	/**
	 * Iterate {@link Tracker} and notify it about passed invoker.
	 * @param invoker an instance of {@link TrackingInvoker}.
	 */
	private void dispatchToTrackers(@NonNull TrackingInvoker invoker)
	{
		// Adjust is always invoked before Flurry. The flags guarantee a disabled tracker, which is
		// null, is never passed to the invoker. An exception from the Adjust call propagates and
		// skips Flurry.
		if (adjustEnabled)
			invoker.onInvokeTracking(adjustTracker);

		if (flurryEnabled)
			invoker.onInvokeTracking(flurryTracker);
	}



	private static void dispatchDuration(long durationSeconds, Tracker tracker)
	{
		tracker.trackReservationDuration(durationSeconds);
	}



	private static void dispatchReservation(Reservation reservation, Tracker tracker)
	{
		tracker.trackRideEnded(reservation);
	}


	private static void dispatchScreen(TraceableScreen.ScreenIdentifier screenId, Tracker tracker)
	{
		tracker.trackScreenView(screenId);
	}


	private static void dispatchDeeplink(String deeplink, Tracker tracker)
	{
		tracker.trackDeeplinkOpened(deeplink);
	}


	private static void dispatchNotificationRead(String payload, Tracker tracker)
	{
		tracker.trackNotificationReadMore(payload);
	}


	private static void dispatchNotificationDismissed(String payload, Tracker tracker)
	{
		tracker.trackNotificationDismissed(payload);
	}


	private static void dispatchSupportContacted(String method, Tracker tracker)
	{
		tracker.trackSupportContacted(method);
	}


	private static void dispatchMenuSelection(String key, Tracker tracker)
	{
		tracker.trackMenuSelection(key);
	}

}
