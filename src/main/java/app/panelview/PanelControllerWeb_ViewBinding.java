/*
 * Connects a PanelControllerWeb to its views: the constructor finds the WebView and the loading
 * indicator by id and stores them in the target; unbind nulls both again.
 */
package app.panelview;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerWeb_ViewBinding implements Unbinder {
  private PanelControllerWeb target;

  @UiThread
  public PanelControllerWeb_ViewBinding(PanelControllerWeb target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    // The loading indicator is stored as a plain View; only the WebView has its type checked.
    target.loadingIndicator = Utils.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerWeb target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.loadingIndicator = null;
  }
}
