/*
 * Builds the app's shared objects and keeps the single injector in a static field where code such
 * as AppDependencies can reach it. The constructor performs one-time library setup (networking,
 * logging, Realm) and creates the vehicle API from the application. That API and the event bus
 * feed the instance providers. The static provide methods create a new object on every call, so
 * any reuse depends on whatever injector calls them.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import app.AppHelper;
import app.CarSharingApplication;
import app.api.VehicleRepository;
import app.api.fleetbird.FleetbirdApi;
import app.bottomsheet.BottomSheetController;
import app.communication.RequestHistory;
import app.data.vehiclequery.VehicleSource;
import app.features.FileUploadFeature;
import app.features.QrCodeFeature;
import app.features.RentalPictureFeature;
import app.features.SupportFeature;
import app.features.VideoVerificationFeature;
import app.global.CountdownTimer;
import app.global.DeepLinkHandler;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.global.ReservationManager;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.global.SupportProvider;
import app.calrenor.HudMessageQueue;
import app.map.MapMarkerGraphicProvider;
import app.topbar.TopBarView;
import app.tracking.TrackingManager;
import app.util.NullLogTree;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

public class AppModule
{
	/**
	 * Null until setAppComponent runs, so any caller of getAppComponent, such as the
	 * AppDependencies constructor, must come after it.
	 */
	private static AppInjector appComponent;
	private final CarSharingApplication application;
	private final VehicleRepository apiService;
	private final EventBus eventBus;

	public static AppInjector getAppComponent()
	{
		return appComponent;
	}

	public static void setAppComponent(final AppInjector carSharingComponent)
	{
		appComponent = carSharingComponent;
	}

	public AppModule(final CarSharingApplication app, final EventBus eventBus)
	{
		com.androidnetworking.AndroidNetworking.initialize(app.getApplicationContext());

		Timber.plant(new NullLogTree());

		this.application = app;
		this.eventBus = eventBus;

		// Realm.init must run before any Realm is opened.
		io.realm.Realm.init(app);

		// Created once per module, so every ReservationManager this module provides shares this
		// API instance.
		apiService = new FleetbirdApi("wamo_fleetbird", app);
	}

	static AppHelper provideAppHelper()
	{
		return new AppHelper();
	}

	static TopBarView.TopbarAccessor provideTopbarAccessor()
	{
		return new TopBarView.TopbarAccessor();
	}

	static LocationDataProvider provideLocationDataProvider()
	{
		return new LocationDataProvider();
	}

	static StringResourceProvider provideStringResourceProvider()
	{
		return new StringResourceProvider();
	}

	static SessionManager provideSessionManager()
	{
		return new SessionManager();
	}

	static MapMarkerGraphicProvider provideMapMarkerGraphicProvider()
	{
		return new MapMarkerGraphicProvider();
	}

	static VehicleSource provideVehicleSource()
	{
		return new VehicleSource();
	}

	static SupportProvider provideSupportProvider()
	{
		return new SupportProvider();
	}

	static CountdownTimer provideCountdownTimer()
	{
		return new CountdownTimer();
	}

	static DeepLinkHandler provideDeepLinkHandler()
	{
		return new DeepLinkHandler();
	}

	static VideoVerificationFeature provideVideoVerificationFeature()
	{
		return new VideoVerificationFeature();
	}

	static SupportFeature provideSupportFeature()
	{
		return new SupportFeature();
	}

	static QrCodeFeature provideQrCodeFeature()
	{
		return new QrCodeFeature();
	}

	static FileUploadFeature provideFileUploadFeature()
	{
		return new FileUploadFeature();
	}

	static RentalPictureFeature provideRentalPictureFeature()
	{
		return new RentalPictureFeature();
	}

	static TrackingManager provideTrackingManager()
	{
		return new TrackingManager();
	}

	static HudMessageQueue provideHudMessageQueue()
	{
		return new HudMessageQueue();
	}

	static GlobalSettings provideGlobalSettings()
	{
		return new GlobalSettings();
	}

	static BottomSheetController provideBottomSheetController()
	{
		return new BottomSheetController();
	}

	final Application getApplication()
	{
		return application;
	}

	/**
	 * The application is itself a Context, so this getter and getApplication return the same
	 * object.
	 */
	final Context getContext()
	{
		return application;
	}

	final VehicleRepository getApiService()
	{
		return apiService;
	}

	final EventBus getEventBus()
	{
		return eventBus;
	}

	/**
	 * Unlike the static providers, these need the module's bus, application and API, so they are
	 * instance methods; each call still builds a new object.
	 */
	final ReservationManager provideReservationManager()
	{
		return new ReservationManager(eventBus, application, apiService);
	}

	final RequestHistory provideRequestHistory()
	{
		return new RequestHistory(eventBus);
	}
}
