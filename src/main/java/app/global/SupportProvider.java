/*
 * Gives support contact details from the account's location, falling back to app resources, and
 * parses a comma-separated config resource into SupportAction values.
 */
package app.global;

import android.content.Context;

import app.AppHelper;
import app.di.AppModule;
import app.model.Location;

import com.wamo.app.R;

import java.util.ArrayList;
import java.util.List;

/** Provides support contact details and the configured support actions. */
public final class SupportProvider {

  protected SessionManager appState;
  protected Context context;
  protected LocationDataProvider locationProvider;

  public SupportProvider() {
    AppModule.getAppComponent().inject(this);
  }

  private Location getCurrentLocation() {
    // getAccount must be non-null here; both public callers check it first.
    int location = appState.getAccount().getLocationId();
    return locationProvider.getLocation(location);
  }

  public final List<SupportAction> getSupportActions() {
    final String actionsString =
        context.getResources().getString(R.string.config_support_alert_actions);
    // Example: "Hotline,Mail,Faq" yields HOTLINE, MAIL and FAQ in order. Entries are neither
    // trimmed nor case-folded, so " Mail" or "mail" match no code and are dropped.
    String[] actionNames = actionsString.split(",");
    List<SupportAction> actions = new ArrayList<>(actionNames.length);
    for (String actionName : actionNames) {
      SupportAction action = SupportAction.fromCode(actionName);
      if (action != null) {
        actions.add(action);
      }
    }
    return actions;
  }

  public final String getSupportEmail() {
    String mail;

    // getCurrentLocation runs a fresh lookup each call, here and again in the else branch.
    if (appState.getAccount() == null || getCurrentLocation() == null) {
      mail = context.getResources().getString(R.string.service_mail);
    } else {
      mail = getCurrentLocation().getSupportMail();

      // A location with a null or empty mail falls back to the resource address as well.
      if (AppHelper.isNullOrEmpty(mail)) {
        mail = context.getResources().getString(R.string.service_mail);
      }
    }

    return mail;
  }

  public final String getHotlinePhone() {
    if (appState.getAccount() == null || getCurrentLocation() == null) {
      return context.getResources().getString(R.string.tel_service_hotline);
    } else {
      String hotline = getCurrentLocation().getSupportPhoneNumber();
      if (AppHelper.isNullOrEmpty(hotline)) {
        hotline = context.getResources().getString(R.string.tel_service_hotline);
      }
      // The "tel:" prefix is stripped from either source, so "tel:12345" becomes "12345".
      return hotline.replace("tel:", "");
    }
  }

  public enum SupportAction {
    HOTLINE("Hotline"),
    MAIL("Mail"),
    FAQ("Faq");

    public final String code;

    SupportAction(String code) {
      this.code = code;
    }

    /**
     * Matching is exact; a null or unknown code returns null, which getSupportActions skips.
     */
    public static SupportAction fromCode(String code) {
      for (SupportAction action : SupportAction.values()) {
        if (action.code.equals(code)) {
          return action;
        }
      }

      return null;
    }
  }
}
