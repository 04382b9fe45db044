/*
 * Wires a CardWidgetButton's five view fields to views found by id under a source view, and
 * releases them through unbind(). The constructor fills every field; unbind() clears them and can
 * succeed only once per binding.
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

public class CardWidgetButton_ViewBinding implements Unbinder {
  private CardWidgetButton target;

  @UiThread
  public CardWidgetButton_ViewBinding(CardWidgetButton target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing under source, and the typed ones also fail when
    // the view has the wrong class, so any layout lacking one of these ids cannot be bound.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.iconContainer = Utils.findRequiredView(source, R.id.icon_container, "field 'iconContainer'");
    target.iconInset = Utils.findRequiredView(source, R.id.icon_centering_inset_left, "field 'iconInset'");
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CardWidgetButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.iconContainer = null;
    target.iconInset = null;
    target.caption = null;
    target.background = null;
  }
}
