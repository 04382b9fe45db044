/*
 * Looks up the toggle's track and thumb by id in a source view and assigns them to its fields, and
 * clears them on unbind; a second unbind throws IllegalStateException.
 */
package app.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class ToggleButton_ViewBinding implements Unbinder {
  private ToggleButton target;

  @UiThread
  public ToggleButton_ViewBinding(ToggleButton target, View source) {
    this.target = target;

    // thumb is used only as a plain View, so it skips the type check that background gets.
    target.thumb = Utils.findRequiredView(source, R.id.button_thumb, "field 'thumb'");
    target.background = Utils.findRequiredViewAsType(source, R.id.button_background, "field 'background'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToggleButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.background = null;
  }
}
