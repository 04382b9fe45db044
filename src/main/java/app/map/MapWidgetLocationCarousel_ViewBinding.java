/*
 * Looks up the picker scroll view by id under the given root view, stores it on the carousel, and
 * drops that reference on unbind. A repeated unbind throws.
 */
package app.map;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class MapWidgetLocationCarousel_ViewBinding implements Unbinder {
  private MapWidgetLocationCarousel target;

  @UiThread
  public MapWidgetLocationCarousel_ViewBinding(MapWidgetLocationCarousel target, View source) {
    this.target = target;

    target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", DiscreteScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapWidgetLocationCarousel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call hits the null check and throws.
    this.target = null;

    target.picker = null;
  }
}
