/*
 * Static setters that fill seven dependency fields of a PanelControllerWeb from outside the class,
 * one field per method. PanelWebChromeClient later reads fileUploadFeature, context,
 * activityProvider and stringProvider from the controller, so those must be set before it uses
 * them.
 */
package app.panelview;

import android.content.Context;

import app.AppHelper;
import app.features.FileUploadFeature;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.StringResourceProvider;

public final class PanelControllerWebInjector {

  /**
   * Fills fileUploadFeature, which the chrome client hands each file-chooser callback to.
   */
  public static void setFeatureModule(PanelControllerWeb injected, FileUploadFeature featureModule) {
    injected.fileUploadFeature = featureModule;
  }

  public static void setActivityProvider(PanelControllerWeb injected, AppHelper activityProvider) {
    injected.activityProvider = activityProvider;
  }

  public static void setLocationProvider(PanelControllerWeb injected, LocationDataProvider locationProvider) {
    injected.locationProvider = locationProvider;
  }

  public static void setContext(PanelControllerWeb injected, Context context) {
    injected.context = context;
  }

  public static void setGlobalSettings(PanelControllerWeb injected, GlobalSettings globals) {
    injected.globalSettings = globals;
  }

  /**
   * Despite the method name, this fills the sessionManager field.
   */
  public static void setSessionStore(PanelControllerWeb injected, SessionManager session) {
    injected.sessionManager = session;
  }

  /**
   * The chrome client's constructor reads picker strings through this provider, so it must be set
   * before that client is built.
   */
  public static void setStringProvider(PanelControllerWeb injected, StringResourceProvider stringProvider) {
    injected.stringProvider = stringProvider;
  }
}
