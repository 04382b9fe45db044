/*
 * Binds views from a source View into six MapFragment fields, finding each one by resource ID in
 * the constructor. unbind() nulls those same fields and drops the target reference, so a second
 * unbind() call fails. The constructor is annotated to run on the UI thread.
 */
package app.map;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view.OffsetAnimationView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  @UiThread
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // Required lookups throw if the ID is absent from source; the quoted field name labels that
    // error.
    target.touchDetectionView = Utils.findRequiredView(source, R.id.touch_detection_view, "field 'touchDetectionView'");
    // The AsType variant also casts the found view to the given class, failing on a type mismatch.
    target.searchNavigation = Utils.findRequiredViewAsType(source, R.id.search_navigation, "field 'searchNavigation'", MapWidgetSearchNavigation.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", com.google.android.gms.maps.MapView.class);
    target.buttonQuickQr = Utils.findRequiredView(source, R.id.button_quick_qr, "field 'buttonQuickQr'");
    target.locationPicker = Utils.findRequiredViewAsType(source, R.id.location_picker, "field 'locationPicker'", MapWidgetLocationCarousel.class);
    target.locationPickerContainer = Utils.findRequiredViewAsType(source, R.id.location_picker_container, "field 'locationPickerContainer'", OffsetAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // A null target means unbind already ran, so a repeat call throws rather than silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.touchDetectionView = null;
    target.searchNavigation = null;
    target.mapView = null;
    target.buttonQuickQr = null;
    target.locationPicker = null;
    target.locationPickerContainer = null;
  }
}
