/*
 * Looks up each view the QR reader panel needs inside a source view by resource id and stores it
 * in the matching field of the target, then clears those fields on unbind. The constructor does
 * every lookup at once, so a missing id or a view of the wrong type fails when binding rather than
 * on first use. The binding holds the target until unbind, which may succeed only once.
 */
package app.panelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.util.ui.camera.CameraSourcePreview;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerQrReader_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here means the bindings were already
   * cleared.
   */
  private PanelControllerQrReader target;

  @UiThread
  public PanelControllerQrReader_ViewBinding(PanelControllerQrReader target, View source) {
    this.target = target;

    // Two different ids feed CameraSourcePreview fields, so the layout must provide a preview view
    // under both.
    target.background = Utils
        .findRequiredViewAsType(source, R.id.background_qr_reader, "field 'background'", CameraSourcePreview.class);
    target.mPreview = Utils
        .findRequiredViewAsType(source, R.id.camera_preview, "field 'mPreview'", CameraSourcePreview.class);
    target.buttonTorch = Utils.findRequiredViewAsType(source, R.id.button_torch, "field 'buttonTorch'", ImageView.class);
    target.buttonTorch_background = Utils
        .findRequiredViewAsType(source, R.id.button_torch_background, "field 'buttonTorch_background'", ImageView.class);
    target.buttonManualInput = Utils
        .findRequiredViewAsType(source, R.id.button_manual, "field 'buttonManualInput'", PanelWidgetButton.class);
    // Bound as a plain View with no type check, so any view type under this id is accepted;
    // infoManual below is bound the same way.
    target.buttonInfo = Utils.findRequiredView(source, R.id.button_info, "field 'buttonInfo'");
    target.containerScanner = Utils
        .findRequiredViewAsType(source, R.id.container_scanner, "field 'containerScanner'", ViewGroup.class);
    target.containerManual = Utils
        .findRequiredViewAsType(source, R.id.container_manual, "field 'containerManual'", ViewGroup.class);
    target.infoManual = Utils.findRequiredView(source, R.id.info_manual, "field 'infoManual'");
    target.inputVehicle = Utils
        .findRequiredViewAsType(source, R.id.input_vehicle, "field 'inputVehicle'", PanelWidgetInput.class);
    target.qrReaderLoadingIndicator = Utils
        .findRequiredViewAsType(source, R.id.qr_reader_loading, "field 'qrReaderLoadingIndicator'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be cleared after the member reference is dropped.
    PanelControllerQrReader target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropped before the fields are nulled, so a second unbind call hits the null check above and
    // throws.
    this.target = null;

    target.background = null;
    target.mPreview = null;
    target.buttonTorch = null;
    target.buttonTorch_background = null;
    target.buttonManualInput = null;
    target.buttonInfo = null;
    target.containerScanner = null;
    target.containerManual = null;
    target.infoManual = null;
    target.inputVehicle = null;
    target.qrReaderLoadingIndicator = null;
  }
}
