/*
 * Wires the eight views of a nearby-vehicle list item into the fields of a
 * PanelControllerNearbyVehiclesItem and later clears them. The constructor looks up each view by
 * id in the source view and stores it directly in a field of the target. unbind drops the target
 * reference and sets every field to null, so the item no longer holds its views.
 */
package app.panelview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerNearbyVehiclesItem_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; null afterwards marks the bindings as cleared.
   */
  private PanelControllerNearbyVehiclesItem target;

  @UiThread
  public PanelControllerNearbyVehiclesItem_ViewBinding(PanelControllerNearbyVehiclesItem target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so the
    // layout must contain all eight ids.
    target.labelVehicleType = Utils.findRequiredViewAsType(source, R.id.label_vehicle_type, "field 'labelVehicleType'", TextView.class);
    target.labelVehicleName = Utils.findRequiredViewAsType(source, R.id.label_vehicle_name, "field 'labelVehicleName'", TextView.class);
    target.labelVehicleLicense = Utils.findRequiredViewAsType(source, R.id.label_vehicle_license, "field 'labelVehicleLicense'", TextView.class);
    target.labelFuel = Utils.findRequiredViewAsType(source, R.id.label_fuel, "field 'labelFuel'", TextView.class);
    target.iconFuel = Utils.findRequiredViewAsType(source, R.id.icon_fuel, "field 'iconFuel'", ImageView.class);
    target.labelDistance = Utils.findRequiredViewAsType(source, R.id.label_distance, "field 'labelDistance'", TextView.class);
    target.labelAddress = Utils.findRequiredViewAsType(source, R.id.label_address, "field 'labelAddress'", TextView.class);
    target.thumbVehicle = Utils.findRequiredViewAsType(source, R.id.thumb_vehicle, "field 'thumbVehicle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerNearbyVehiclesItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelVehicleType = null;
    target.labelVehicleName = null;
    target.labelVehicleLicense = null;
    target.labelFuel = null;
    target.iconFuel = null;
    target.labelDistance = null;
    target.labelAddress = null;
    target.thumbVehicle = null;
  }
}
