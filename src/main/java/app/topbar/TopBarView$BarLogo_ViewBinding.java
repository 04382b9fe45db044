/*
 * Looks up the logo image view under a source view, stores it in a TopBarView.BarLogo, and
 * releases it on unbind.
 */
package app.topbar;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class TopBarView$BarLogo_ViewBinding implements Unbinder {
  private TopBarView.BarLogo target;

  @UiThread
  public TopBarView$BarLogo_ViewBinding(TopBarView.BarLogo target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.bar_logo_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the binding drop its own reference before clearing the logo's field, and
    // a second unbind throws.
    TopBarView.BarLogo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
