/*
 * View holder for one row of the nearby-vehicles list. create inflates the row and wires its
 * click, and bindVehicle fills the labels, thumbnail and fuel icon from a vehicle and remembers
 * that vehicle. A click reads the remembered vehicle at that moment, so a recycled row reports
 * whatever it was last bound to. The thumbnail, name and type fields come from the repository's
 * type lookup and are cleared when no type is found.
 */
package app.panelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppHelper;
import app.api.VehicleRepository;
import app.data.models.Vehicle;
import app.data.models.VehicleType;
import app.di.AppModule;
import app.global.LocationDataProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.wamo.app.R;

import javax.inject.Inject;

public class PanelControllerNearbyVehiclesItem extends RecyclerView.ViewHolder {

    @BindView(R.id.label_vehicle_type)      protected TextView labelVehicleType;
    @BindView(R.id.label_vehicle_name)      protected TextView labelVehicleName;
    @BindView(R.id.label_vehicle_license)   protected TextView labelVehicleLicense;
    @BindView(R.id.label_fuel)              protected TextView labelFuel;
    @BindView(R.id.icon_fuel)               protected ImageView iconFuel;
    @BindView(R.id.label_distance)          protected TextView labelDistance;
    @BindView(R.id.label_address)           protected TextView labelAddress;
    @BindView(R.id.thumb_vehicle)           protected ImageView thumbVehicle;

    @Inject protected Context context;
    @Inject protected VehicleRepository apiClient;
    @Inject protected LocationDataProvider locationProvider;

    /**
     * Null until the first bindVehicle call. Each rebind replaces it, and handleClick reads it.
     */
    private Vehicle vehicle;

    private PanelControllerNearbyVehiclesItem(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        AppModule.getAppComponent().inject(this);
    }

    /**
     * Inflates with no parent view, so the row is not attached here; the RecyclerView attaches it
     * later. The lambda captures the holder itself, not a vehicle, which is why clicks follow
     * later rebinds.
     */
    public static PanelControllerNearbyVehiclesItem create(final Context context, final VehicleClickListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.panel_content_nearby_vehicles_item, null);
        final PanelControllerNearbyVehiclesItem item = new PanelControllerNearbyVehiclesItem(view);
        view.setOnClickListener(onClickView -> handleClick(listener, item, onClickView));
        return item;
    }

    public final void bindVehicle(final Vehicle vehicle) {
        this.vehicle = vehicle;

        labelVehicleLicense.setText(vehicle.getLicensePlate());
        labelFuel.setText(vehicle.getFuelLevelText());
        labelDistance.setText(LocationDataProvider.formatDistance(vehicle.getDistanceMeters()));

        // The template puts the street on one line and the zip and city on the next.
        final String address = vehicle.getSource().format("[STREET]\n[ZIP] [CITY]");
        labelAddress.setText(address);

        final VehicleType vehicleType = apiClient.findVehicleType(vehicle.getTypeId());
        if (vehicleType != null) {

            Glide.with(context)
                .load(vehicleType.getImageUrl(VehicleType.ImageType.NEAR_BY))
                .into(thumbVehicle);

            final String carName = vehicle.getName();
            // A null or empty name hides the label entirely, so it takes no space instead of
            // leaving a blank line.
            labelVehicleName.setVisibility(AppHelper.isNullOrEmpty(carName) ? View.GONE : View.VISIBLE);
            labelVehicleName.setText(carName);

            labelVehicleType.setText(vehicleType.getName());
        } else {
            // a recycled row: nothing of the vehicle it showed before
            Glide.with(context).clear(thumbVehicle);
            labelVehicleName.setText(null);
            labelVehicleType.setText(null);
        }

        // Set outside the type branch, so every bind replaces the icon left by a previous vehicle,
        // whether or not its type was found.
        iconFuel.setImageResource(AppHelper.getPowerIcon(vehicle));
    }

    private static void handleClick(final VehicleClickListener listener, final PanelControllerNearbyVehiclesItem item, final View onClickView) {
        // With a null listener, clicks do nothing. A row clicked before any bind logs a warning
        // instead of passing null to the listener.
        if (listener != null) {
            final Vehicle car = item.vehicle;
            if (car != null) {
                listener.onClick(car);
            } else {
                timber.log.Timber.w("Skipping onClick; car is null!");
            }
        }
    }
}
