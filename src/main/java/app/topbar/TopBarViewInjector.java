/*
 * Static setters write a context, an AppHelper activity provider, a GlobalSettings account
 * provider, a TopbarAccessor and an EventBus directly into a TopBarView's fields. Each setter only
 * assigns, so nothing checks for null and a later call replaces an earlier value.
 */
package app.topbar;

import android.content.Context;

import app.AppHelper;
import app.global.GlobalSettings;

import org.greenrobot.eventbus.EventBus;

public final class TopBarViewInjector {
    public static void setContext(TopBarView target, Context context) {
        target.context = context;
    }

    public static void setActivityProvider(TopBarView target, AppHelper activityProvider) {
        target.activityProvider = activityProvider;
    }

    public static void setAccountProvider(TopBarView target, GlobalSettings accountProvider) {
        target.accountProvider = accountProvider;
    }

    public static void setTopbarAccessor(TopBarView target, TopBarView.TopbarAccessor topbarAccessor) {
        target.topbarAccessor = topbarAccessor;
    }

    public static void setEventBus(TopBarView target, EventBus eventBus) {
        target.eventBus = eventBus;
    }
}
