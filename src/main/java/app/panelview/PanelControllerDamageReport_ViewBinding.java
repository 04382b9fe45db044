/*
 * Connects the damage report panel's title, list and report button views to its controller.
 * `unbind` sets them to null and drops the target, so it can succeed only once.
 */
package app.panelview;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerDamageReport_ViewBinding implements Unbinder {
  private PanelControllerDamageReport target;

  @UiThread
  public PanelControllerDamageReport_ViewBinding(PanelControllerDamageReport target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes these lookups throw, so the layout must declare all
    // three views.
    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'labelTitle'", TextView.class);
    target.damageList = Utils.findRequiredViewAsType(source, R.id.damage_list, "field 'damageList'", ListView.class);
    target.buttonReport = Utils.findRequiredViewAsType(source, R.id.button_report, "field 'buttonReport'", PanelWidgetButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerDamageReport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTitle = null;
    target.damageList = null;
    target.buttonReport = null;
  }
}
