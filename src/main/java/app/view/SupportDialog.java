/*
 * Shows a dialog with one button for each support action offered by the injected SupportProvider,
 * then a dismiss button. Every tap and every dismissal is passed to the SupportDialogListener
 * given to the constructor. Injection happens in the constructor because onCreate reads
 * supportProvider to build the list. Buttons are created in code, given the same style by
 * styleButton, and added to support_button_list in the order getSupportActions returns them.
 */
package app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.AppHelper;
import app.di.AppModule;
import app.global.StringResourceProvider;
import app.global.SupportProvider;
import app.global.SupportProvider.SupportAction;
import app.util.AppUtils;
import app.util.ui.CustomTextView;

import com.wamo.app.R;

import javax.inject.Inject;

public final class SupportDialog extends Dialog {

  @Inject
  protected StringResourceProvider stringResourceProvider;
  private SupportDialogListener listener;
  @Inject
  protected SupportProvider supportProvider;

  public SupportDialog(final Activity activity, final SupportDialogListener listener) {
    super(activity);
    // Must run before show() triggers onCreate, or supportProvider would be null when the buttons
    // are built.
    AppModule.getAppComponent().inject(this);

    this.listener = listener;
  }

  private void onDismissed(final DialogInterface dialogInterface) {
    // Runs for every dismissal, whatever caused it. The dismiss button reports through the same
    // callback, so the listener cannot tell the two apart.
    listener.onDismissRequested(this);
  }

  private void onDismissClicked(final View v) {
    listener.onDismissRequested(this);
  }

  /**
   * Apply common styling to a support dialog button.
   *
   * @param button The button to apply the styling to
   */
  private void styleButton(final CustomTextView button) {
    final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    button.setLayoutParams(lp);
    button.setClickable(true);
    button.setFocusable(true);
    button.setGravity(Gravity.CENTER);
    // The 40dp minimum height is converted to pixels for the screen density, while the padding of
    // 5 is in raw pixels.
    button.setMinHeight((int) AppUtils.dpToPx(40F, getContext()));
    button.setPadding(0, 5, 0, 5);
    button.setTextColor(getContext().getResources().getColor(R.color.primary));
    button.setTextSize(18F);
    button.loadFont(getContext(), "averta_bold.otf");
  }

  private void onCallClicked(final View v) {
    // Unlike the other callbacks, the call request does not pass the dialog.
    listener.onCallRequested();
  }

  /**
   * Called when the faq is requested from the support call dialog.
   *
   * @param v The caller view
   */
  private void onFaqClicked(final View v) {
    listener.onFaqRequested(this);
  }

  private void onMailClicked(final View v) {
    listener.onMailRequested(this);
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.call_alert);

    final LinearLayout buttonList = findViewById(R.id.support_button_list);

    // Each action yields at most one button.
    for (final SupportAction action : supportProvider.getSupportActions()) {
      CustomTextView button;

      switch (action) {
        case HOTLINE:
          // Hotline and mail are skipped when the provider has no phone number or email, so
          // neither button appears without a target. FAQ has no such check.
          if (AppHelper.isNullOrEmpty(supportProvider.getHotlinePhone())) {
            continue;
          }
          button = new CustomTextView(getContext());
          styleButton(button);
          button.setText(R.string.support_alert_button_call);
          button.setOnClickListener(this::onCallClicked);
          break;
        case MAIL:
          if (AppHelper.isNullOrEmpty(supportProvider.getSupportEmail())) {
            continue;
          }
          button = new CustomTextView(getContext());
          styleButton(button);
          button.setText(R.string.support_alert_button_mail);
          button.setOnClickListener(this::onMailClicked);
          break;
        case FAQ:
          button = new CustomTextView(getContext());
          styleButton(button);
          button.setText(R.string.support_alert_button_faq);
          button.setOnClickListener(this::onFaqClicked);
          break;
        // Any other action adds no button.
        default:
          continue;
      }

      buttonList.addView(button);
    }

    // Added after the loop, so the dismiss button is always last and is present even when no
    // action produced a button.
    final CustomTextView dismissButton = new CustomTextView(getContext());
    styleButton(dismissButton);
    dismissButton.setText(R.string.support_alert_button_dismiss);
    dismissButton.setOnClickListener(this::onDismissClicked);
    buttonList.addView(dismissButton);

    setOnDismissListener(this::onDismissed);
  }
}
