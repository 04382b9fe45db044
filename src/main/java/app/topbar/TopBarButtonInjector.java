/*
 * Static setters write a context, an AppHelper activity provider and a SupportFeature straight
 * into a TopBarView.BarButton's fields, so those fields must be visible to this package.
 */
package app.topbar;

import android.content.Context;

import app.AppHelper;
import app.features.SupportFeature;

public final class TopBarButtonInjector {
    public static void setContext(TopBarView.BarButton target, Context context) {
        target.context = context;
    }

    public static void setActivityProvider(TopBarView.BarButton target, AppHelper activityProvider) {
        target.activityProvider = activityProvider;
    }

    public static void setFeature(TopBarView.BarButton target, SupportFeature feature) {
        target.feature = feature;
    }
}
