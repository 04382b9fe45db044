/*
 * Binds a TopBarView.BarButton to its image and text child views found under a source view, and
 * clears both fields again on unbind.
 */
package app.topbar;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.util.ui.CustomTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class TopBarView$BarButton_ViewBinding implements Unbinder {
  private TopBarView.BarButton target;

  @UiThread
  public TopBarView$BarButton_ViewBinding(TopBarView.BarButton target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted field name is used in that error.
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.bar_button_image, "field 'imageButton'", ImageView.class);
    target.textButton = Utils.findRequiredViewAsType(source, R.id.bar_button_text, "field 'textButton'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopBarView.BarButton target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageButton = null;
    target.textButton = null;
  }
}
