/*
 * Finds the view with the background id under a source view and stores it in a TopBarView, then
 * nulls that field and the binding's own reference on unbind.
 */
package app.topbar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class TopBarView_ViewBinding implements Unbinder {
  private TopBarView target;

  @UiThread
  public TopBarView_ViewBinding(TopBarView target, View source) {
    this.target = target;

    // findRequiredView fails at bind time if no view has this id.
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TopBarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
  }
}
