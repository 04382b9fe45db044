/*
 * Issues reservation and car actions for the logged-in user. Creating, cancelling, updating and
 * rating reservations, locking and unlocking, greeting the car, disabling the central lock and
 * uploading after-rental pictures go through ApiRequest.execute, while opening the car uses an
 * RxJava networking call. Each public method stores a CarReservationHandlingType in requestType
 * before sending, and handleResponse and the Rx callbacks copy it into the
 * ReservationHandlingResponse so listeners can tell which action answered. The Rx path registers
 * its URL with the communication client and keeps its subscription in a static field, which
 * isRequestPending checks alongside the client's URLs.
 */
package app.communication.requests;

import android.content.Context;
import android.widget.Toast;

import app.CarSharingApplication;
import app.api.entities.FleetAddon;
import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.events.BaseResponse;
import app.communication.events.ReservationHandlingResponse;
import app.data.models.Vehicle;
import app.di.AppModule;
import app.global.LocationDataProvider;
import app.model.Reservation;
import app.model.ReservationCreateModel;
import app.model.ReservationOpenModel;
import app.model.SpotcarError;
import app.model.UserAccount;

import timber.log.Timber;

import com.androidnetworking.error.ANError;
import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CarReservationHandlingRequest extends ApiRequest {

    /**
     * This field is static, so all instances share it, and it holds only the most recent openCar
     * subscription. isRequestPending treats it as busy until it is disposed.
     */
    private static Disposable pendingRequest;
    @Inject
    protected LocationDataProvider locationProvider;
    /**
     * This is instance state that each call overwrites. If one instance sends a second request
     * before the first answers, the first response is tagged with the second type.
     */
    private CarReservationHandlingType requestType;

    /**
     * Runs on the io scheduler inside the Rx map. The list always holds exactly one element, which
     * is null when Reservation.fromJson returns null. In that case the error is read from the same
     * JSON, and success is simply whether no error was found.
     */
    private ReservationHandlingResponse parseResponse(JSONObject json) throws Exception {
        final Reservation reservation = Reservation.fromJson(json);
        final ReservationHandlingResponse response = new ReservationHandlingResponse();
        response.type = requestType;
        response.reservations = new ArrayList<Reservation>() {
            {
                add(reservation);
            }
        };
        if (reservation == null) {
            response.error = SpotcarError.fromJson(json);
        }
        response.setSucceeded(response.error == null);

        return response;
    }

    /**
     * Called from the Rx callbacks, which run on the main thread, so the Toast is shown directly.
     * The message is the error's string resource formatted with the current account, which
     * requires a logged-in user.
     */
    private void showRequestError(SpotcarError error) {
        if (error == null) {
            return;
        }
        String errorMessage = errorResolver.formatString(error.getMessageResource()).withAccount(requireAccount()).toString();
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * A server error carried in a parsed body still reaches onSuccess. It is toasted here, but the
     * response is posted either way. Removing the tag afterwards clears the URL that openCar
     * registered.
     */
    private void onSuccess(String tag, ReservationHandlingResponse response) throws Exception {
        response.type = requestType;
        if (response.error != null) {
            showRequestError(response.error);
        }
        eventBus.post(response);
        CarSharingApplication.getCommunicationClient().removeUrl(tag);
    }

    /**
     * Only ANError carries a body to parse. If that body is not valid JSON, or another throwable
     * arrives, error stays null and no toast appears, but a failed response is still posted so
     * subscribers receive the failure.
     */
    private void onFailure(String tag, Throwable t) throws Exception {
        ReservationHandlingResponse response = new ReservationHandlingResponse();
        response.type = requestType;
        response.setSucceeded(false);
        if (t instanceof ANError) {
            try {
                JSONObject error = new JSONObject(((ANError) t).getErrorBody());
                response.error = SpotcarError.fromJson(error);
            } catch (Exception e) {
                Timber.e(e);
            }
        } else {
            Timber.e(t);
        }
        showRequestError(response.error);
        eventBus.post(response);
        CarSharingApplication.getCommunicationClient().removeUrl(tag);
    }

    private void sendCarLockRequest(boolean lock) {
        // lock true picks the lock-begin endpoint and false the lock-end one. Both take the user
        // and reservation id from the stored account, not from a parameter.
        int id = lock ? R.string.url_sub_car_lock_begin : R.string.url_sub_car_lock_end;
        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(id), appContext)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_userId), requireAccount().getUserId())
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_reservationID), requireAccount().getReservationIdInt())
                .build();
        execute(request, ReservationHandlingResponse.class, true);
    }

    public final void cancelReservation() {
        // Injection is repeated here before locationProvider is read below.
        AppModule.getAppComponent().inject(this);

        requestType = CarReservationHandlingType.CancelReservation;
        UserAccount account = requireAccount();
        LatLng location = locationProvider.getLastLocation();
        HttpRequestBuilder builder = new HttpRequestBuilder(appContext.getString(R.string.url_sub_reservation_end), appContext)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_userId), account.getUserId())
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_reservationID), account.getReservationIdInt());
        // Coordinates are optional. With no last location, the cancel request is sent without lat
        // and lon.
        if (location != null) {
            builder = builder.addParam("lat", location.latitude).addParam("lon", location.longitude);
        }
        execute(builder.build(), ReservationHandlingResponse.class, true);
    }

    public final void greetCar(long reservationId) {
        AppModule.getAppComponent().inject(this);
        requestType = CarReservationHandlingType.GreetCar;

        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_car_greet), appContext)
                .setOperationType(HttpRequestOperationType.Get)
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_reservationID), (int) reservationId)
                .build();
        // BaseResponse is not a ReservationHandlingResponse, so handleResponse does nothing for it
        // and no requestType is attached to the result.
        execute(request, BaseResponse.class, true);
    }

    public final void rateReservation(long reservationId, int stars) {
        AppModule.getAppComponent().inject(this);
        requestType = CarReservationHandlingType.RateReservation;

        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_reservation_rating), appContext)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_reservationID), (int) reservationId)
                .addParam("star", stars)
                .build();
        execute(request, BaseResponse.class, true);
    }

    public final void uploadAfterRentalPictures(long reservationId, String[] encodedPictures) {
        AppModule.getAppComponent().inject(this);
        requestType = CarReservationHandlingType.AfterRentalPictures;

        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_reservation_after_rental_pictures), appContext)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_reservationID), (int) reservationId)
                .addParam("afterRentalPictures", encodedPictures)
                .build();
        execute(request, BaseResponse.class, true);
    }

    @Override
    protected final void handleResponse(BaseResponse base, RequestResult result) throws JSONException {
        if (base instanceof ReservationHandlingResponse) {
            ReservationHandlingResponse response = (ReservationHandlingResponse) base;
            // A missing or empty results array leaves reservations untouched; otherwise only the
            // first element is parsed. requestType is set in both cases.
            boolean hasResults = result.results != null && result.results.length() > 0;
            // Reservation object
            if (hasResults) {
                Reservation reservation = Reservation.fromJson(result.results.getJSONObject(0));
                response.reservations = new ArrayList<>(Arrays.asList(reservation));
            }
            response.type = requestType;
        }
    }

    public final void createReservation(ReservationCreateModel reservationCreateModel) {
        Vehicle vehicle = reservationCreateModel.vehicle;
        Long requestedReservationDuration  = reservationCreateModel.reservationDurationSeconds;

        // A missing vehicle fails fast, before requestType or any request is touched.
        if (vehicle == null) {
            throw new IllegalArgumentException();
        }

        requestType = CarReservationHandlingType.CreateReservation;

        HttpRequestBuilder builder = new HttpRequestBuilder(appContext.getString(R.string.url_sub_reservation_begin), appContext)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_userId), requireAccount().getUserId())
                .addParam("carId", vehicle.getId());

        // Optional reservation duration, only sent when positive
        if (requestedReservationDuration != null && requestedReservationDuration > 0) {
            // For example, 1800 adds duration=1800, while null, 0 or -5 omits the parameter.
            builder.addParam("duration", requestedReservationDuration);
        }

        HttpRequestBase request = builder.build();
        execute(request, ReservationHandlingResponse.class, true);
    }

    /**
     * Unlike the other actions, this one builds its own JSON POST with Rx2AndroidNetworking
     * instead of HttpRequestBuilder. The URL, headers and body are assembled here, and the result
     * bypasses createResponse and goes to onSuccess or onFailure instead.
     */
    public final void openCar(ReservationOpenModel reservationOpenModel, boolean quickRental) throws NullPointerException {
        AppModule.getAppComponent().inject(this);
        if (reservationOpenModel.questionnaireForm == null) {
            throw new NullPointerException("Needs Questionnaire for open car request!");
        }

        final Integer billingAddressId = reservationOpenModel.billingAddressId;
        final String url;
        requestType = CarReservationHandlingType.OpenCar;
        JSONObject jsonObject = new JSONObject();

        // Quick rental posts to a fixed path with no user or reservation id. Otherwise both ids
        // come from the stored account.
        if (quickRental) {
            url = context.getResources().getString(R.string.url_api) + "/reservations/quickRental/";
        }  else {
            url =
                    context.getResources().getString(R.string.url_api) + "/users/" + requireAccount().getUserId() + "/reservations/" + requireAccount().getReservationIdInt() +  "/car/open";
        }

        com.rx2androidnetworking.Rx2ANRequest.PostRequestBuilder rxOf = com.rx2androidnetworking.Rx2AndroidNetworking
                                                                    .post(url)
                                                                    .setTag(LocationDataProvider.getRequestTag())
                                                                    .addHeaders("http.useragent", System.getProperty("http.agent"))
                                                                    .addHeaders("Authorization", "Bearer " + requireAccount().getAccessToken())
                                                                    .addHeaders(org.apache.http.protocol.HTTP.CONTENT_TYPE, "application/json");
        try {
            // Later puts replace earlier keys, so a questionnaire entry named carId or pin would
            // overwrite those values.
            jsonObject.put("carId", reservationOpenModel.vehicle.getId());
            jsonObject.put("pin", reservationOpenModel.pinCode);

            // The address id is sent only when positive: 12 is sent, while null or 0 is omitted.
            if (billingAddressId != null && billingAddressId > 0) {
                jsonObject.put("addressId", billingAddressId);
            }

            for (Map.Entry<String, Boolean> entry : reservationOpenModel.questionnaireForm.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            // Adding the selected fleet addons
            if (reservationOpenModel.getFleetAddons().size() != 0) {
                // The addon array is left out entirely when no addons are selected, rather than
                // sent empty.
                JSONArray fleetAddonsToBook = new JSONArray();
                for (FleetAddon fleetAddon : reservationOpenModel.getFleetAddons()) {
                    fleetAddonsToBook.put(fleetAddon.getFleetAddonId());
                }
                jsonObject.put("bookFleetAddons", fleetAddonsToBook);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Registered before the call starts and removed by onSuccess or onFailure, which use the
        // same url string as their tag.
        CarSharingApplication.getCommunicationClient().addUrl(url);
        rxOf.addJSONObjectBody(jsonObject);

        // Parsing happens on the io scheduler and the callbacks run on the main thread. The
        // disposable is kept so isRequestPending can check whether it has been disposed.
        pendingRequest = rxOf.build()
                .getJSONObjectObservable().map(
                            json -> {
                                return parseResponse(json);
                            }
                      )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                        onSuccess(url, response);
                    },
                    error -> {
                        onFailure(url, error);
                    }
                );
    }

    public final void lockCar() {
        requestType = CarReservationHandlingType.LockCar;
        sendCarLockRequest(true);
    }

    public final void disableCarCentralLock(long reservationId) {
        AppModule.getAppComponent().inject(this);
        requestType = CarReservationHandlingType.DisableCarCentralLock;

        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_car_disable_central_lock), appContext)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_userId), requireAccount().getUserId())
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_reservationID), (int) reservationId)
                .build();
        execute(request, BaseResponse.class, true);
    }
    public final void unlockCar() {
        requestType = CarReservationHandlingType.UnlockCar;
        sendCarLockRequest(false);
    }

    public final void updateReservation(long reservationId) {
        // Fetches the reservation detail with GET. handleResponse replaces reservations with the
        // parsed first result.
        requestType = CarReservationHandlingType.UpdateReservation;

        UserAccount account = requireAccount();
        HttpRequestBase request = new HttpRequestBuilder(appContext.getString(R.string.url_sub_reservation_detail), appContext)
                .setOperationType(HttpRequestOperationType.Get)
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_userId), account.getUserId())
                .replacePlaceholder(appContext.getResources().getString(R.string.url_param_key_reservationID), (int) reservationId)
                .build();
        execute(request, ReservationHandlingResponse.class, true);
    }

    /**
     * Returns true when the begin, end, open or quick-open endpoint is registered with the
     * communication client, or when an openCar subscription exists and is not disposed. Before any
     * openCar call, pendingRequest is null and only the URL check counts.
     */
    public static boolean isRequestPending(Context context) {
        if (CarSharingApplication.getCommunicationClient().containsUrl(context.getString(R.string.url_sub_reservation_begin)) ||
                CarSharingApplication.getCommunicationClient().containsUrl(context.getString(R.string.url_sub_reservation_end)) ||
                CarSharingApplication.getCommunicationClient().containsUrl(context.getString(R.string.url_sub_car_open)) ||
                CarSharingApplication.getCommunicationClient().containsUrl(context.getString(R.string.url_sub_car_quick_open))) {
            return true;
        }

        if(pendingRequest != null && !pendingRequest.isDisposed()) return true;

        return false;
    }

    /**
     * Static, so it needs no injected fields. Request methods call it while building their
     * request, so they stop with IllegalStateException before sending anything when no one is
     * logged in.
     */
    private static UserAccount requireAccount() {
        UserAccount account = CarSharingApplication.getSessionStore().getAccount();
        if (account == null) {
            throw new IllegalStateException("User must be logged in to handle their reservations!");
        }

        return account;
    }

    /**
     * Stored in requestType and copied into each ReservationHandlingResponse. GreetCar,
     * RateReservation, AfterRentalPictures and DisableCarCentralLock request a plain BaseResponse,
     * so handleResponse never attaches their type.
     */
    public enum CarReservationHandlingType {
        CreateReservation,
        CancelReservation,
        OpenCar,
        LockCar,
        UnlockCar,
        UpdateReservation,
        RateReservation,
        AfterRentalPictures,
        GreetCar,
        DisableCarCentralLock,
    }
}
