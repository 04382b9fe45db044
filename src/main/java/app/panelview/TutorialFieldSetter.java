/*
 * Static setters that write a context, a string provider and a settings object into a
 * PanelControllerTutorial's fields, so code outside that class can fill them.
 */
package app.panelview;

import android.content.Context;

import app.global.GlobalSettings;
import app.global.StringResourceProvider;

public final class TutorialFieldSetter {

  public static void setContext(PanelControllerTutorial injected, Context context) {
    injected.context = context;
  }

  public static void setStrings(PanelControllerTutorial injected, StringResourceProvider strings) {
    injected.strings = strings;
  }

  public static void setSettings(PanelControllerTutorial injected, GlobalSettings settings) {
    injected.session = settings;
  }
}
