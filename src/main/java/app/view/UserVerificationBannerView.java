package app.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.di.AppModule;
import app.features.VideoVerificationFeature;
import app.global.AccountEvent;
import app.model.UserAccount;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.wamo.app.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * This banner view displays a call to action depending on the user's verification status.
 */
public class UserVerificationBannerView extends CardView {

  /**
   * Used for its current Activity. That Activity's application context backs the preferences, and
   * it also launches video verification.
   */
  @Inject
  protected AppHelper activityTracker;
  @Inject
  protected EventBus eventBus;
  @Inject
  protected VideoVerificationFeature verificationFeature;

  /**
   * The text to display when the user is verified.
   */
  @BindString(R.string.user_verification_banner_state_verified)
  protected String verifiedText;

  /**
   * The text to display when the user should verify themselves.
   */
  @BindString(R.string.user_verification_banner_state_not_enrolled)
  protected String unverifiedText;

  /**
   * The text to display when the the user has started the verification process.
   */
  @BindString(R.string.user_verification_banner_state_pending)
  protected String pendingText;

  /**
   * The text to display when the user should start the verification process again.
   */
  @BindString(R.string.user_verification_banner_state_rejected)
  protected String rejectedText;

  /**
   * The text to display when the user's device is not supported.
   */
  @BindString(R.string.user_verification_banner_device_not_supported)
  protected String notSupportedText;

  /**
   * The text to display when the user has lapsed on registration.
   */
  @BindString(R.string.user_verification_banner_registration_incomplete)
  protected String incompleteText;

  /**
   * The text to display when the user's payment method has been declined.
   */
  @BindString(R.string.user_verification_banner_payment_method_declined)
  protected String declinedPaymentMethodText;

  /**
   * The text to display when the user's payment method authorization is pending.
   */
  @BindString(R.string.user_verification_banner_state_payment_authorization_pending)
  protected String paymentAuthorizationText;

  @BindView(R.id.background)
  protected View background;

  @BindView(R.id.description)
  protected TextView description;

  @BindView(R.id.verification_banner_image)
  protected ImageView image;

  public UserVerificationBannerView(final Context context) {
    this(context, null);
  }

  public UserVerificationBannerView(final Context context, @Nullable final AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public UserVerificationBannerView(
    final Context context,
    @Nullable final AttributeSet attributeSet,
    final int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  /**
   * Hide the banner.
   */
  private void hideBanner() {
    // Clearing the listener stops a hidden banner from keeping the previous state's action.
    setVisibility(GONE);
    setOnClickListener(null);
  }

  /**
   * Approve the custom verification.
   *
   * @param editor  The shared preferences editor
   * @param account The current user account
   */
  private void approveCustomVerification(final Editor editor, final UserAccount account) {
    hideBanner();
    // Storing the flag before re-evaluating makes updateBanner skip the custom "verified" state.
    // The same account then falls through to a later state or hides the banner.
    saveBoolean(editor, "custom.approved", true);
    updateBanner(account);
  }

  /**
   * Save a boolean to the application's shared preferences.
   *
   * @param editor The shared preferences editor
   * @param key    The key of the preference
   * @param value  The value of the preference
   */
  private static void saveBoolean(final Editor editor, final String key, final boolean value) {
    // apply() writes to disk asynchronously, but the in-memory value changes at once, so the
    // following updateBanner already sees it.
    editor.putBoolean(key, value);
    editor.apply();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Layout previews have no DI graph or account, so setup is skipped.
    if (isInEditMode()) {
      return;
    }

    // Runs on every attach. Registering here and unregistering on detach keeps EventBus
    // registration balanced.
    AppModule.getAppComponent().inject(this);

    eventBus.register(this);
    // Views must be bound before updateBanner writes to description, background and image.
    ButterKnife.bind(this);

    final UserAccount account = UserAccount.getCurrent(getContext());
    updateBanner(account);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  /**
   * MAIN thread mode is required because updateBanner touches views.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserDataChanged(final AccountEvent event) {
    final UserAccount account = event.getAccount();
    updateBanner(account);
  }

  /**
   * Open a web panel with the payment authorization flow.
   *
   * @param account The current user account
   */
  private void openPaymentAuthorization(final UserAccount account) {
    final PanelControllerWeb.Destination destination = PanelControllerWeb.Destination.PAYMENT_AUTHORIZATION;
    final Map<String, String> headers = new HashMap<>();
    // The header value is "Bearer " followed by the token, e.g. "Bearer abc123".
    headers.put("Authorization", "Bearer " + account.getAccessToken());

    eventBus.post(
      new PanelFragment.EventShow(
        new PanelControllerWeb(destination, headers)));
  }

  /**
   * Opens the Quick Access panel.
   */
  private void openQuickAccess() {
    eventBus.post(
      new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.QUICK_ACCESS)));
  }

  /**
   * Update the banner depending on the state of the user's verifications.
   *
   * @param account The current user account
   */
  private void updateBanner(final UserAccount account) {
    // With no account the banner hides and the preferences are left alone.
    if (account == null) {
      hideBanner();
      return;
    }

    final Activity activity = activityTracker.getActivity();
    assert activity != null;
    final Context context = activity.getApplicationContext();
    final SharedPreferences user = context.getSharedPreferences("user.verification", Context.MODE_PRIVATE);
    final Editor editor = user.edit();
    // These flags mean the user already tapped away the "verified" banner. They reset to false for
    // not-enrolled, pending and rejected states, so a later approval shows the banner again.
    final boolean videoApproved = user.getBoolean("video.approved", false);
    final boolean customApproved = user.getBoolean("custom.approved", false);

    // Order sets priority, because the first matching state wins. Payment and registration
    // problems outrank every verification state, and video states outrank custom ones.
    if (account.isPaymentAuthorizationRequired()) {
      showBanner(
        paymentAuthorizationText,
        ImageStyle.OPEN,
        R.color.user_verification_banner_negative,
        () -> openPaymentAuthorization(account));
      return;
    }

    if (account.hasVerificationState("registration_incomplete")) {
      showBanner(incompleteText, ImageStyle.OPEN, R.color.user_verification_banner_negative, this::openQuickAccess);
      return;
    }

    if (account.hasVerificationState("payment_method_declined")) {
      showBanner(declinedPaymentMethodText, ImageStyle.OPEN, R.color.user_verification_banner_negative, this::openQuickAccess);
      return;
    }

    // Shown only until tapped. The tap stores the flag and re-evaluates, which lets custom states
    // appear next.
    if (account.hasVerificationState("video_verification_approved") && !videoApproved) {
      showBanner(verifiedText, ImageStyle.CLOSE, R.color.user_verification_banner_positive, () -> approveVideoVerification(editor, account));
      return;
    }

    if (account.hasVerificationState("video_verification_not_enrolled")) {
      saveBoolean(editor, "video.approved", false);
      showBanner(unverifiedText, ImageStyle.OPEN, R.color.user_verification_banner_neutral, this::startVerification);
      return;
    }

    if (account.hasVerificationState("video_verification_pending")) {
      saveBoolean(editor, "video.approved", false);
      showBanner(pendingText, ImageStyle.NONE, R.color.user_verification_banner_neutral, null);
      return;
    }

    if (account.hasVerificationState("video_verification_rejected")) {
      saveBoolean(editor, "video.approved", false);
      showBanner(rejectedText, ImageStyle.OPEN, R.color.user_verification_banner_negative, this::startVerification);
      return;
    }

    if (account.hasVerificationState("custom_verification_approved") && !customApproved) {
      showBanner(verifiedText, ImageStyle.CLOSE, R.color.user_verification_banner_positive, () -> approveCustomVerification(editor, account));
      return;
    }

    if (account.hasVerificationState("custom_verification_not_enrolled")) {
      saveBoolean(editor, "custom.approved", false);
      showBanner(unverifiedText, ImageStyle.OPEN, R.color.user_verification_banner_neutral, this::openQuickAccess);
      return;
    }

    if (account.hasVerificationState("custom_verification_pending")) {
      saveBoolean(editor, "custom.approved", false);
      showBanner(pendingText, ImageStyle.NONE, R.color.user_verification_banner_neutral, null);
      return;
    }

    if (account.hasVerificationState("custom_verification_rejected")) {
      saveBoolean(editor, "custom.approved", false);
      showBanner(rejectedText, ImageStyle.OPEN, R.color.user_verification_banner_negative, this::openQuickAccess);
      return;
    }

    // Reached when no state matches, or both approvals were already acknowledged.
    hideBanner();
  }

  /**
   * Set the style of the image depending on the banner's state.
   *
   * @param style The style of the image
   */
  private void setImageStyle(final ImageStyle style) {
    // Made visible first so an earlier NONE does not leave the image hidden.
    image.setVisibility(VISIBLE);

    switch (style) {
      case OPEN:
        image.setImageResource(R.drawable.icon_detail_distance_driven_secondary);
        break;
      case CLOSE:
        image.setImageResource(R.drawable.icon_navigation_close_secondary);
        break;
      case NONE:
        image.setVisibility(GONE);
        break;
    }
  }

  /**
   * Run the click action.
   *
   * @param action The click action to execute
   * @param view   The caller view
   */
  private static void runClickAction(final Runnable action, final View view) {
    // The view is not passed on to the action.
    action.run();
  }

  /**
   * Show the banner with the given text, image styling and click action to run.
   *
   * @param text        The text of the banner
   * @param style       The image style of the banner icon
   * @param color       The color of the banner background
   * @param clickAction The action to run on click
   */
  private void showBanner(
    final String text,
    final ImageStyle style,
    @ColorRes final int color,
    @Nullable final Runnable clickAction) {
    setVisibility(VISIBLE);
    description.setText(text);

    // A null action removes any earlier click handler, so pending banners do nothing on tap.
    final OnClickListener listener = clickAction != null ? (v) -> runClickAction(clickAction, v) : null;
    setOnClickListener(listener);

    // color is a color resource id, applied as a background resource.
    background.setBackgroundResource(color);

    setImageStyle(style);
  }

  /**
   * Start the video verification process.
   */
  private void startVerification() {
    // Requires the tracked Activity to be a FragmentActivity. Otherwise the cast fails, the
    // exception is only logged, and the tap does nothing.
    try {
      verificationFeature.launch((FragmentActivity) activityTracker.getActivity());
    } catch (ClassCastException exception) {
      Timber.e(exception);
    }
  }

  /**
   * Approve the video verification.
   *
   * @param editor  The shared preferences editor
   * @param account The current user account
   */
  private void approveVideoVerification(final Editor editor, final UserAccount account) {
    hideBanner();
    saveBoolean(editor, "video.approved", true);
    updateBanner(account);
  }

  /**
   * Defines the style of the banner image.
   */
  enum ImageStyle {
    CLOSE,
    OPEN,
    NONE
  }
}
