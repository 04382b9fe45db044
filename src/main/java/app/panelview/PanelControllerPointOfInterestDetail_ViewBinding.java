/*
 * Binds the five detail views of PanelControllerPointOfInterestDetail from a source view by id,
 * and clears them on unbind: the image, three CustomTextView labels and the back CardView.
 * onViewBound in that class reads these fields, so it depends on this binding having run.
 */
package app.panelview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import app.util.ui.CustomTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerPointOfInterestDetail_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, so a second unbind call throws IllegalStateException.
   */
  private PanelControllerPointOfInterestDetail target;

  @UiThread
  public PanelControllerPointOfInterestDetail_ViewBinding(PanelControllerPointOfInterestDetail target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.points_of_interest_detail_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.points_of_interest_detail_title, "field 'title'", CustomTextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.points_of_interest_detail_address, "field 'address'", CustomTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.points_of_interest_detail_description, "field 'description'", CustomTextView.class);
    // The back button must be a CardView in the layout, or the typed lookup fails.
    target.buttonBack = Utils.findRequiredViewAsType(source, R.id.points_of_interest_detail_button_back, "field 'buttonBack'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerPointOfInterestDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.address = null;
    target.description = null;
    target.buttonBack = null;
  }
}
