/*
 * Shows a full-screen camera preview after a rental, uploads one captured picture for the
 * reservation and then leaves the panel. onStart starts the bound preview, and onStop and
 * onDestroy stop and release it. A start failure nulls the preview so takePicture does nothing.
 * Taking a picture disables both buttons, shows the loading indicator, Base64-encodes the JPEG
 * bytes, uploads them with the reservation id and navigates back one second later. Skipping,
 * allowed only by a configuration flag, requires confirming a dialog, and while canLeave is false
 * back presses are consumed.
 */
package app.panelview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import app.AppHelper;
import app.MainActivity;
import app.communication.requests.CarReservationHandlingRequest;
import app.di.AppModule;
import app.global.StringResourceProvider;
import app.model.Questionnaire;
import app.tracking.TraceableScreen;
import app.tracking.TrackingManager;
import app.util.ui.camera.CameraPreview;
import app.view.InfoPromptBuilder;

import timber.log.Timber;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wamo.app.R;

import java.util.concurrent.TimeUnit;

public class PanelControllerAfterRentalPicture extends PanelController {
    private long reservationId;

    public PanelControllerAfterRentalPicture(long reservationId) {
        super();
        AppModule.getAppComponent().inject(this);
        this.reservationId = reservationId;
    }

    //
    // ui
    //

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_after_rental_picture;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_SCREEN;
    }

    @Override
    protected final void onViewBound() {
        tracking.trackScreenView(TraceableScreen.ScreenIdentifier.AFTER_RENTAL_PICTURE);
        applyStatusBarColor();
        getTopBar().setVisibility(View.GONE);
        // When skipping is not allowed, the skip button is hidden and only a taken picture sets
        // canLeave, so back presses stay consumed until then.
        canLeave = context.getResources().getBoolean(R.bool.config_after_rental_picture_allow_skip);
        buttonSkip.setVisibility(canLeave ? View.VISIBLE : View.GONE);
        buttonSkip.setOnClickListener(this::showSkipDialog);
        buttonCamera.setOnClickListener(this::takePicture);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (mPreview != null) {
            // On any start failure the preview is released and nulled, so takePicture returns
            // early and later lifecycle calls skip it.
            try {
                mPreview.start(activityProvider.getActivity());
            } catch (Exception e) {
                Timber.e(e);
                mPreview.release();
                mPreview = null;
                return;
            }
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if (mPreview != null) {
            // mPreview is not cleared here, so a later onStart starts it again and onDestroy stops
            // and releases it again.
            mPreview.stop();
            mPreview.release();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.stop();
            mPreview.release();
        }
        dismissSkipDialog();
    }

    private void takePicture(View view) {
        // no picture without a camera: it failed to start or is in use
        if (mPreview == null || mPreview.getCamera() == null) {
            return;
        }
        // Removing both listeners blocks a second shot or a skip while capture runs; nothing in
        // this class restores them.
        buttonCamera.setOnClickListener(null);
        buttonSkip.setOnClickListener(null);
        // Without bound views only a warning is logged, and capture still proceeds.
        if (!isBound()) {
            Timber.w("Unable to set loading indicator to enabled: %b; ui not ready!", Boolean.TRUE);
        } else {
            afterRentalPictureRequestLoading.setVisibility(View.VISIBLE);
        }
        // Only the fourth, JPEG, callback is given; shutter, raw and postview callbacks are null.
        mPreview.getCamera().takePicture(null, null, null, this::onPictureTaken);
    }

    private void onPictureTaken(byte[] data, Camera camera) {
        tracking.trackAfterRentalPictureTaken();
        // NO_WRAP yields a single line without line breaks. The request takes an array, here
        // holding one image.
        String[] imageData = new String[]{Base64.encodeToString(data, Base64.NO_WRAP)};
        new CarReservationHandlingRequest().uploadAfterRentalPictures(reservationId, imageData);
        // Handler() binds to the calling thread's looper, which runs the back navigation after one
        // second.
        new Handler().postDelayed(this::navigateBackLater, TimeUnit.SECONDS.toMillis(1));
    }

    private void showSkipDialog(View view) {
        InfoPromptBuilder builder = new InfoPromptBuilder(activityProvider.getActivity(), R.string.after_rental_picture_skip_alert_title, R.string.after_rental_picture_skip_alert_message);
        JsonObject questionObject = new JsonObject();
        // A single boolean question that defaults to false and expects true.
        questionObject.addProperty("key", "isVehicleParkedCorrectly");
        questionObject.addProperty("defaultAnswer", Boolean.FALSE);
        questionObject.addProperty("correctAnswer", Boolean.TRUE);
        questionObject.addProperty("questionText", context.getResources().getString(R.string.after_rental_picture_skip_alert_question));
        JsonArray questionArray = new JsonArray();
        questionArray.add(questionObject);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("questions", questionArray);
        InfoPromptBuilder promptBuilder = builder.setQuestionnaire(Questionnaire.fromJson(jsonObject)).setNotCancelable(false).setNegativeButton(R.string.after_rental_picture_skip_alert_button_cancel, Dialog::dismiss).setPositiveButton(R.string.after_rental_picture_skip_alert_button_continue, dialog -> confirmSkip(dialog));
        // Any earlier dialog is dismissed first, so at most one is held and onDestroy can close
        // it.
        if (confirmDialog != null) {
            dismissSkipDialog();
        }
        confirmDialog = promptBuilder.build();
        confirmDialog.show();
    }

    /**
     * canLeave is set inside navigateBack before the event is posted, then the dialog closes.
     */
    private void confirmSkip(Dialog dialog) {
        tracking.trackAfterRentalPictureSkipped();
        navigateBack();
        dialog.dismiss();
    }

    //
    // status bar hacks
    //

    @Override
    public final boolean handlesBackPress() {
        // Returning true consumes the press and reapplies the status bar color; returning false
        // leaves the press to other handlers.
        if (!canLeave) {
            applyStatusBarColor();
            return true;
        }
        return false;
    }

    private void applyStatusBarColor() {
        @ColorInt int statusBarColor = ContextCompat.getColor(context, R.color.background_secondary);
        // A plain ColorDrawable header background overrides the background_secondary default.
        Drawable headerBackground = header.getBackground();
        if (headerBackground instanceof ColorDrawable) {
            statusBarColor = ((ColorDrawable) headerBackground).getColor();
        }
        Activity appActivity = activityProvider.getActivity();
        Window activityWindow = appActivity != null ? appActivity.getWindow() : null;
        // Applied only with an activity window present and on API 23 (M) or later.
        if (activityWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activityWindow.setStatusBarColor(statusBarColor);
        }
    }

    //
    // private
    //

    private boolean canLeave;

    protected Context context;
    protected AppHelper activityProvider;
    protected StringResourceProvider stringProvider;
    protected TrackingManager tracking;
    @BindView(R.id.camera_preview) protected CameraPreview mPreview;
    @BindView(R.id.button_camera) protected ImageView buttonCamera;
    @BindView(R.id.button_skip) protected ImageView buttonSkip;
    @BindView(R.id.header) protected LinearLayout header;
    private Dialog confirmDialog;
    @BindView(R.id.after_rental_picture_request_loading) protected ProgressBar afterRentalPictureRequestLoading;

    private void navigateBackLater() {
        navigateBack();
    }

    private void navigateBack() {
        // Set before posting so handlesBackPress stops consuming back presses for the navigation
        // that follows.
        canLeave = true;
        new MainActivity.EventNavigateBack().post();
    }

    private void dismissSkipDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
