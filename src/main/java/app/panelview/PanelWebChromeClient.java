/*
 * WebChromeClient for a PanelControllerWeb page that handles in-page permission requests and file
 * inputs. Permission requests are decided on the main thread and granted only when the origin
 * passes PanelControllerWeb.isOperatorPage. A file chooser combines the page's own chooser intent
 * with a camera capture into a cache file, and the upload callback and chooser go to the
 * controller's fileUploadFeature.
 */
package app.panelview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.wamo.app.R;

import java.io.File;

final class PanelWebChromeClient extends WebChromeClient {

  private PanelControllerWeb controller;
  private final String pickerTitle, pickerError;
  /**
   * Bound to the main looper, so grantPermission runs on the UI thread whatever thread delivered
   * the request.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  PanelWebChromeClient(PanelControllerWeb controller) {
    this.controller = controller;
    // Both strings are read once here, so the controller's stringProvider must already be set when
    // this client is built.
    pickerTitle = controller.stringProvider.getString(R.string.web_file_picker_title);
    pickerError = controller.stringProvider.getString(R.string.web_file_picker_error);
  }

  @Override
  public final void onPermissionRequest(PermissionRequest request) {
    // Below Lollipop the request is neither granted nor denied.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mainHandler.post(() -> grantPermission(request));
    }
  }

  @SuppressLint("NewApi")
  @Override
  public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    // Stores the page's callback in fileUploadFeature before the chooser starts.
    controller.fileUploadFeature.setUploadCallback(filePathCallback);

    Intent chooserIntent = fileChooserParams.createIntent();

    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Every capture targets the same verification.jpg, so a new photo replaces the last;
    // getUriForFile throws unless a FileProvider with authority package name plus ".provider"
    // covers the cache dir.
    String file = controller.context.getCacheDir() + "/verification.jpg";
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(controller.context, controller.context.getPackageName() + ".provider", new File(file)));

    Intent resultIntent = Intent.createChooser(chooserIntent, pickerTitle);
    // The camera is offered as an extra choice beside the apps that handle the page's chooser
    // intent.
    resultIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});

    // WebView expects true only when the callback will be answered, so chooseFile's result is
    // returned as is.
    return controller.fileUploadFeature.chooseFile(((FragmentActivity) controller.activityProvider.getActivity()), resultIntent, pickerError);
  }

  // only the operator's own pages get the camera or the microphone
  private static void grantPermission (PermissionRequest request) {
    if (PanelControllerWeb.isOperatorPage(request.getOrigin())) {
      request.grant(request.getResources());
    } else {
      request.deny();
    }
  }
}
