/*
 * Binds a CardWidgetSwipeButton's captions, background, thumb and thumb icon to the views with
 * matching ids under source, and nulls those fields again in unbind. Unbind can run only once per
 * binding.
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

public class CardWidgetSwipeButton_ViewBinding implements Unbinder {
  private CardWidgetSwipeButton target;

  @UiThread
  public CardWidgetSwipeButton_ViewBinding(CardWidgetSwipeButton target, View source) {
    this.target = target;

    // Each lookup here is required, so a layout lacking any of these ids makes construction throw
    // rather than leave a field null.
    target.enabledCaption = Utils.findRequiredViewAsType(source, R.id.enabled_caption, "field 'enabledCaption'", TextView.class);
    target.disabledCaption = Utils.findRequiredViewAsType(source, R.id.disabled_caption, "field 'disabledCaption'", TextView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.thumb = Utils.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumbIcon = Utils.findRequiredViewAsType(source, R.id.thumb_icon, "field 'thumbIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardWidgetSwipeButton target = this.target;
    // A second unbind call lands here, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enabledCaption = null;
    target.disabledCaption = null;
    target.background = null;
    target.thumb = null;
    target.thumbIcon = null;
  }
}
