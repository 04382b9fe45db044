/*
 * Fills bracketed tokens in one mutable string through chained calls that each return this, with
 * toString giving the result. String.replace swaps every occurrence, and any token no call handles
 * stays in the text.
 */
package app.global;

import android.os.Build;

import app.model.UserAccount;
import app.panelview.PanelControllerWeb;

import com.wamo.app.R;

/** Fills placeholders in strings with values */
public final class PlaceholderTextBuilder {

  private String text;

  /**
   * The constructor is package-private, so builders are created only from within app.global.
   */
  PlaceholderTextBuilder(String text) {
    this.text = text;
  }

  public final PlaceholderTextBuilder build() {
    text = text.replace("[app_version]", "2.2.79-11");
    return this;
  }

  public final PlaceholderTextBuilder replaceDamageCount(int damages) {
    text = text.replace("[DAMAGE_COUNT]", String.valueOf(damages));
    return this;
  }

  public final PlaceholderTextBuilder withArgs(
      StringResourceProvider resources, String referralCode) {
    // The link is the register URL resource plus "?promotionCode=" and the code, passed through
    // buildWebUrl; code "AB12" ends in "?promotionCode=AB12".
    String referralLink =
        PanelControllerWeb.buildWebUrl(resources.getHtmlString(R.string.url_sub_web_register)
                + "?promotionCode="
                + referralCode);

    text = text.replace("[REFERRAL_LINK]", referralLink);
    // referralCode must be non-null, since String.replace throws NullPointerException on a null
    // replacement.
    text = text.replace("[REFERRAL_CODE]", referralCode);

    return this;
  }

  public final PlaceholderTextBuilder withAccount(UserAccount account) {
    // With no account, the name and user-id tokens are left untouched.
    if (account == null) {
      return this;
    }

    text = text.replace("[FIRST_NAME]", account.getPerson().getFirstName());
    text = text.replace("[LAST_NAME]", account.getPerson().getLastName());
    text = text.replace("[USER_ID]", String.valueOf(account.getUserId()));

    return this;
  }

  public final PlaceholderTextBuilder replaceServiceHotline(String hotlineNumber) {
    // hotlineNumber must be non-null for the same String.replace reason.
    text = text.replace("[SERVICE_HOTLINE]", hotlineNumber);
    return this;
  }

  public final PlaceholderTextBuilder replaceDeviceSpecs() {
    // The device block spans four newline-separated lines, so the target text should allow
    // multi-line content.
    String deviceSpecs =
        "Device: "
            + Build.DEVICE
            + "\nModel: "
            + Build.MODEL
            + "\nAndroid Version: "
            + Build.VERSION.RELEASE
            + "\nApp Version: 2.2.79-11";

    text = text.replace("[DEVICE_SPECS]", deviceSpecs);
    return this;
  }

  public final PlaceholderTextBuilder withCredits(UserAccount account) {
    String bonus = "";

    if (account != null) {
      bonus = String.valueOf((int) account.getBonusMeters());
    } else {
      timber.log.Timber.w("Unable to set credits; user is null!");
    }

    // With no account, bonus stays empty, so [BONUS] is removed rather than kept.
    text = text.replace("[BONUS]", bonus);
    return this;
  }

  public final PlaceholderTextBuilder replacePrice(String price) {
    text = text.replace("[PRICE]", price);
    return this;
  }

  public final PlaceholderTextBuilder replaceBlockReason(UserAccount account) {
    if (account != null) {
      // The token is replaced only for a blocked account with a description; otherwise
      // [BLOCK_REASON] stays in the text.
      if (account.isBlocked() && account.getBlockReasonDescription() != null) {
        text = text.replace("[BLOCK_REASON]", account.getBlockReasonDescription());
      }
    }

    return this;
  }

  @Override
  public final String toString() {
    return text;
  }
}
