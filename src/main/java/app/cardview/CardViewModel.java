/*
 * Holds the state behind one vehicle card: the vehicle, its cached type, three reservation models
 * and three questionnaires parsed from string resources. It tells the card to redraw by posting
 * EventModelChanged on the event bus. The constructor injects dependencies and registers on the
 * bus. It then subscribes to the global vehicle store and to a filter request for this vehicle's
 * id; both feed updateVehicle or observeReservation, which may change the display state and post
 * an update. Reservation responses and ticks arrive as bus events on the main thread. destroy ends
 * the subscriptions, and startRecurringUpdates and stopRecurringUpdates bracket a timer that sends
 * reservation updates.
 */
package app.cardview;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.DataRequest;
import app.api.DefaultRequestOption;
import app.api.VehicleRepository;
import app.communication.events.ReservationHandlingResponse;
import app.communication.requests.CarReservationHandlingRequest;
import app.data.models.Tag;
import app.data.models.Vehicle;
import app.data.models.Vehicle.ReservationState;
import app.data.models.VehicleType;
import app.data.vehiclequery.VehicleFilter;
import app.data.vehiclequery.VehicleSource;
import app.di.AppModule;
import app.global.ComponentHolder;
import app.global.GlobalSettings;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.global.TickEvent;
import app.global.VehicleStore;
import app.calrenor.HudMessageContentInfo;
import app.calrenor.HudMessageContentInfo.Mode;
import app.calrenor.HudMessageQueue;
import app.model.BillingAddress;
import app.model.Questionnaire;
import app.model.Questionnaire.QuestionnaireDeserializer;
import app.model.Reservation;
import app.model.ReservationAfterOpenModel;
import app.model.ReservationCreateModel;
import app.model.ReservationOpenModel;
import app.model.UserAccount;
import app.tracking.TrackingManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wamo.app.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import java.io.Serializable;

public final class CardViewModel {
    /**
     * Filled by the injector in the constructor, so none of these can be read from field
     * initialisers or before that call.
     */
    protected TrackingManager trackingManager;
    protected EventBus eventBus;
    protected StringResourceProvider appSettings;
    protected VehicleRepository vehicleRepository;
    protected VehicleSource vehicleRequests;
    protected Context context;
    protected GlobalSettings globalSettings;
    protected SessionManager userSession;
    protected HudMessageQueue hudMessageManager;

    /**
     * Static, so shared by every card model in the process; they let ride-start and ride-end
     * tracking fire once per ride even when several models receive the same response. Each is set
     * together with clearing the other.
     */
    private static boolean hasShownParkingStart = false;
    private static boolean hasShownParkingEnd = false;

    private Vehicle vehicle;
    private VehicleType vehicleType;
    /**
     * NONE doubles as "not yet evaluated": onTick keeps calling observeReservation while the state
     * is still NONE.
     */
    private CardViewModel.VehicleDisplayState displayState = CardViewModel.VehicleDisplayState.NONE;
    /**
     * Last reservation state seen by updateDisplayState; starting at INVALID makes the first
     * comparison with a real state count as a change.
     */
    private Vehicle.ReservationState reservationState = Vehicle.ReservationState.INVALID;

    private ReservationCreateModel createModel;
    private ReservationOpenModel openModel;
    private ReservationAfterOpenModel afterOpenModel;

    private Questionnaire beforeOpenQuestionnaire;
    private Questionnaire afterOpenQuestionnaire;
    private Questionnaire afterRentalQuestionnaire;

    /**
     * Holds the two constructor subscriptions; destroy disposes it and sets it to null.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Non-null only while the recurring update timer runs; start and stop both use this null check
     * to decide whether to act.
     */
    private Disposable reservationUpdateSubscription;
    /**
     * Park mode as last recorded here; null until an UpdateReservation, OpenCar, LockCar or
     * UnlockCar case sets it. While it is null an UpdateReservation only records the value and
     * posts nothing.
     */
    private Boolean lastParkingState = null;
    private DataRequest<VehicleFilter, Void, Vehicle> vehicleDataRequest;

    public CardViewModel(@NonNull Vehicle vehicle) {
        this.vehicle = vehicle;

        // Must come before eventBus.register and before context is read, since both fields are set
        // by the injection.
        AppModule.getAppComponent().inject(this);
        eventBus.register(this);

        // One Gson with the custom deserializer is reused for all three questionnaires.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Questionnaire.class, new Questionnaire.QuestionnaireDeserializer());
        Gson gson = gsonBuilder.create();

        String json = context.getResources().getString(R.string.questionnaire_before_open_vehicle_json);
        // A resource that fails to parse is logged and replaced by an empty questionnaire, so none
        // of the three fields is null after construction.
        try {
            beforeOpenQuestionnaire = gson.fromJson(json, Questionnaire.class);
        } catch (Exception e) {
            beforeOpenQuestionnaire = new Questionnaire();
            timber.log.Timber.e(e);
        }

        json = context.getResources().getString(R.string.questionnaire_after_open_vehicle_json);
        try {
            afterOpenQuestionnaire = gson.fromJson(json, Questionnaire.class);
        } catch (Exception e) {
            afterOpenQuestionnaire = new Questionnaire();
            timber.log.Timber.e(e);
        }

        json = context.getResources().getString(R.string.questionnaire_after_rental_json);
        try {
            afterRentalQuestionnaire = gson.fromJson(json, Questionnaire.class);
        } catch (Exception e) {
            afterRentalQuestionnaire = new Questionnaire();
            timber.log.Timber.e(e);
        }

        // Store updates are delivered on the main thread. The lambda passes the constructor
        // parameter, not the field, so onVehicleResult always compares against the vehicle this
        // model was built for.
        disposables.add(globalSettings
                .observeVehicleStore()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(vehicleStore -> onVehicleResult(vehicle, vehicleStore), timber.log.Timber::e)
        );

        // Requests this vehicle by id; each result goes to updateVehicle, which drops results that
        // Vehicle.equalsVehicle judges equal to the current vehicle.
        vehicleDataRequest = vehicleRequests.filterRequest();
        disposables.add(vehicleDataRequest.request(
                new VehicleFilter(vehicle.getId(), new DefaultRequestOption()))
                .subscribe(this::updateVehicle, timber.log.Timber::e));
    }

    /**
     * Sets displayState from whether any reservation is active and whether its vehicle equals this
     * one. It posts a non-forced update only if the display state or the vehicle's reservation
     * state differs from before. For example, no active reservation gives NOT_CURRENT_RESERVATION,
     * and an active reservation on another vehicle gives
     * NOT_CURRENT_RESERVATION_WHILE_RESERVATION_ACTIVE. oldDisplayState is the value captured when
     * observeReservation was called, not necessarily the current field.
     */
    private void updateDisplayState(CardViewModel.VehicleDisplayState oldDisplayState, Vehicle currentReservedVehicle) {
        boolean isCurrentVehicle = this.vehicle != null && this.vehicle.equals(currentReservedVehicle);
        boolean stateChanged;

        if (this.vehicle == null) {
            displayState = CardViewModel.VehicleDisplayState.NONE;
            stateChanged = (displayState != oldDisplayState);
        } else {
            if (!globalSettings.hasActiveReservation()) {
                // There is no current reservation
                displayState = CardViewModel.VehicleDisplayState.NOT_CURRENT_RESERVATION;
            } else {
                // Has a reservation, but it may not be for THIS vehicle.
                displayState = (isCurrentVehicle ? CardViewModel.VehicleDisplayState.CURRENT_RESERVATION : CardViewModel.VehicleDisplayState.NOT_CURRENT_RESERVATION_WHILE_RESERVATION_ACTIVE);
            }
            stateChanged = (displayState != oldDisplayState);
            if (vehicle != null) {
                // Compare with and remember the vehicle's reservation state
                Vehicle.ReservationState currentState = vehicle.getReservationState();
                // The reservation state is compared as well, so a change from RESERVED to OPENED
                // still posts even when the display state stays CURRENT_RESERVATION.
                stateChanged = (stateChanged || !reservationState.equals(currentState));
                reservationState = currentState;
            }
        }

        if (stateChanged) {
            postModelUpdate(false);
        }
    }

    /**
     * Synchronized because vehicles arrive from two subscriptions. A changed vehicle replaces the
     * field, the display state is re-evaluated, and a non-forced update is posted.
     */
    private synchronized void updateVehicle(Vehicle changedVehicle) {
        if (!Vehicle.equalsVehicle(changedVehicle, vehicle)) {
            vehicle = changedVehicle;
            observeReservation();
            postModelUpdate(false);
        }
    }

    /**
     * If the store's selected vehicle is this card's vehicle, or both are null, it is taken as a
     * possibly newer copy. Otherwise the field is kept and only the display state is re-evaluated.
     */
    private void onVehicleResult(Vehicle originalVehicle, VehicleStore store) throws Exception {
        final Vehicle selectedVehicle = store.getSelectedVehicle();
        if (selectedVehicle == null && originalVehicle == null || selectedVehicle != null && selectedVehicle.equals(originalVehicle)) {
            updateVehicle(selectedVehicle);
        } else {
            observeReservation();
        }
    }

    /**
     * Called on the computation scheduler for each timer tick, always with the reservation
     * captured when the timer started.
     */
    private static void sendReservationUpdate(Reservation reservation, Long tick) throws Exception {
        new CarReservationHandlingRequest()
                .updateReservation(reservation.getId());
    }

    /**
     * The flag travels as EventModelChanged.forceUpdate. This class passes true after an open,
     * create, lock or unlock and after a park-mode change, and false for every other update.
     */
    private void postModelUpdate(boolean immediatelyRequestRefresh) {
        timber.log.Timber.d("Post model update for: %s", toString());
        eventBus.post(new CardViewModel.EventModelChanged(this, immediatelyRequestRefresh));
    }

    /**
     * Controllers added for every vehicle whatever its state; the returned list cannot be
     * modified.
     */
    public static List<Class<? extends CardViewControllerBase>> getStaticControllers() {
        List<Class<? extends CardViewControllerBase>> list = new ArrayList<>();
        list.add(OpenCarCardController.class);
        list.add(OpenCarDistanceController.class);
        return Collections.unmodifiableList(list);
    }

    // Re-evaluates the display state against the currently reserved vehicle
    private void observeReservation() {
        final CardViewModel.VehicleDisplayState oldState = displayState;
        // oldState is captured before the callback, so a later callback compares against the state
        // at call time, even if displayState changed in between.
        globalSettings.observeVehicle(vehicle -> updateDisplayState(oldState, vehicle));
    }

    @NonNull
    public final ReservationCreateModel getCreateModel() {
        // Created once and reused; the vehicle is reassigned on every call so the model carries
        // the latest vehicle copy.
        if (createModel == null) {
            createModel = new ReservationCreateModel();
        }
        createModel.vehicle = vehicle;
        return createModel;
    }

    @NonNull
    public final ReservationOpenModel getOpenModel() {
        if (openModel == null) {
            openModel = new ReservationOpenModel();
        }
        // The form and the vehicle are both refreshed on every call.
        openModel.questionnaireForm = beforeOpenQuestionnaire.getForm();
        openModel.vehicle = vehicle;
        return openModel;
    }

    @NonNull
    public final ReservationAfterOpenModel getAfterOpenModel() {
        if (afterOpenModel == null) {
            afterOpenModel = new ReservationAfterOpenModel();
        }
        // Only the questionnaire form is set here.
        afterOpenModel.questionnaireForm = afterOpenQuestionnaire.getForm();
        return afterOpenModel;
    }

    public final Questionnaire getBeforeOpenQuestionnaire() {
        return beforeOpenQuestionnaire;
    }

    public final Questionnaire getAfterOpenQuestionnaire() {
        return afterOpenQuestionnaire;
    }

    /**
     * Two models are equal when they wrap equal vehicles or both wrap none, which matches
     * hashCode.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CardViewModel that = (CardViewModel) o;

        return vehicle != null ? vehicle.equals(that.vehicle) : that.vehicle == null;
    }

    public final Questionnaire getAfterRentalQuestionnaire() {
        return afterRentalQuestionnaire;
    }

    /**
     * Returns an empty read-only list when the duration picker feature flag is off.
     */
    public final List<Class<? extends CardViewControllerBase>> getDurationPickerControllers() {
        List<Class<? extends CardViewControllerBase>> list = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.feature_reservation_duration_picker)) {
            list.add(CardReservationDurationController.class);
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public final int hashCode() {
        return vehicle != null ? vehicle.hashCode() : 0;
    }

    /**
     * The helmet check controller is added only behind its feature flag and, when present, comes
     * before the questionnaire controller, which is always added.
     */
    public final List<Class<? extends CardViewControllerBase>> getExtraControllers() {
        List<Class<? extends CardViewControllerBase>> list = new ArrayList<>();
        Resources r = context.getResources();
        if (r.getBoolean(R.bool.feature_helmet_check)) {
            list.add(HelmetCheckController.class);
        }
        list.add(QuestionnaireController.class);
        return Collections.unmodifiableList(list);
    }

    @NonNull
    public final List<String> getDamageList() {
        // With no vehicle, a fresh empty list is returned, so callers never receive null.
        if (vehicle == null) {
            timber.log.Timber.w("Failed to get damage list; vehicle is null!");
            return new ArrayList<>();
        }
        // Tag values in tag order, in a new list on each call.
        List<String> tags = new ArrayList<>();
        for (Tag tag : vehicle.getTags()) {
            tags.add(tag.getValue());
        }
        return tags;
    }

    @Nullable
    public final VehicleType getVehicleType() {
        // Looked up once and cached. It stays null while there is no vehicle, and a null lookup
        // result is tried again on the next call.
        if (vehicle != null && vehicleType == null) {
            vehicleType = vehicleRepository.findVehicleType(vehicle.getTypeId());
        }
        return vehicleType;
    }

    @Nullable
    public final Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * Never returns null: a missing account or a missing address list gives a new empty list;
     * otherwise the account's own list is returned.
     */
    public final List<BillingAddress> getBillingAddresses() {
        UserAccount account = userSession.getAccount();
        List<BillingAddress> list = account != null ? account.getAddresses() : null;
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Chooses the main card controller from the vehicle's reservation state. FREE uses a resource
     * flag to pick the compact rent card or the full vehicle card, RESERVED gives the countdown,
     * and OPENED gives the in-ride card. Any other state, or no vehicle, returns null.
     */
    @Nullable
    public final Class<? extends CardViewControllerBase> getControllerClass() {
        if (vehicle == null) {
            return null;
        }
        switch (vehicle.getReservationState()) {
            case FREE:
                return context.getResources().getBoolean(R.bool.config_card_car_free_compact)
                        ? RentCardViewController.class
                        : VehicleCardViewController.class;
            case RESERVED:
                return ReservationCountdownController.class;
            case OPENED:
                return InRideCardController.class;
            default:
                return null;
        }
    }

    @Nullable
    public final Reservation getReservation() {
        // Read from global settings on each call, so it may concern a vehicle other than this
        // card's.
        return globalSettings.getCurrentReservation();
    }

    /**
     * A user change always posts a non-forced update; the vehicle is requested again only when
     * there is a vehicle and the new holder has an account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onActiveUserChanged(ComponentHolder holder) {
        postModelUpdate(false);

        if(vehicle != null && holder.components.getAccount() != null) {
            vehicleDataRequest.request(new VehicleFilter(vehicle.getId()));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onCarReservationHandlingResponse(ReservationHandlingResponse response) {
        Reservation reservation;

        // Every case works with the first reservation in the response.
        reservation = response.reservations.get(0);

        switch (response.type) {
            case UpdateReservation:
                // Checks if the update state has been changed
                if (reservation != null && globalSettings.getCurrentReservation() != null && globalSettings.getCurrentReservation().getId() != 0) {
                    HudMessageContentInfo.Mode mode;

                    // Same park mode as last time gives just a non-forced refresh. A different
                    // mode shows the begin or end parking message and forces a refresh; for
                    // example, last false and response true gives BEGIN_PARKING. When
                    // lastParkingState is null neither branch runs, and the value is only recorded
                    // below.
                    if (lastParkingState != null && reservation.isParkModeEnabled() == lastParkingState) {
                        // Make sure anyone who wants to update the UI can do so.
                        postModelUpdate(false);

                    } else if (lastParkingState != null) {
                        // Update state has changed, so we post an updated message
                        mode = reservation.isParkModeEnabled() ? HudMessageContentInfo.Mode.BEGIN_PARKING : HudMessageContentInfo.Mode.END_PARKING;
                        hudMessageManager.post(HudMessageContentInfo.forMode(context, mode));
                        postModelUpdate(true);
                    }

                    lastParkingState = reservation.isParkModeEnabled();
                }
                break;
            case OpenCar:
                // Ride start applies only to an available vehicle that is still FREE or RESERVED,
                // so an OpenCar response after the state became OPENED does nothing.
                final boolean shouldShowRideStart = (vehicle != null
                        && vehicle.isAvailable()
                        && (vehicle.getReservationState() == Vehicle.ReservationState.FREE
                        || vehicle.getReservationState() == Vehicle.ReservationState.RESERVED));

                if (shouldShowRideStart) {
                    // Only a response for this card's vehicle changes its state, and the changed
                    // vehicle is then submitted to the repository.
                    if (vehicle.getId() == reservation.getCarId()) {
                        vehicle.setReservationState(Vehicle.ReservationState.OPENED);
                        vehicleRepository.submitEvent(vehicle);

                        // Tracks the ride start once per ride across all models, and clears the
                        // end flag so the next CancelReservation can track the end.
                        if (!hasShownParkingStart) {
                            trackingManager.trackRideStarted();
                            hasShownParkingStart = true;
                            hasShownParkingEnd = false;
                        }

                        postModelUpdate(true);
                        // A freshly opened car starts with park mode off.
                        lastParkingState = false;
                    }
                }
                break;
            case CancelReservation:
                // On success the card is asked to close; the ride end is tracked once, and the
                // start flag is cleared for the next ride.
                if (response.getSucceeded()) {
                    eventBus.post(new CardFragment.EventClose());
                    if (!hasShownParkingEnd) {
                        trackingManager.trackRideEnded(response.reservations.get(0));
                        hasShownParkingStart = false;
                        hasShownParkingEnd = true;
                    }
                }
                break;
            case LockCar:
                if (response.getSucceeded()) {
                    // Lock and unlock record the park mode directly, so an UpdateReservation that
                    // follows with the same mode only refreshes and shows no second message.
                    hudMessageManager.post(HudMessageContentInfo.forMode(context, HudMessageContentInfo.Mode.BEGIN_PARKING));
                    lastParkingState = true;
                    postModelUpdate(true);
                }
                break;
            case UnlockCar:
                if (response.getSucceeded()) {
                    hudMessageManager.post(HudMessageContentInfo.forMode(context, HudMessageContentInfo.Mode.END_PARKING));
                    lastParkingState = false;
                    postModelUpdate(true);
                }
                break;
            case CreateReservation:
                // Ignores reservations created for another vehicle, or when this card has no
                // vehicle.
                if (vehicle == null || vehicle.getId() != reservation.getCarId()) return;
                // update reservation / vehicle
                vehicle.setReservationState(Vehicle.ReservationState.RESERVED);
                vehicleRepository.submitEvent(vehicle);
                postModelUpdate(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTick(TickEvent tick) {
        // Ticks retry the display-state evaluation until it leaves NONE.
        if (displayState == CardViewModel.VehicleDisplayState.NONE) {
            observeReservation();
        }
        // The time-changed event is built and posted only when some subscriber listens for it.
        if (eventBus.hasSubscriberForEvent(CardViewModel.EventReservationTimeChanged.class)) {
            eventBus.post(new CardViewModel.EventReservationTimeChanged(this));
        }
    }

    // Called by the card when it drops this model: the bus and the subscriptions would hold it for good
    final void destroy() {
        // Disposing ends the store and vehicle subscriptions; the null check skips this step if
        // the field was already cleared.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        eventBus.unregister(this);
    }

    /**
     * Does nothing if a timer already runs or there is no current reservation. The reservation is
     * captured once, so a different reservation needs a stop and a new start.
     */
    final void startRecurringUpdates() {
        if (reservationUpdateSubscription != null) {
            return;
        }

        Reservation reservation = globalSettings.getCurrentReservation();
        if (reservation == null) {
            timber.log.Timber.w("Unable to start recurring updates; reservation is null!");
            return;
        }

        // The resource value in seconds is used both as the first delay and as the period; a value
        // of 30 sends the first update after 30 s and then every 30 s.
        long period = context.getResources().getInteger(R.integer.config_reservation_update_interval_seconds);

        reservationUpdateSubscription = io.reactivex.Observable.interval(period, period, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation())
                .subscribe(i -> sendReservationUpdate(reservation, i), timber.log.Timber::e);
    }

    /**
     * Returns at once when no timer runs; otherwise it disposes the timer and clears the field so
     * startRecurringUpdates can start one again.
     */
    final void stopRecurringUpdates() {
        if (reservationUpdateSubscription == null) {
            return;
        }
        reservationUpdateSubscription.dispose();
        reservationUpdateSubscription = null;

    }

    /**
     * Posted on each tick while it has a subscriber; carries the model so listeners can tell which
     * card it concerns.
     */
    public static class EventReservationTimeChanged implements Serializable {
        public final CardViewModel model;

        EventReservationTimeChanged(CardViewModel model) {
            this.model = model;
        }
    }

    /**
     * forceUpdate is true after an open, create, lock or unlock and after a park-mode change;
     * false otherwise.
     */
    public static class EventModelChanged implements Serializable {
        public final boolean forceUpdate;
        public final CardViewModel model;

        public EventModelChanged(CardViewModel model, boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            this.model = model;
        }
    }

    /**
     * NONE covers no vehicle and not yet evaluated. The other three separate a reservation on this
     * vehicle, no reservation at all, and a reservation on another vehicle.
     */
    public enum VehicleDisplayState {
        NONE,
        CURRENT_RESERVATION,
        NOT_CURRENT_RESERVATION,
        NOT_CURRENT_RESERVATION_WHILE_RESERVATION_ACTIVE
    }
}
