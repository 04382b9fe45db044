/*
 * Connects a reservation history row holder to the views of its row layout. The constructor finds
 * each required view in the source view tree, casts it to the widget type the field expects and
 * stores it in the holder. It then reads three format strings from the resources of the source
 * view's context. Calling unbind clears the view fields and this binding's holder reference, and
 * calling it a second time throws. The three format strings stay set after unbind, because only
 * view fields are cleared.
 */
package app.panelview;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerReservationHistory$HolderReservation_ViewBinding implements Unbinder {
    private PanelControllerReservationHistory.HolderReservation holder;

    @UiThread
    public PanelControllerReservationHistory$HolderReservation_ViewBinding(PanelControllerReservationHistory.HolderReservation holder, View source) {
        this.holder = holder;
        // If the id is missing from the layout, findRequiredView throws at once, and the quoted
        // text names the field in the error, so no field is silently left null.
        holder.containerCollapsed = Utils.findRequiredView(source, R.id.container_collapsed, "field 'containerCollapsed'");
        holder.containerExpanded = Utils.findRequiredView(source, R.id.container_expanded, "field 'containerExpanded'");
        // findRequiredViewAsType also checks the view's class, so a layout that puts a different
        // widget type at icon_expansion fails here, naming iconExpansion.
        holder.iconExpansion = Utils.findRequiredViewAsType(source, R.id.icon_expansion, "field 'iconExpansion'", ImageView.class);
        holder.labelVehicle = Utils.findRequiredViewAsType(source, R.id.label_vehicle, "field 'labelVehicle'", TextView.class);
        holder.labelDate = Utils.findRequiredViewAsType(source, R.id.label_date, "field 'labelDate'", TextView.class);
        holder.labelTime = Utils.findRequiredViewAsType(source, R.id.label_time, "field 'labelTime'", TextView.class);
        holder.labelDuration = Utils.findRequiredViewAsType(source, R.id.label_duration, "field 'labelDuration'", TextView.class);
        // The field name does not follow its id here: containerCost is read from
        // reservation_history_price_container.
        holder.containerCost = Utils.findRequiredViewAsType(source, R.id.reservation_history_price_container, "field 'containerCost'", LinearLayout.class);
        holder.labelCost = Utils.findRequiredViewAsType(source, R.id.label_cost, "field 'labelCost'", TextView.class);
        holder.labelDistance = Utils.findRequiredViewAsType(source, R.id.label_distance, "field 'labelDistance'", TextView.class);
        holder.labelAddressStart = Utils.findRequiredViewAsType(source, R.id.label_address_start, "field 'labelAddressStart'", TextView.class);
        holder.labelAddressEnd = Utils.findRequiredViewAsType(source, R.id.label_address_end, "field 'labelAddressEnd'", TextView.class);
        holder.iconAddressEnd = Utils.findRequiredViewAsType(source, R.id.icon_address_end, "field 'iconAddressEnd'", ImageView.class);
        // Resources are taken from the row view's own context, so the format strings follow that
        // context's configuration.
        Resources res = source.getContext().getResources();
        holder.formatDateStr = res.getString(R.string.format_date);
        holder.formatTimeStr = res.getString(R.string.format_time);
        holder.formatDurationStr = res.getString(R.string.format_duration);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The holder is copied to a local variable before this.holder is cleared, so the fields
        // can still be reset below.
        PanelControllerReservationHistory.HolderReservation holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the reference before the fields are cleared means any later unbind call hits the
        // exception above.
        this.holder = null;
        holder.containerCollapsed = null;
        holder.containerExpanded = null;
        holder.iconExpansion = null;
        holder.labelVehicle = null;
        holder.labelDate = null;
        holder.labelTime = null;
        holder.labelDuration = null;
        holder.containerCost = null;
        holder.labelCost = null;
        holder.labelDistance = null;
        holder.labelAddressStart = null;
        holder.labelAddressEnd = null;
        holder.iconAddressEnd = null;
    }
}
