/*
 * Binds the view with id button_next into the buttonNext field of a PanelControllerQrIntro, and
 * clears it on unbind.
 */
package app.panelview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerQrIntro_ViewBinding implements Unbinder {
  private PanelControllerQrIntro target;

  @UiThread
  public PanelControllerQrIntro_ViewBinding(PanelControllerQrIntro target, View source) {
    this.target = target;

    // Uses the untyped lookup, so no view type is checked here; the lookup only requires that the
    // id is present.
    target.buttonNext = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerQrIntro target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonNext = null;
  }
}
