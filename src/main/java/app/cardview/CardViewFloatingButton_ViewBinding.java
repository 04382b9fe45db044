/*
 * Wires a CardViewFloatingButton's icon image and text label from a source view into the button's
 * fields, and nulls them again on unbind so the binder no longer holds the views.
 */
package app.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class CardViewFloatingButton_ViewBinding implements Unbinder {
  private CardViewFloatingButton target;

  @UiThread
  public CardViewFloatingButton_ViewBinding(CardViewFloatingButton target, View source) {
    this.target = target;

    // Butter Knife's required lookup fails here if the id is absent or of another type, so the
    // fields are never left silently null.
    target.icon = Utils.findRequiredViewAsType(source, R.id.header_button_image, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.header_button_text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardViewFloatingButton target = this.target;
    // Because target is cleared on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;
  }
}
