package app.data.vehiclequery;

import app.api.DataRequest;
import app.api.DataRequest.RetentionPolicy;
import app.api.RequestOption;
import app.api.VehicleRepository;
import app.data.models.Vehicle;
import app.di.AppModule;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

/**
 * Builds DataRequest queries that run against the injected VehicleRepository.
 */
public class VehicleSource {

    /**
     * Reusable query instance for vehicles within bounds.
     */
    private DataRequest<LatLngBounds, VehicleListHolder, Collection<Vehicle>> boundsRequest;

    /**
     * Reusable query instance for vehicles near a location.
     */
    private DataRequest<LatLng, VehicleListHolder, List<Vehicle>> nearRequest;

    /**
     * Repository to execute queries against.
     */
    @Inject
    protected VehicleRepository source;

    /**
     * Creates a new instance using dependency injection.
     */
    public VehicleSource() {
        // Injection fills source before any query can be built; setSource can replace it
        // afterwards.
        AppModule.getAppComponent().inject(this);
    }

    /**
     * Response handler for the bounds query. It stores the result on the shared holder and returns
     * it unchanged, so later callers can read the last result.
     */
    private static Collection assignVehicles(Collection vehicles, VehicleListHolder holder) {
        holder.vehicles = vehicles;
        return vehicles;
    }

    /**
     * Queries the vehicle of the specified car using the specified addons.
     *
     * @param id      The car identifier.
     * @param addons  The addons to use for the query.
     * @param unused1 Unused request parameter.
     * @param unused2 Unused request state.
     * @return The vehicles.
     */
    private List queryByCarId(long id, RequestOption[] addons, Void unused1, Void unused2) {
        // The two Void parameters only match the request handler's shape and are ignored.
        return source.fetchVehicles(id, addons);
    }

    private List queryByFilter(VehicleFilter condition, Void filter) {
        // condition must be non-null; its carId and addons are read at execution time, not when
        // the filter is built.
        return source.fetchVehicles(condition.carId, condition.addons);
    }

    private List queryNear(LatLng location, VehicleListHolder holder) {
        return source.fetchVehiclesNear(location);
    }

    private List<io.reactivex.Observable<Collection<Vehicle>>> queryInBounds(LatLngBounds location, VehicleListHolder holder) {
        return source.fetchVehiclesInBounds(location);
    }

    public static void setSource(VehicleSource source, VehicleRepository vehicleRepository) {
        source.source = vehicleRepository;
    }

    /**
     * Creates a new query that requests vehicle data within the specified geographical bounds.
     * This will be a cached query.
     *
     * @return The query request.
     */
    public final DataRequest<LatLngBounds, VehicleListHolder, Collection<Vehicle>> inBoundsRequest() {
        // Created lazily once and then reused, so every caller shares the same request and the
        // same holder.
        if (this.boundsRequest == null) {
            VehicleSource dataSource = this;
            this.boundsRequest = new DataRequest<LatLngBounds, VehicleListHolder, Collection<Vehicle>>(DataRequest.RetentionPolicy.MANUAL_DISPOSAL, new VehicleListHolder())
                    .setRequestHandler((bounds, unused) -> dataSource.queryInBounds(bounds, unused))
                    .setResponseHandler((vehicles, holder) -> assignVehicles(vehicles, holder));
        }
        return this.boundsRequest;
    }

    /**
     * Creates a new query that requests vehicle data for the specified car using the specified addons.
     * This will be a transient query. Retention must be managed manually.
     *
     * @param id     The car identifier.
     * @param addons The addons to use for the query, if any.
     * @return The query request.
     */
    public final DataRequest<Void, Void, Vehicle> byCarId(long id, RequestOption... addons) {
        // A new request on each call. id and addons are captured by the lambda, so changes to the
        // addons array before execution are seen.
        VehicleSource dataSource = this;
        return new DataRequest<Void, Void, Vehicle>(DataRequest.RetentionPolicy.MANUAL_DISPOSAL, null)
                .setRequestHandler((filter, unused) -> dataSource.queryByCarId(id, addons, filter, unused));
    }

    /**
     * Creates a new query that requests vehicle data in the vicinity of the specified location.
     * This will be a cached query.
     *
     * @return The query request.
     */
    public final DataRequest<LatLng, VehicleListHolder, List<Vehicle>> nearRequest() {
        // Created once and shared like the bounds query, but no response handler is set, so
        // results are not written to the holder.
        if (this.nearRequest == null) {
            VehicleSource dataSource = this;
            this.nearRequest = new DataRequest<LatLng, VehicleListHolder, List<Vehicle>>(DataRequest.RetentionPolicy.MANUAL_DISPOSAL, new VehicleListHolder())
                    .setRequestHandler((location, unused) -> dataSource.queryNear(location, unused));
        }
        return this.nearRequest;
    }

    /**
     * Creates a new query that takes a filter as its parameter.
     * This will be a transient query.
     *
     * @return The query request.
     */
    public final DataRequest<VehicleFilter, Void, Vehicle> filterRequest() {
        // A new request on each call, with no holder. The filter is supplied when the request
        // runs.
        VehicleSource dataSource = this;
        return new DataRequest<VehicleFilter, Void, Vehicle>(DataRequest.RetentionPolicy.MANUAL_DISPOSAL, null)
                .setRequestHandler((filter, unused) -> dataSource.queryByFilter(filter, unused));
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
