/*
 * Turns a deep link carried by an intent into navigation inside the app. The link is taken from
 * the "deeplink" extra or else from the intent data. It is remembered, the status bar is restyled,
 * and the card and panel are closed. It is then routed by matching configured host and path
 * strings: car links start an asynchronous vehicle lookup whose result shows the vehicle card,
 * while view links open video verification, profile, login or registration panels. The
 * subscription field holds the one lookup in flight, and saveDeepLink hands the remembered link on
 * to a new intent.
 */
package app.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.cardview.CardFragment;
import app.data.models.Vehicle;
import app.data.vehiclequery.VehicleSource;
import app.di.AppModule;
import app.features.VideoVerificationFeature;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;
import app.tracking.TrackingManager;

import com.wamo.app.R;

import io.reactivex.disposables.Disposable;

/** Handles deep links passed to the app via intents. */
public final class DeepLinkHandler {

  /**
   * Filled by the app component's inject call in the constructor; all of these must be set before
   * handleDeepLink runs.
   */
  protected AppHelper activityProvider;
  protected Context context;
  protected StringResourceProvider stringProvider;
  protected TrackingManager tracker;
  protected VehicleSource vehicleSource;
  protected VideoVerificationFeature videoVerificationFeature;

  /**
   * Vehicle lookup started by the latest car link, or null when none is pending, so a newer link
   * can cancel an older one.
   */
  private Disposable subscription = null;
  /**
   * Last non-empty link handled, read by saveDeepLink.
   */
  private String deepLinkUrl;

  public DeepLinkHandler() {
    AppModule.getAppComponent().inject(this);
  }


  /**
   * The card opens only for an available vehicle, but the finished subscription is released in
   * both cases so the field returns to null.
   */
  private void handleVehicleLoaded(Vehicle vehicle) {
    if (vehicle.isAvailable()) {
      new PanelFragment.EventClose().post();
      new CardFragment.EventShowVehicle(vehicle).post();
    }
    if (subscription != null) {
      subscription.dispose();
      subscription = null;
    }
  }

  /**
   * Declared to throw so it fits RxJava's error Consumer; it logs and releases the subscription
   * just as the success path does.
   */
  private void handleError(Throwable throwable) throws Exception {
    timber.log.Timber.e(throwable);
    if (subscription != null) {
      subscription.dispose();
      subscription = null;
    }
  }

  private static boolean isNotEmpty(String value) {
    return !AppHelper.isNullOrEmpty(value);
  }

  /**
   * Example: "<scheme>://select/car/42" gives 42, "<scheme>://select/car/abc" is logged and gives
   * null, and a link with any other prefix gives null.
   */
  @Nullable
  private Integer parseVehicleId(String deepLink) {
    final String prefix =
        stringProvider.formatString(R.string.url_home_page_scheme)
            + "://select/car/";

    if (!deepLink.startsWith(prefix)) {
      return null;
    } else {
      try {
        String vehicleIdString = deepLink.substring(prefix.length());
        return Integer.valueOf(vehicleIdString);
      } catch (NumberFormatException exception) {
        timber.log.Timber.e(exception);
        return null;
      }
    }
  }

  /**
   * Returns whatever follows the prefix, e.g. "SUMMER" for "<scheme>://view/registration/SUMMER",
   * and an empty string when nothing follows.
   */
  @Nullable
  private String parseRegistration(String deepLink) {
    final String prefix =
        stringProvider.formatString(R.string.url_home_page_scheme)
            + "://view/registration/";

    if (!deepLink.startsWith(prefix)) {
      return null;
    } else {
      try {
        return deepLink.substring(prefix.length());
      } catch (NumberFormatException exception) {
        timber.log.Timber.e(exception);
        return null;
      }
    }
  }

  /**
   * Initiates DeepLinkHandler from external DeepLink.
   *
   * @param intent Intent with DeepLink
   */
  public final void handleDeepLink(Intent intent) {
    // The extra wins over the intent data; only a link read from the data is reported to the
    // tracker.
    String deepLink = intent.getStringExtra("deeplink");
    boolean cameFromIntentData = false;

    if (!isNotEmpty(deepLink)) {
      cameFromIntentData = true;
      Uri deepLinkUri = intent.getData();
      if (deepLinkUri != null) {
        deepLink = deepLinkUri.toString();
      } else {
        deepLink = null;
      }
    }

    if (!isNotEmpty(deepLink)) {
      // No deep link was passed. There's nothing to do, so just return.
      return;
    } else if (cameFromIntentData) {
      // The deep link came from the intent data; report it to the tracker.
      tracker.trackDeeplinkOpened(deepLink);
    }

    // Keep the deep link so it can be passed on with saveDeepLink().
    deepLinkUrl = deepLink;

    // The light status bar flag exists only from API 23, so the whole restyle is limited to that
    // level and to a live activity.
    Activity activity = activityProvider.getActivity();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
      Window w = activity.getWindow();
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      w.setStatusBarColor(ContextCompat.getColor(context, R.color.background_primary));
      w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    // Both surfaces are closed before routing so the destination opens on its own.
    new CardFragment.EventClose().post();
    new PanelFragment.EventClose().post();


    // Matching uses contains, so order decides: the car host is tested first, then within the view
    // host video verification, profile, login and registration, and the first match wins.
    if (deepLink.contains(stringProvider.getHtmlString(R.string.url_home_page_host_car))) {
      Integer carId = parseVehicleId(deepLink);
      // Stores the parsed id, or null when the link has no valid id.
      activityProvider.selectedIndex = carId;
      if (carId != null) {
        // Cancels an earlier lookup so only the latest link's vehicle is shown.
        if (subscription != null) {
          subscription.dispose();
        }
        // Results arrive on the main thread because both handlers post UI events.
        subscription = vehicleSource.byCarId(carId.intValue())
            .request((Void) null)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(vehicle -> handleVehicleLoaded(vehicle), throwable -> handleError(throwable));
      }
    } else if (deepLink.contains(stringProvider.getHtmlString(R.string.url_home_page_host_view))) {
      // Open the video verification dialog if we are given a deep link on the verification view.
      if (deepLink.contains(
          stringProvider.getHtmlString(R.string.url_home_page_path_prefix_video_verification))) {
        // Open the video verification feature dialogs.
        if (activityProvider.getActivity() != null) {
          // The current activity must be a FragmentActivity here, or the cast throws.
          videoVerificationFeature.launch((FragmentActivity) activityProvider.getActivity());
        } else {
          timber.log.Timber.w("Unable to open video verification; activity is null!");
        }
      }

      // Open profile if we are given a deep link on the profile view.
      else if (deepLink.contains(
          stringProvider.getHtmlString(R.string.url_home_page_path_prefix_profile))) {
        // Profile links open the web panel at its quick-access destination.
        new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.QUICK_ACCESS)).post();
      }

      else if (deepLink.contains(
          stringProvider.getHtmlString(R.string.url_home_page_path_prefix_login))) {
        // Login links open the login panel.
        new PanelFragment.EventShow(new PanelControllerLogin()).post();
      }

      else if (deepLink.contains(
          stringProvider.getHtmlString(R.string.url_home_page_path_prefix_registration))) {
        // Open registration form and set custom promotion code to entered value.
        String promoCode = parseRegistration(deepLink);
        // promoCode is null when the link lacks the exact registration prefix; then the plain
        // registration page opens.
        if (promoCode != null) {
          new PanelFragment.EventShow(new PanelControllerWeb(
              PanelControllerWeb.Destination.REGISTRATION_PROMOTION,promoCode )).post();

        } else {
          new PanelFragment.EventShow(new PanelControllerWeb(
              PanelControllerWeb.Destination.REGISTRATION)).post();

        }
      }
    }
  }

  /**
   * Saves deeplink data from intent into new intent.
   *
   * @param intent Intent to save DeepLink into to.
   */
  public final void saveDeepLink(Intent intent) {
    // Only a non-empty link is copied, under the same "deeplink" key that handleDeepLink reads
    // first.
    if (!AppHelper.isNullOrEmpty(deepLinkUrl)) {
      intent.putExtra("deeplink", deepLinkUrl);
    }
  }
}
