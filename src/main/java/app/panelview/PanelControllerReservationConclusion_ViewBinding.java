/*
 * Binds the reservation conclusion panel's labels, price container and close button from a source
 * view onto the target's fields, and nulls them all again on unbind. Lookups happen once in the
 * constructor and fail straight away if an id is absent or holds the wrong view type; unbind may
 * run only once per binding.
 */
package app.panelview;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerReservationConclusion_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private PanelControllerReservationConclusion target;

  @UiThread
  public PanelControllerReservationConclusion_ViewBinding(PanelControllerReservationConclusion target, View source) {
    this.target = target;

    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'labelTitle'", TextView.class);
    target.labelDistance = Utils
        .findRequiredViewAsType(source, R.id.label_distance, "field 'labelDistance'", TextView.class);
    // Requires a RelativeLayout under this id; any other layout type fails the binding.
    target.priceContainer = Utils
        .findRequiredViewAsType(source, R.id.reservation_conclusion_price_container, "field 'priceContainer'", RelativeLayout.class);
    target.labelCost = Utils.findRequiredViewAsType(source, R.id.label_cost, "field 'labelCost'", TextView.class);
    target.labelDuration = Utils.findRequiredViewAsType(source, R.id.label_duration, "field 'labelDuration'", TextView.class);
    target.buttonClose = Utils.findRequiredViewAsType(source, R.id.button_close, "field 'buttonClose'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Held locally because the member is nulled next, before the fields are cleared.
    PanelControllerReservationConclusion target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling here makes any later unbind throw instead of clearing the fields twice.
    this.target = null;

    target.labelTitle = null;
    target.labelDistance = null;
    target.priceContainer = null;
    target.labelCost = null;
    target.labelDuration = null;
    target.buttonClose = null;
  }
}
