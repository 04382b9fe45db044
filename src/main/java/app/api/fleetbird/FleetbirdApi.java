/*
 * Each vehicle request fetches from the server on FleetbirdApiClient's io scheduler, writes the
 * result into Realm and then emits what Realm holds. On a fetch error the stored cars are emitted
 * instead. Until the vehicle types are loaded, each request is chained behind a type fetch. Single
 * vehicles that are fetched or submitted locally are also pushed into a PublishSubject, read
 * through vehicleUpdates. The object passes itself as the network error listener, and onError
 * turns each error into a HUD message on the main thread.
 */
package app.api.fleetbird;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.CarSharingApplication;
import app.api.FetchCallback;
import app.api.SortRequestOption;
import app.api.DefaultRequestOption;
import app.api.RequestOption;
import app.api.VehicleRepository;
import app.calrenor.HudMessageContentInfo;
import app.data.models.NetworkError;
import app.data.models.Vehicle;
import app.data.models.VehicleInfo;
import app.data.models.VehicleType;
import app.data.models.Labeled;
import app.data.models.Selectable;
import app.di.AppModule;
import app.model.PointOfInterest;
import app.model.Reservation;
import app.model.UserAccount;

import com.androidnetworking.error.ANError;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.realm.RealmConfiguration;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The vehicle repository of the Fleetbird API: cars and vehicle types are fetched with the
 * FleetbirdApiClient and kept in the Realm of the given name, from which they are read back
 * (and read when the network fails). Network errors appear as HUD messages.
 * The HUD message queue is injected on the first network error, since this is created before the component.
 */
public class FleetbirdApi extends HudMessageHolder implements VehicleRepository, NetworkErrorListener {

    private final Context context;
    private final FleetbirdApiClient client;
    private final FleetbirdCarDao carDao;
    private final VehicleTypeRepository vehicleTypes;
    /**
     * A hot subject: subscribers get only the updates emitted after they subscribe. It is fed by
     * updateVehicle and submitEvent.
     */
    private final PublishSubject<Vehicle> vehicleUpdates = PublishSubject.create();

    public FleetbirdApi(final String name, final CarSharingApplication app) {
        // The car DAO and the type repository share this configuration, so both read and write the
        // same Realm file, named by the caller.
        final RealmConfiguration realmConfig = new RealmConfiguration.Builder().name(name).build();
        this.context = app;
        this.client = new FleetbirdApiClient(app);
        this.carDao = new FleetbirdCarDao(realmConfig);
        this.vehicleTypes = new VehicleTypeRepository(realmConfig);
    }

    /**
     * True if any option is an instance of the type, subclasses included; an empty array gives
     * false.
     */
    private static boolean hasOption(final RequestOption[] options, final Class<? extends RequestOption> type) {
        for (RequestOption option : options) {
            if (type.isInstance(option)) {
                return true;
            }
        }
        return false;
    }

    // Loads the vehicle types before the given request, unless they are loaded
    private <T> Observable<T> withVehicleTypes(final Observable<T> request) {
        if (vehicleTypes.isLoaded()) {
            return request;
        }
        return client.fetchVehicleTypes(request, vehicleTypes::saveVehicleTypes, this);
    }

    /**
     * Blocks the calling thread: it fetches the car, saves it, then returns the first value Realm
     * emits for that id, so the result is the stored copy.
     */
    private FleetbirdCar loadCar(final long carId) throws Exception {
        try {
            carDao.saveCar(client.fetchCar(carId, false, false).blockingGet());
        } catch (RuntimeException e) {
            // blockingGet wraps the ANError, which retryOnNetworkError looks for
            if (e.getCause() instanceof ANError) {
                throw (ANError) e.getCause();
            }
            // Any other runtime exception, or one whose cause is not an ANError, is rethrown as it
            // is.
            throw e;
        }
        return carDao.observeCarById((int) carId).blockingFirst();
    }

    private Observable<Collection<FleetbirdCar>> syncCarsInBounds(final LatLngBounds bounds, final List<FleetbirdCar> remoteCars) {
        // One timestamp for the whole batch, so every car from this response carries the same
        // remote update stamp that syncCars receives.
        final long timestamp = System.currentTimeMillis();
        for (FleetbirdCar car : remoteCars) {
            car.setRemoteUpdateTimestamp(timestamp);
        }
        // The local snapshot must be read before saveCars, or it would already contain the remote
        // cars and no longer show the earlier state.
        final Collection<FleetbirdCar> localCars = carDao.observeCarsInBounds(bounds).blockingFirst();
        carDao.saveCars(remoteCars);
        carDao.syncCars(localCars, remoteCars, timestamp);
        // Subscribers then read from Realm rather than from the response.
        return carDao.observeCarsInBounds(bounds);
    }

    @Override
    public void onError(final NetworkError error) {
        // Errors may be reported from any thread. Posting to the main looper keeps the injection
        // and the queue posting on the main thread, and the null check means the injection runs
        // only once.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (queue == null) {
                AppModule.getAppComponent().inject(this);
            }
            queue.post(HudMessageContentInfo.forNetworkError(error));
        });
    }

    // fetches the current state of the vehicle, stores it and passes it on as an update
    @Override
    public void updateVehicle(final Vehicle vehicle) {
        final int carId = (int) vehicle.getId();
        // Runs on the io scheduler. The fetched car is saved, then every emission of Realm for
        // that id goes into vehicleUpdates; errors are only logged.
        client.fetchCar(carId, false, false)
                .toObservable()
                .doOnNext(carDao::saveCar)
                .flatMap(car -> carDao.observeCarById(carId))
                .subscribeOn(FleetbirdApiClient.ioScheduler)
                .subscribe(vehicleUpdates::onNext, timber.log.Timber::e);
    }

    @Override
    public void fetchVehicleAsync(final long vehicleId, @NonNull final FetchCallback callback) {
        // The lambda receives the id untyped and casts it to Long; the subscription below is made
        // before postToMainThread hands the id to the loader.
        final CarLoader loader = new CarLoader(id -> loadCar((Long) id), this, context);
        loader.observable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(car -> callback.onFetch((Vehicle) car), e -> {
                    timber.log.Timber.e((Throwable) e);
                    // A failed load is logged and reported as a null vehicle, so the callback is
                    // called on the main thread in both cases.
                    callback.onFetch(null);
                });
        loader.postToMainThread(vehicleId);
    }

    // stores the locally changed vehicle and passes it on as an update
    @Override
    public void submitEvent(final VehicleInfo info) {
        // The info must be a FleetbirdCar, or the cast throws ClassCastException before anything
        // is saved or emitted.
        carDao.saveCar((FleetbirdCar) info);
        vehicleUpdates.onNext((Vehicle) info);
    }

    // reloads the vehicle types
    @Override
    public void refresh() {
        // Unlike withVehicleTypes, this fetches even when the types are already loaded. The empty
        // request leaves nothing to run after them, and errors are only logged.
        client.fetchVehicleTypes(Observable.empty(), vehicleTypes::saveVehicleTypes, this)
                .subscribe(ignored -> { }, timber.log.Timber::e);
    }

    @Override
    public Observable<List<PointOfInterest>> fetchPointsOfInterest() {
        return client.fetchPointsOfInterest().map(pointsOfInterest -> pointsOfInterest);
    }

    @Override
    public List<Observable<Vehicle>> fetchVehicles(final long vehicleId, final RequestOption... options) {
        final int carId = (int) vehicleId;
        // A DefaultRequestOption or SortRequestOption among the options sets the matching one of
        // fetchCar's two flags. On any error the stored car for the id is emitted instead, so
        // offline callers still get the last known state.
        final Observable<Vehicle> request = client.fetchCar(carId, hasOption(options, DefaultRequestOption.class), hasOption(options, SortRequestOption.class))
                .toObservable()
                .doOnNext(carDao::saveCar)
                .flatMap(car -> carDao.observeCarById(carId))
                .onErrorResumeNext(carDao.observeCarById(carId))
                .map(car -> (Vehicle) car)
                .subscribeOn(FleetbirdApiClient.ioScheduler);
        return Collections.singletonList(withVehicleTypes(request));
    }

    @Override
    public List<Observable<List<Vehicle>>> fetchVehiclesNear(final LatLng centerPoint) {
        final Observable<List<Vehicle>> request = client.fetchNearbyCars(centerPoint)
                .toObservable()
                .doOnNext(carDao::saveCars)
                .flatMap(cars -> carDao.observeNearbyCars(centerPoint))
                .onErrorResumeNext(carDao.observeNearbyCars(centerPoint))
                .map(cars -> (List<Vehicle>) (List) cars)
                .subscribeOn(FleetbirdApiClient.ioScheduler);
        return Collections.singletonList(withVehicleTypes(request));
    }

    @Override
    public List<Observable<Collection<Vehicle>>> fetchVehiclesInBounds(final LatLngBounds bounds) {
        // The argument order is north latitude, west longitude, south latitude, east longitude,
        // taken from the two corners of the bounds.
        final Observable<Collection<Vehicle>> request = client.fetchCarsInArea(
                bounds.northeast.latitude, bounds.southwest.longitude, bounds.southwest.latitude, bounds.northeast.longitude)
                .toObservable()
                .flatMap(cars -> syncCarsInBounds(bounds, cars))
                .onErrorResumeNext(carDao.observeCarsInBounds(bounds))
                .map(cars -> (Collection<Vehicle>) (Collection) cars)
                .subscribeOn(FleetbirdApiClient.ioScheduler);
        return Collections.singletonList(withVehicleTypes(request));
    }

    @Override
    public Observable<Selectable> submitVerification(final Labeled pictures) {
        return client.submitVerification(pictures);
    }

    @Override
    public PublishSubject<Vehicle> vehicleUpdates() {
        return vehicleUpdates;
    }

    @Override
    public Observable<UserAccount> login(final String username, final String password) {
        return client.login(username, password);
    }

    @Override
    public void setSessionToken(@Nullable final String sessionToken) {
        client.setAuthToken(sessionToken);
    }

    @Override
    public Observable<Reservation> fetchReservation(@NonNull final UserAccount user, final long reservationId) {
        return client.fetchReservation(user.getUserId(), reservationId, this);
    }

    // the type of the given id, else the default type
    @Override
    @Nullable
    public VehicleType findVehicleType(final long vehicleId) {
        // Unknown ids fall back to the default type, which may itself be null.
        final FleetbirdVehicleType type = vehicleTypes.findVehicleType((int) vehicleId);
        return type != null ? type : vehicleTypes.getDefaultVehicleType();
    }
}
