/*
 * Looks up the icon image and caption text views by id under the given root view and stores them
 * on a carousel item holder, then drops those references on unbind. Construct first; unbind works
 * once per binding.
 */
package app.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class MapWidgetLocationCarousel$Adapter$Holder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the same holder; null here means the bindings were already cleared.
   */
  private MapWidgetLocationCarousel.Adapter.Holder target;

  @UiThread
  public MapWidgetLocationCarousel$Adapter$Holder_ViewBinding(MapWidgetLocationCarousel.Adapter.Holder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapWidgetLocationCarousel.Adapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so a second unbind fails the check above instead of
    // clearing again.
    this.target = null;

    target.icon = null;
    target.caption = null;
  }
}
