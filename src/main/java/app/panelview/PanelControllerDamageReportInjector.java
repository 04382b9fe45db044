/*
 * Static setters that assign PanelControllerDamageReport's damageReportFeature, activityProvider
 * and context fields from outside the class, one field per method, each overwriting whatever the
 * field held.
 */
package app.panelview;

import android.content.Context;

import app.AppHelper;
import app.features.SupportFeature;

public final class PanelControllerDamageReportInjector {

  public static void setDamageReportFeature(PanelControllerDamageReport injected, SupportFeature damageReportFeature) {
    injected.damageReportFeature = damageReportFeature;
  }

  public static void setActivityProvider(PanelControllerDamageReport injected, AppHelper activityProvider) {
    injected.activityProvider = activityProvider;
  }

  public static void setContext(PanelControllerDamageReport injected, Context context) {
    injected.context = context;
  }

}
