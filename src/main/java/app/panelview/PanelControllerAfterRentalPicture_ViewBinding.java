/*
 * Connects the after-rental picture panel's views to its controller fields. The constructor looks
 * up five views by id in the inflated source and assigns them to the target. `unbind` clears the
 * same fields and drops the target.
 */
package app.panelview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.util.ui.camera.CameraPreview;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerAfterRentalPicture_ViewBinding implements Unbinder {
  private PanelControllerAfterRentalPicture target;

  @UiThread
  public PanelControllerAfterRentalPicture_ViewBinding(PanelControllerAfterRentalPicture target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from `source` or the view is not of the requested
    // class, so the layout must contain all five views.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mPreview'", CameraPreview.class);
    target.buttonCamera = Utils.findRequiredViewAsType(source, R.id.button_camera, "field 'buttonCamera'", ImageView.class);
    target.buttonSkip = Utils.findRequiredViewAsType(source, R.id.button_skip, "field 'buttonSkip'", ImageView.class);
    target.afterRentalPictureRequestLoading = Utils.findRequiredViewAsType(source, R.id.after_rental_picture_request_loading, "field 'afterRentalPictureRequestLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is dropped before its fields are cleared, so a second `unbind` call throws
    // instead of passing silently.
    PanelControllerAfterRentalPicture target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.mPreview = null;
    target.buttonCamera = null;
    target.buttonSkip = null;
    target.afterRentalPictureRequestLoading = null;
  }
}
