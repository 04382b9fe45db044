/*
 * Runs a two-step driver verification in a full-screen panel. The camera preview starts and stops
 * with the panel; the first capture is kept as the licence picture, and the second is submitted
 * together with it through VehicleRepository. The shutter button is disabled while a capture or
 * the submission is running. A successful answer fetches the account again and navigates back,
 * while a failed answer or an error restarts at the licence step. onDestroy releases the camera
 * and disposes of any pending submission.
 */
package app.panelview;

import android.content.Context;
import android.hardware.Camera;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppHelper;
import app.MainActivity;
import app.api.VehicleRepository;
import app.communication.requests.UserDetailRequest;
import app.data.models.Labeled;
import app.data.models.Selectable;
import app.di.AppModule;
import app.global.SessionManager;
import app.topbar.TopBarView;
import app.util.ui.camera.CameraPreview;

import timber.log.Timber;

import com.wamo.app.R;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Verification of the driver: a picture of the driving licence, then one of the face, both sent to the backend
 * (POST uploadVerificationData as {"driversLicense", "faceVerification"}, base64 JPEGs).
 */
public class PanelControllerVideoVerification extends PanelController {

    protected AppHelper activityProvider;
    protected Context context;
    protected EventBus eventBus;
    protected SessionManager session;
    protected VehicleRepository apiClient;

    private CameraPreview preview;
    private TextView labelInstruction;
    private ImageView buttonCamera;
    private View loadingIndicator;

    /**
     * Base64 text of the first capture. Null means the next capture is the licence picture;
     * non-null means it is the face.
     */
    private String licensePicture;
    /**
     * Kept so that onDestroy can dispose of it; once it is disposed, its success and error
     * callbacks are no longer called.
     */
    private Disposable submission;

    public PanelControllerVideoVerification() {
        AppModule.getAppComponent().inject(this);
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_video_verification;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewBound() {
        View view = getPanelView();
        preview = view.findViewById(R.id.camera_preview);
        labelInstruction = view.findViewById(R.id.label_title);
        buttonCamera = view.findViewById(R.id.button_camera);
        loadingIndicator = view.findViewById(R.id.loading_indicator);

        labelInstruction.setText(R.string.video_verification_instruction_license);
        buttonCamera.setOnClickListener(this::takePicture);

        TopBarView topBar = getTopBar();
        topBar.setStyle(TopBarView.BarStyle.SECONDARY);
        topBar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topBar.setRightButtonType(TopBarView.ButtonType.NONE);
        topBar.setLogoVisible(true);
    }

    @Override
    protected final void onStart() {
        try {
            // Any failure to start the camera is only logged, and the panel stays open.
            preview.start(activityProvider.getActivity());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    protected final void onStop() {
        preview.stop();
    }

    @Override
    protected final void onDestroy() {
        preview.release();
        if (submission != null) {
            submission.dispose();
            submission = null;
        }
    }

    private void takePicture(View view) {
        Camera camera = preview.getCamera();
        if (camera == null) {
            Timber.w("Unable to take picture; no camera!");
            return;
        }
        // The button stays disabled until the picture callback, so a second tap cannot start
        // another capture while one is running.
        buttonCamera.setEnabled(false);
        // Only the JPEG callback is given; the shutter, raw and postview callbacks are null.
        camera.takePicture(null, null, null, this::onPictureTaken);
    }

    private void onPictureTaken(byte[] data, Camera camera) {
        // NO_WRAP keeps line breaks out of the encoded text, so it can go into a JSON field as it
        // is.
        String picture = Base64.encodeToString(data, Base64.NO_WRAP);
        // If the panel was unbound in the meantime, the capture is dropped and neither the button
        // nor the preview is touched.
        if (!isBound()) {
            return;
        }
        buttonCamera.setEnabled(true);
        // The camera stops its preview after a capture, so the preview is started again for the
        // next picture.
        camera.startPreview();

        // The first capture is stored and the instruction switches to the face; the second capture
        // goes out together with the stored one.
        if (licensePicture == null) {
            licensePicture = picture;
            labelInstruction.setText(R.string.video_verification_instruction_face);
        } else {
            submit(licensePicture, picture);
        }
    }

    // The repository hands the pictures on to FleetbirdApiClient.submitVerification.
    private void submit(String license, String face) {
        loadingIndicator.setVisibility(View.VISIBLE);
        buttonCamera.setEnabled(false);
        // The anonymous Labeled passes the two captured strings unchanged; the result is handled
        // on the subscription's callbacks.
        submission = apiClient.submitVerification(new Labeled() {
            @Override
            public String getFacePicture() {
                return face;
            }

            @Override
            public String getLicensePicture() {
                return license;
            }
        }).subscribe(this::onSubmitted, this::onSubmitError);
    }

    private void onSubmitted(Selectable response) {
        // A message from the backend is shown on success and on failure alike.
        if (response.getMessage() != null) {
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
        }
        // On success the account is fetched again with the current token, so the session sees the
        // pending check, and the panel is left.
        if (response.isSuccess()) {
            // the backend's account now says that the check is pending
            new UserDetailRequest().fetchSelfUserDetail(session.getAccount().getAccessToken());
            eventBus.post(new MainActivity.EventNavigateBack());
        } else {
            restart();
        }
    }

    private void onSubmitError(Throwable error) {
        Timber.e(error);
        Toast.makeText(context, R.string.video_verification_error, Toast.LENGTH_LONG).show();
        restart();
    }

    private void restart() {
        // The licence picture is cleared even when the panel is unbound, so a later capture starts
        // over with the licence; the views are touched only while bound.
        licensePicture = null;
        if (isBound()) {
            loadingIndicator.setVisibility(View.GONE);
            buttonCamera.setEnabled(true);
            labelInstruction.setText(R.string.video_verification_instruction_license);
        }
    }
}
