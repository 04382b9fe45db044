/*
 * Draws a walking route on the map from the user's position to a vehicle. The vehicle location
 * comes from card-change events and, once subscribeVehicleUpdates is called, from the repository's
 * vehicle stream. The user position comes from position events. Whenever either end changes and
 * both are known, a directions URL is handed to UrlFetchTask. A RoutePathEvent carrying route
 * points then replaces any drawn polyline. The constructor registers on the event bus; unsubscribe
 * unregisters it and disposes the stream.
 */
package app.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.AppHelper;
import app.api.VehicleRepository;
import app.cardview.CardFragment.EventCardControllerChanged;
import app.data.models.Vehicle;
import app.data.models.Vehicle.ReservationState;
import app.di.AppModule;
import app.global.LocationDataProvider.EventUserPositionUpdate;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.wamo.app.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public final class RoutePathController {
    private final GoogleMap map;
    @Inject protected EventBus eventBus;
    @Inject protected VehicleRepository apiService;
    @Inject protected Context context;
    /**
     * Null means the vehicle end is unknown, which blocks any route request.
     */
    private LatLng vehicleLocation;
    /**
     * Null means the user end is unknown, which also blocks any route request.
     */
    private LatLng userPosition;
    private Polyline polyline;
    private Disposable subscription;

    RoutePathController(GoogleMap map) {
        this.map = map;
        AppModule.getAppComponent().inject(this);
        this.eventBus.register(this);
    }

    private void onVehicleUpdate(Vehicle vehicle) throws Exception {
        // Clearing the location as well makes the next vehicle trigger a fresh request, even at
        // the same spot.
        if (vehicle == null) {
            removePolyline();
            vehicleLocation = null;
            return;
        }
        LatLng newLocation = vehicle.getLocation();
        // An unchanged location is skipped so the same route is not fetched again.
        if (newLocation.equals(this.vehicleLocation)) {
            return;
        }
        this.vehicleLocation = newLocation;

        requestRoute(userPosition, vehicleLocation);
    }

    private void requestRoute(LatLng origin, LatLng destination) {
        if (origin != null && destination != null) {
            // The URL has the shape
            // base/maps/api/directions/json?key=K&origin=52.5,13.4&destination=52.6,13.5&sensor=false&mode=walking,
            // with each coordinate written as a Java double.
            String apiKey = context.getResources().getString(R.string.google_api_key_maps_directions);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(context.getResources().getString(R.string.url_maps_api)).append("/maps/api/directions/json?");

            // The key parameter is left out entirely when the resource is empty.
            if (!AppHelper.isNullOrEmpty(apiKey)) {
                stringBuilder.append("key=").append(apiKey).append("&");
            }
            stringBuilder.append("origin=").append(origin.latitude).append(",").append(origin.longitude);
            stringBuilder.append("&")
                    .append("destination=").append(destination.latitude).append(",").append(destination.longitude);
            stringBuilder.append("&").append("sensor=false");
            stringBuilder.append("&").append("mode=walking");

            new UrlFetchTask().execute(stringBuilder.toString());
        } else {
            // Nothing is requested while either end is unknown; a later update to the missing end
            // starts the request.
            Timber.d("Skipping setPath; one or both parameters are null.");
        }
    }

    private void removePolyline() {
        if (this.polyline != null) {
            // The reference is cleared after removal, so repeated calls do nothing.
            this.polyline.remove();
            this.polyline = null;
        }
    }

    public final void subscribeVehicleUpdates() {
        // Only one stream subscription exists at a time; calls while one is active are ignored.
        // Stream errors are not handled here but passed on to RxJava's global error handling.
        if (subscription == null) {
            subscription = apiService.vehicleUpdates()
                    .subscribe(this::onVehicleUpdate, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }

    public final void unsubscribe() {
        // After this call, no bus events or vehicle updates reach the controller.
        eventBus.unregister(this);
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventReceivePath(RoutePathEvent event) {
        // An event with no points triggers a new request for the same two ends, provided both are
        // still known.
        if (event.points.size() == 0) {
            if (userPosition != null && this.vehicleLocation != null) {
                requestRoute(userPosition, vehicleLocation);
            }
            return;
        }
        if (userPosition == null || vehicleLocation == null) {
            return; // position or vehicle gone while the route was asked for
        }

        PolylineOptions polylineOptions = new PolylineOptions();
        // The line starts at the user and ends at the vehicle, with the route points in between,
        // so it touches both real ends and not just the first and last route points.
        polylineOptions.add(userPosition);
        polylineOptions.addAll(event.points);
        polylineOptions.add(vehicleLocation);
        polylineOptions.width(10.0F);
        polylineOptions.color(ContextCompat.getColor(context, R.color.primary));
        // The old line is removed right before the new one is added, so at most one route line is
        // on the map.
        removePolyline();
        polyline = map.addPolyline(polylineOptions);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateActiveReservation(EventCardControllerChanged event) {
        // disable polyline
        if (event.model == null) {
            removePolyline();
            vehicleLocation = null;
            return;
        }

        Vehicle vehicle = event.model.getVehicle();
        // A model without a vehicle disposes the stream and returns, leaving any drawn line in
        // place.
        if (vehicle == null) {
            // remove existing subscription
            if (this.subscription != null) {
                this.subscription.dispose();
                this.subscription = null;
            }
        }
        if (vehicle == null) {
            return;
        }

        // disable polyline
        if (vehicle.getReservationState() != ReservationState.FREE && vehicle.getReservationState() != ReservationState.RESERVED) {
            removePolyline();
            vehicleLocation = null;
            return;
        }

        LatLng newLocation = vehicle.getLocation();
        // The same location as before causes no new request.
        if (newLocation.equals(vehicleLocation)) {
            return;
        }
        vehicleLocation = newLocation;

        requestRoute(userPosition, vehicleLocation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserPositionUpdate(EventUserPositionUpdate event) {
        // A lost position clears the line and the user end, so the next known position requests a
        // new route.
        if (event.position == null) {
            removePolyline();
            userPosition = null;
            return;
        }

        // Only an identical position is skipped; any change, however small, sends a new request.
        if (event.position.equals(this.userPosition)) {
            return;
        }
        this.userPosition = event.position;

        requestRoute(userPosition, vehicleLocation);
    }
}
