/*
 * Both shouldOverrideUrlLoading variants pass the URL to the controller, so links are handled the
 * same way on newer and older WebView versions. A true result stops the WebView from loading the
 * URL. Page start and finish show and hide the indicator, but only while the controller's view is
 * bound.
 */
package app.panelview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Toggles the controller's loading indicator and lets the controller handle URL loading.
 */

final class PanelWebViewClient extends WebViewClient {

  private PanelControllerWeb controller;

  PanelWebViewClient(PanelControllerWeb controller) {
    this.controller = controller;
  }

  @Override
  @SuppressLint("NewApi")
  public final boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
    return controller.openUrlFromWeb(request.getUrl().toString());
  }

  @Override
  public final boolean shouldOverrideUrlLoading (WebView view, String url) {
    return controller.openUrlFromWeb(url);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {

    super.onPageStarted(view, url, favicon);

    if (controller.isViewBound()) {
      controller.loadingIndicator.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onPageFinished(WebView view, String url) {

    super.onPageFinished(view, url);

    if (controller.isViewBound()) {
      controller.loadingIndicator.setVisibility(View.GONE);
    }
  }
}
