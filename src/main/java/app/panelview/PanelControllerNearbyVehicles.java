/*
 * Shows a full-screen, scrolling list of vehicles near the user and keeps it current as the
 * position changes. onViewBound registers for events, builds the list, subscribes to the
 * near-vehicle query's results and fires a first query from the last known position. Each later
 * position event fires a new query. Results pass through a one-second debounce onto the main
 * thread and into the adapter, and tapping a row posts navigation events. onDestroy disposes the
 * subscription and unregisters from the event bus, undoing what onViewBound set up.
 */
package app.panelview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;
import app.cardview.CardFragment;
import app.data.models.Vehicle;
import app.data.vehiclequery.VehicleSource;
import app.api.VehicleRepository;
import app.di.AppModule;
import app.global.LocationDataProvider;
import app.topbar.TopBarView;
import app.tracking.TraceableScreen;

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanelControllerNearbyVehicles extends PanelController {

    @BindView(R.id.vehicle_list)
    protected RecyclerView listVehicles;

    @Inject protected Context context;
    @Inject protected EventBus eventBus;

    @Inject protected VehicleRepository apiClient;
    @Inject protected VehicleSource vehicleSource;
    @Inject protected LocationDataProvider locationProvider;

    private NearbyVehiclesAdapter vehicleAdapter;
    private Disposable listSubscription;

    public PanelControllerNearbyVehicles() {
        AppModule.getAppComponent().inject(this);
    }

    /**
     * Static, so the adapter's click callback holds no reference to this controller. The
     * back-navigation event is always posted first, and the vehicle card event follows only for a
     * non-null vehicle.
     */
    private static void openVehicle(final Vehicle vehicle) {
        new MainActivity.EventNavigateBack().post();
        if (vehicle != null) {
            new CardFragment.EventShowVehicle(vehicle).post();
        }
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_nearby_vehicles;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewBound() {
        eventBus.register(this);
        trackingManager.trackScreenView(TraceableScreen.ScreenIdentifier.NEARBY_LIST);

        vehicleAdapter = new NearbyVehiclesAdapter(context, PanelControllerNearbyVehicles::openVehicle);
        listVehicles.setAdapter(vehicleAdapter);
        listVehicles.setHasFixedSize(true);
        listVehicles.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // debounce delivers a list only after 1000 ms pass with no newer one, so a burst keeps
        // only the last list: lists emitted at 0 ms and 400 ms yield just the second, delivered
        // near 1400 ms. Errors go to Timber's error log instead of being thrown.
        listSubscription = vehicleSource.nearRequest()
            .observe()
            .debounce(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showVehicles, timber.log.Timber::e);

        // The last position may be null before any fix. In that case no query runs here, and the
        // first one waits for a position event.
        final LatLng position = locationProvider.getLastPosition();
        if (position != null) {
            vehicleSource.nearRequest().execute(position);
        }

        final TopBarView toolBar = getTopBar();
        toolBar.setStyle(TopBarView.BarStyle.PRIMARY);
        toolBar.setLeftButtonType(TopBarView.ButtonType.BACK);
        toolBar.setRightButtonType(TopBarView.ButtonType.CALL_SERVICE);
        toolBar.setLogoVisible(true);
    }

    @Override
    protected final void onDestroy() {
        // The null check covers a destroy without a prior onViewBound, and clearing the field
        // makes a repeated call skip this block.
        if (listSubscription != null) {
            listSubscription.dispose();
            listSubscription = null;
        }
        eventBus.unregister(this);
    }

    @Override
    protected final void onViewStatusChanged() {
        // Relies on onViewBound having already created the adapter. It redraws every row.
        vehicleAdapter.notifyDataSetChanged();
    }

    private void showVehicles(final List<Vehicle> vehicles) {
        vehicleAdapter.setVehicles(vehicles);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLocationUpdate(final LocationDataProvider.EventUserPositionUpdate event) {
        // Null positions are ignored, so the list keeps showing the last result.
        if (event.position != null) {
            vehicleSource.nearRequest().execute(event.position);
        }
    }

}
