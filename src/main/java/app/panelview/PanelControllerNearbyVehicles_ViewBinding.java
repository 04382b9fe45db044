/*
 * Binds the RecyclerView with id vehicle_list into the listVehicles field of a
 * PanelControllerNearbyVehicles, and sets that field to null again on unbind.
 */
package app.panelview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerNearbyVehicles_ViewBinding implements Unbinder {
  private PanelControllerNearbyVehicles target;

  @UiThread
  public PanelControllerNearbyVehicles_ViewBinding(PanelControllerNearbyVehicles target, View source) {
    this.target = target;

    target.listVehicles = Utils.findRequiredViewAsType(source, R.id.vehicle_list, "field 'listVehicles'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerNearbyVehicles target = this.target;
    // A second unbind call throws here, because the first call set target to null on the next
    // line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listVehicles = null;
  }
}
