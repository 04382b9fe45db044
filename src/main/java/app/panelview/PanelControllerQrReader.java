/*
 * Shows a full-view panel that reads QR codes with the back camera, or takes a typed vehicle
 * number, and then opens that vehicle's detail view. onViewBound builds a Mobile Vision camera
 * source whose detector hands each tracked QR code to a per-barcode tracker, which calls
 * onBarcodeDetected. A matching code, or the manual button, leads to loadVehicle, whose result
 * arrives on the main thread in handleVehicle or handleError. The subscription, loading indicator
 * and toast are shared across these steps. onStart, onStop and onDestroy start, stop and release
 * the two previews, which share one camera source.
 */
package app.panelview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.AppHelper;
import app.cardview.CardFragment.EventShowVehicle;
import app.data.models.Vehicle;
import app.data.vehiclequery.VehicleSource;
import app.di.AppModule;
import app.global.StringResourceProvider;
import app.topbar.TopBarView;
import app.topbar.TopBarView.BarStyle;
import app.topbar.TopBarView.ButtonType;
import app.tracking.TraceableScreen.ScreenIdentifier;
import app.util.AppUtils;
import app.util.ui.camera.CameraSourcePreview;
import app.view.QrInfoDialog;

import butterknife.BindView;

import com.google.android.gms.vision.barcode.Barcode;
import com.wamo.app.R;

import java.io.IOException;
import java.lang.reflect.Field;

public class PanelControllerQrReader
    extends PanelController {

  /**
   * Mirrors the torch state last applied; onTorchClick flips it, and setTorch resets it to false
   * when the camera rejects the flash mode.
   */
  private boolean                  torchOn        = false;
  /**
   * Starts as NONE so the first setInputMode(SCAN) call in onViewBound is not skipped by the
   * "unchanged mode" check.
   */
  private InputMode                inputMode      = InputMode.NONE;

  protected StringResourceProvider resourceProvider;
  protected VehicleSource          vehicleSource;
  protected AppHelper              activityProvider;
  protected Context                context;

  @BindView(R.id.button_info)
  protected View                   buttonInfo;
  @BindView(R.id.button_manual)
  protected PanelWidgetButton      buttonManualInput;
  @BindView(R.id.camera_preview)
  protected CameraSourcePreview    mPreview;
  @BindView(R.id.background_qr_reader)
  protected CameraSourcePreview    background;
  @BindView(R.id.container_manual)
  protected ViewGroup              containerManual;
  @BindView(R.id.container_scanner)
  protected ViewGroup              containerScanner;
  @BindView(R.id.input_vehicle)
  protected PanelWidgetInput       inputVehicle;
  @BindView(R.id.info_manual)
  protected View                   infoManual;
  @BindView(R.id.button_torch)
  protected ImageView              buttonTorch;
  @BindView(R.id.button_torch_background)
  protected ImageView              buttonTorch_background;
  @BindView(R.id.qr_reader_loading)
  protected ProgressBar            qrReaderLoadingIndicator;

  /**
   * One source feeds both mPreview and background; it stays null until createCameraSource builds
   * it, and is set back to null if starting the previews fails.
   */
  private com.google.android.gms.vision.CameraSource cameraSource;
  /**
   * Holds the pending vehicle lookup; it is disposed and cleared once handleVehicle or
   * onCarNotFound has dealt with the result.
   */
  private io.reactivex.disposables.Disposable subscription   = null;
  /**
   * Keeps the last toast so showToast can cancel it, leaving at most one message on screen.
   */
  private Toast                     toast          = null;

  @Override
  protected final int getLayoutRes() {
    return R.layout.panel_content_qr_reader;
  }

  @Override
  public final DisplayMode getDisplayMode() {
    return DisplayMode.FULL_VIEW;
  }

  @Override
  protected final void onViewBound() {
    trackingManager.trackScreenView(ScreenIdentifier.QR_READER);

    // Injection must come before createCameraSource, which passes context to the detector and
    // camera source builders.
    AppModule.getAppComponent().inject(this);

    createCameraSource();

    // Applies the "off" torch appearance from the start; without a camera yet, only the button
    // images change.
    setTorch(false);
    buttonTorch.setOnClickListener(this::onTorchClick);
    buttonManualInput.setOnClickListener(this::onManualButtonClick);

    inputVehicle.setInputMode(PanelWidgetInput.InputMode.NUMBER_QR);
    inputVehicle.setIconResource(R.drawable.icon_action_search_primary);
    inputVehicle.setHint(0);
    inputVehicle.setChangeListener(this::onManualInputChanged);

    // Shows the scanner container and sets up the top bar, since inputMode is still NONE at this
    // point.
    setInputMode(InputMode.SCAN);

    buttonInfo.setOnClickListener(this::onInfoClick);
  }

  @Override
  protected final void onStop() {
    super.onStop();
    if (mPreview != null) {
      mPreview.stop();
    }
  }

  @Override
  protected final void onStart() {
    super.onStart();
    // A source is null here if it was never built or if an earlier start failed, so the previews
    // are then left idle.
    if (cameraSource != null) {
      try {
        mPreview.start(cameraSource);
        background.start(cameraSource);
      } catch (IOException e) {
        timber.log.Timber.e(e);
        // Releasing and clearing the source stops later onStart calls from retrying it, and makes
        // setTorch find no camera.
        cameraSource.release();
        cameraSource = null;
      }
    }
  }

  @Override
  protected final void onDestroy() {
    super.onDestroy();

    if (mPreview != null) {
      mPreview.release();
    }
  }

  @SuppressLint("InlinedApi")
  private void createCameraSource() {

    if (!isBound()) {
      timber.log.Timber.w("Skipping createCameraSource; ui is not bound!");
      return;
    }

    com.google.android.gms.vision.barcode.BarcodeDetector barcodeDetector
        = new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build();
    com.google.android.gms.vision.MultiProcessor.Builder<Barcode> callback = new com.google.android.gms.vision.MultiProcessor.Builder<>(this::createBarcodeProcessor);

    barcodeDetector.setProcessor(callback.build());

    if (!barcodeDetector.isOperational()) {
      // detector is not operational yet; try again a second later
      timber.log.Timber.w("Detection API not loaded yet; retrying create camera source..");
      // The retry is scheduled, but this call still goes on to build the source, so a detector
      // that is not yet operational is attached right away.
      new Handler().postDelayed(this::createCameraSource, 1000L);
    }

    if (cameraSource != null) {
      // a retry: the source built first stays in the previews; its detector works once operational
      barcodeDetector.release();
      return;
    }

    ViewGroup.LayoutParams layout = mPreview.getLayoutParams();

    cameraSource = new com.google.android.gms.vision.CameraSource.Builder(context, barcodeDetector)
        .setFacing(com.google.android.gms.vision.CameraSource.CAMERA_FACING_BACK)
        .setRequestedPreviewSize(layout.width, layout.height)
        .setAutoFocusEnabled(true)
        .setRequestedFps(15.0f)
        .build();
  }

  /**
   * Posts to the main looper so toasts can be requested from callbacks that are not on the UI
   * thread.
   */
  private void postMessage(@StringRes final int stringRes) {
    new Handler(Looper.getMainLooper()).post(() -> showToast(stringRes));
  }

  /**
   * Turns the loading indicator on and starts the lookup; observeOn makes handleVehicle and
   * handleError run on the main thread.
   */
  private void loadVehicle(int vehicleId) {
    setLoading(true);
    subscription = vehicleSource.byCarId(vehicleId)
        .request((Void) null)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::handleVehicle, this::handleError);
  }

  /**
   * MultiProcessor calls this factory for each newly tracked barcode, so every code gets its own
   * QrReaderBarcodeCallback bound to this controller.
   */
  private com.google.android.gms.vision.Tracker<Barcode> createBarcodeProcessor(Barcode barcode) {
    return new QrReaderBarcodeCallback(this);
  }

  // Loads the vehicle whose id follows the home page scheme in the scanned code
  static void onBarcodeDetected(PanelControllerQrReader reader, Barcode barcode) {
    String value = barcode.rawValue;
    String schemePrefix = reader.resourceProvider.formatString(R.string.url_home_page_scheme) + ":";

    // Only values of the form "<scheme>:<number>" are handled: for the home page scheme followed
    // by ":4711", the substring after the prefix is "4711" and vehicle 4711 is loaded; a
    // non-numeric suffix is logged, and other values are ignored.
    if (value.startsWith(schemePrefix)) {
      try {
        reader.loadVehicle(Integer.valueOf(value.substring(schemePrefix.length())));
      } catch (NumberFormatException ex) {
        timber.log.Timber.e(ex);
      }
    }
  }

  /**
   * An empty vehicle goes to onCarNotFound, which clears the subscription and the indicator
   * itself. An available vehicle closes this panel and opens its detail view. Otherwise a toast
   * explains why it can't be used.
   */
  private void handleVehicle(@NonNull Vehicle vehicle) {


    if (vehicle.isEmpty()) {
      onCarNotFound();
    } else {

      if (vehicle.isAvailable()) {
        // hide panel
        new PanelFragment.EventClose().post();

        // show vehicle detail view
        new EventShowVehicle(vehicle).post();
      } else {
        if (vehicle.getReservationState() == Vehicle.ReservationState.NOT_RESERVABLE) {
          postMessage(R.string.error_message_vehicle_not_reservable);
        } else {
          postMessage(R.string.error_message_car_not_active);
        }
      }

      if (subscription != null) {
        subscription.dispose();
        subscription = null;
      }
      setLoading(false);
    }
  }

  /**
   * Any lookup failure is treated as "car not found", after logging the cause.
   */
  private void handleError(Throwable throwable) throws Exception {
    timber.log.Timber.e(throwable);
    onCarNotFound();
  }

  private void onInfoClick(View view) {
    QrInfoDialog dialog = new QrInfoDialog(activityProvider.getActivity());
    dialog.show();
  }

  /**
   * Reads the android.hardware.Camera held by the Mobile Vision source through reflection, taking
   * the first declared field of type Camera. Returns null if no such field exists, or if the read
   * throws IllegalAccessException.
   */
  private static Camera getCamera(@NonNull com.google.android.gms.vision.CameraSource cameraSource) {
    Field[] declaredFields = com.google.android.gms.vision.CameraSource.class.getDeclaredFields();

    for (Field field : declaredFields) {
      if (field.getType() == Camera.class) {
        field.setAccessible(true);
        try {
          return (Camera) field.get(cameraSource);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        break;
      }
    }

    return null;
  }

  /**
   * Applies torch or off flash mode when a camera is reachable, then updates the button images to
   * match the final enabled value.
   */
  private void setTorch(boolean enabled) {
    torchOn = enabled;

    Camera camera = cameraSource != null ? getCamera(cameraSource) : null;

    if (camera != null) {
      try {
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters
            .FLASH_MODE_OFF);
        camera.setParameters(params);

      } catch (Exception ex) {
        timber.log.Timber.e(ex);
        // Clearing both the field and the local makes the button below show the "off" look after a
        // failed attempt.
        torchOn = enabled = false;
      }
    }

    if (enabled) {
      buttonTorch_background.setBackgroundResource(R.drawable.background_button_circle_full);
      buttonTorch.setImageResource(R.drawable.icon_action_camera_torch_on_secondary);
    } else {
      buttonTorch_background.setBackgroundResource(R.drawable.background_button_circle_rim);
      buttonTorch.setImageResource(R.drawable.icon_action_camera_torch_off_secondary);
    }
  }

  private void onTorchClick(View view) {
    setTorch(!torchOn);
  }

  /**
   * Shows the "not found" toast, then ends the lookup state the same way the success path does.
   */
  private void onCarNotFound() {
    postMessage(R.string.error_message_car_not_found);

    if (subscription != null) {
      subscription.dispose();
      subscription = null;
    }
    setLoading(false);
  }

  /**
   * Uses the injected context, not an activity, so it works even when activityProvider has none.
   */
  private void showToast(int message) {
    if (toast != null) {
      toast.cancel();
    }

    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    toast.show();
  }

  /**
   * Does nothing when the UI is unbound or the mode is unchanged. MANUAL hides the scanner and
   * opens the keyboard; SCAN hides the keyboard and the manual views. Each real change also resets
   * the top bar to a secondary style with a back button and the logo.
   */
  private void setInputMode(InputMode newInputMode) {

    if (!isBound()) {
      timber.log.Timber.w("Unable to set input mode to: %s; ui not ready!", newInputMode);
      return;
    } else if (newInputMode == this.inputMode) {
      return;
    }

    this.inputMode = newInputMode;

    switch (newInputMode) {
      case MANUAL: {
        containerScanner.setVisibility(View.GONE);
        containerManual.setVisibility(View.VISIBLE);
        infoManual.setVisibility(View.VISIBLE);
        buttonManualInput.setText(R.string.qr_reader_manual_input_button_enter);
        buttonManualInput.applyMode(PanelWidgetButton.DisplayMode.CLOSE);
        inputVehicle.showKeyboard(activityProvider.getActivity());
        break;
      }
      case SCAN: {
        AppUtils.hideKeyboard(activityProvider.getActivity(), getPanelView());
        containerScanner.setVisibility(View.VISIBLE);
        containerManual.setVisibility(View.GONE);
        infoManual.setVisibility(View.GONE);
        buttonManualInput.setText(R.string.qr_reader_button_manual_input);
        buttonManualInput.applyMode(PanelWidgetButton.DisplayMode.CLOSE);
        break;
      }
    }

    TopBarView topBar = getTopBar();
    topBar.setStyle(BarStyle.SECONDARY);
    topBar.setLeftButtonType(ButtonType.BACK);
    topBar.setRightButtonType(ButtonType.NONE);
    topBar.setLogoVisible(true);
  }

  private void onManualInputChanged(String text) {
    if (!isBound()) {
      return;
    } else if (inputMode == InputMode.MANUAL) {

      try {
        int unused = Integer.valueOf(inputVehicle.getText());
        buttonManualInput.applyMode(PanelWidgetButton.DisplayMode.CLOSE);
      } catch (NumberFormatException ex) {
        buttonManualInput.applyMode(PanelWidgetButton.DisplayMode.CLOSE);
      }
    }
  }

  /**
   * The first tap switches to manual entry; the next tap parses the field and loads it, e.g. "123"
   * loads vehicle 123, while "12a" is only logged.
   */
  private void onManualButtonClick(View view) {
    if (inputMode == InputMode.MANUAL) {
      try {
        int vehicleId = Integer.valueOf(inputVehicle.getText());
        loadVehicle(vehicleId);

      } catch (NumberFormatException ex) {
        timber.log.Timber.e(ex);
      }

    } else {
      setInputMode(InputMode.MANUAL);
    }
  }

  /**
   * Uses runOnUiThread so callers on any thread can toggle the indicator; it is skipped with a
   * warning when the UI is unbound or no activity is available.
   */
  private void setLoading(final boolean enabled) {

    if (!isBound()) {
      timber.log.Timber.w("Unable to set loading indicator to enabled: %b; ui not ready!", enabled);
      return;
    }

    Activity activity = activityProvider.getActivity();

    if (activity == null) {
      timber.log.Timber.w("Unable to set loading indicator to enabled: %b; activity is null!",
          enabled);
    } else {
      activity.runOnUiThread(() -> setLoadingVisible(enabled));
    }
  }

  private void setLoadingVisible(boolean visible) {
    qrReaderLoadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * In manual mode, back returns to scanning and consumes the press; otherwise the base controller
   * decides.
   */
  @Override
  public final boolean handlesBackPress() {
    if (inputMode == InputMode.MANUAL) {
      setInputMode(InputMode.SCAN);
      return true;
    } else {
      return super.handlesBackPress();
    }
  }

  /**
   * NONE exists only before the first setInputMode call; afterwards the panel switches between
   * SCAN and MANUAL.
   */
  enum InputMode {
    NONE,
    SCAN,
    MANUAL
  }
}
