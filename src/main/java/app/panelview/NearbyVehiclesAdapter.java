/*
 * Supplies a RecyclerView with rows for a list of Vehicle objects. Each row is a nearby-vehicles
 * item built with the shared context and click listener, and each bind hands it the vehicle at its
 * position.
 */
package app.panelview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.models.Vehicle;

import java.util.ArrayList;
import java.util.List;

public final class NearbyVehiclesAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final VehicleClickListener listener;
    private List<Vehicle> vehicles = new ArrayList<>();

    NearbyVehiclesAdapter(Context context, VehicleClickListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public final void setVehicles(List<Vehicle> vehicles) {
        // The list is kept by reference, and notifyDataSetChanged makes every visible row rebind
        // from it.
        this.vehicles = vehicles;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return vehicles.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Vehicle vehicle = vehicles.get(position);
        ((PanelControllerNearbyVehiclesItem) holder).bindVehicle(vehicle);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return PanelControllerNearbyVehiclesItem.create(context, listener);
    }

}
