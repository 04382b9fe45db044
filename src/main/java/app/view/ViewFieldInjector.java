/*
 * Static setters that write the injected fields of UserVerificationBannerView and SupportDialog
 * directly, without AppModule. This works because those fields are protected and this class is in
 * the same package.
 */
package app.view;

import app.AppHelper;
import app.features.VideoVerificationFeature;
import app.global.SupportProvider;
import app.global.StringResourceProvider;

import org.greenrobot.eventbus.EventBus;

public class ViewFieldInjector {

  /**
   * The banner injects itself again in onAttachedToWindow, and SupportDialog injects in its
   * constructor, so values set here hold only if set afterwards.
   */
  public static void setActivityTracker(UserVerificationBannerView view, AppHelper activityTracker) {
    view.activityTracker = activityTracker;
  }

  public static void setEventBus(UserVerificationBannerView view, EventBus eventBus) {
    view.eventBus = eventBus;
  }

  public static void setSupportStringResourceProvider(SupportDialog dialog, StringResourceProvider stringResourceProvider) {
    dialog.stringResourceProvider = stringResourceProvider;
  }

  public static void setSupportProvider(SupportDialog dialog, SupportProvider supportProvider) {
    dialog.supportProvider = supportProvider;
  }

  public static void setVerificationFeature(UserVerificationBannerView view, VideoVerificationFeature videoVerificationFeature) {
    view.verificationFeature = videoVerificationFeature;
  }
}
