/*
 * Connects a PanelControllerLogin to the views of its inflated layout and later disconnects it.
 * The constructor looks up each required view under source by id and assigns it to the matching
 * field on the target, casting where a concrete type is needed. unbind() nulls those same fields
 * and drops the target, so the binding can be cleared only once.
 */
package app.panelview;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerLogin_ViewBinding implements Unbinder {
  private PanelControllerLogin target;

  @UiThread
  public PanelControllerLogin_ViewBinding(PanelControllerLogin target, View source) {
    this.target = target;

    target.containerContent = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'containerContent'", ScrollView.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", PanelWidgetInput.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", PanelWidgetInput.class);
    target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'buttonLogin'", Button.class);
    target.buttonRecoverPassword = Utils.findRequiredViewAsType(source, R.id.button_recover_password, "field 'buttonRecoverPassword'", TextView.class);
    // Register is kept as a plain View, so any view type in the layout under this id is accepted.
    target.buttonRegister = Utils.findRequiredView(source, R.id.button_register, "field 'buttonRegister'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerContent = null;
    target.inputEmail = null;
    target.inputPassword = null;
    target.buttonLogin = null;
    target.buttonRecoverPassword = null;
    target.buttonRegister = null;
  }
}
