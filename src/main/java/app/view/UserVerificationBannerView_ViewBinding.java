/*
 * Copies views and string resources into a UserVerificationBannerView's fields, then later
 * releases the views. The constructor finds three views in the source view and reads eight strings
 * through the source's context resources, writing each into the target's fields. unbind may run
 * only once per binding: it drops the target and nulls the three view fields, but leaves the
 * strings set.
 */
package app.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class UserVerificationBannerView_ViewBinding implements Unbinder {

  private UserVerificationBannerView target;

  @UiThread
  public UserVerificationBannerView_ViewBinding(final UserVerificationBannerView target, View source) {
    this.target = target;

    // findRequiredView throws if source has no view with this id, and the description names the
    // field in that error.
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    // The AsType variant also casts the found view, and fails if it is not the requested class.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.verification_banner_image,
      "field 'image'", ImageView.class);
    Resources resources = source.getContext().getResources();
    target.verifiedText = resources.getString(R.string.user_verification_banner_state_verified);
    target.unverifiedText = resources.getString(R.string.user_verification_banner_state_not_enrolled);
    target.pendingText = resources.getString(R.string.user_verification_banner_state_pending);
    target.rejectedText = resources.getString(R.string.user_verification_banner_state_rejected);
    target.notSupportedText = resources.getString(R.string.user_verification_banner_device_not_supported);
    target.incompleteText = resources.getString(R.string.user_verification_banner_registration_incomplete);
    target.declinedPaymentMethodText = resources.getString(R.string.user_verification_banner_payment_method_declined);
    target.paymentAuthorizationText = resources.getString(R.string.user_verification_banner_state_payment_authorization_pending);
  }

  @CallSuper
  @Override
  public void unbind() {
    final UserVerificationBannerView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field writes, so a second unbind call hits the exception above.
    this.target = null;

    target.background = null;
    target.description = null;
    target.image = null;
  }
}
