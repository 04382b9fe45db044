/*
 * Assigns a CardViewHeaderCar's vehicle image and activity indicator from a source view by
 * resource id and clears both fields on unbind. Each binding instance can be unbound only once.
 */
package app.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class CardViewHeaderCar_ViewBinding implements Unbinder {
  private CardViewHeaderCar target;

  @UiThread
  public CardViewHeaderCar_ViewBinding(CardViewHeaderCar target, View source) {
    this.target = target;

    target.vehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicle_image, "field 'vehicleImage'", ImageView.class);
    target.activityIndicator = Utils.findRequiredViewAsType(source, R.id.activity_indicator, "field 'activityIndicator'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardViewHeaderCar target = this.target;
    // The target reference is nulled on the first unbind, so a repeated call reaches this throw
    // instead of touching the view again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleImage = null;
    target.activityIndicator = null;
  }
}
