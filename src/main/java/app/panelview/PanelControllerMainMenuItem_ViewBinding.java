/*
 * Binds the icon and caption views of one menu row to its fields and clears them on unbind(); both
 * are required lookups, so a row layout lacking either id fails at bind time.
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

public class PanelControllerMainMenuItem_ViewBinding implements Unbinder {
  private PanelControllerMainMenuItem target;

  @UiThread
  public PanelControllerMainMenuItem_ViewBinding(PanelControllerMainMenuItem target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerMainMenuItem target = this.target;
    // Clearing the target first makes a repeated unbind() throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.caption = null;
  }
}
