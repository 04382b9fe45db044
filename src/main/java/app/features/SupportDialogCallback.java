/*
 * Static setters that assign the package-private dependency fields of the features in this
 * package, one overload per feature type and field. They overwrite whatever the features'
 * constructors injected, without any checks, so null is stored as given.
 */
package app.features;

import android.content.Context;

import app.AppHelper;
import app.global.GlobalSettings;
import app.global.StringResourceProvider;
import app.global.SupportProvider;
import app.tracking.TrackingManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the injected fields of the features.
 */
public final class SupportDialogCallback {

    /**
     * Overloads are chosen at compile time by the declared type of the first argument, so each
     * feature must be passed as its own class.
     */
    public static void setContext(RentalPictureFeature feature, Context context) {
        feature.context = context;
    }

    public static void setAppHelper(RentalPictureFeature feature, AppHelper appHelper) {
        feature.appHelper = appHelper;
    }

    public static void setEventBus(RentalPictureFeature feature, EventBus eventBus) {
        feature.eventBus = eventBus;
    }

    /**
     * Seven setters fill SupportFeature, more than any other feature here.
     */
    public static void setEventBus(SupportFeature feature, EventBus eventBus) {
        feature.eventBus = eventBus;
    }

    public static void setContext(SupportFeature feature, Context context) {
        feature.context = context;
    }

    public static void setAppHelper(SupportFeature feature, AppHelper appHelper) {
        feature.appHelper = appHelper;
    }

    public static void setTextProvider(SupportFeature feature, StringResourceProvider textProvider) {
        feature.textProvider = textProvider;
    }

    public static void setAccountProvider(SupportFeature feature, GlobalSettings accountProvider) {
        feature.accountProvider = accountProvider;
    }

    public static void setTrackingManager(SupportFeature feature, TrackingManager trackingManager) {
        feature.trackingManager = trackingManager;
    }

    public static void setSupportProvider(SupportFeature feature, SupportProvider supportProvider) {
        feature.supportProvider = supportProvider;
    }

    /**
     * QrCodeFeature's context is what isAvailable asks about the camera feature.
     */
    public static void setContext(QrCodeFeature feature, Context context) {
        feature.context = context;
    }

    public static void setEventBus(QrCodeFeature feature, EventBus eventBus) {
        feature.eventBus = eventBus;
    }

    /**
     * VideoVerificationFeature gets the same three fields as RentalPictureFeature: context, app
     * helper and event bus.
     */
    public static void setContext(VideoVerificationFeature feature, Context context) {
        feature.context = context;
    }

    public static void setAppHelper(VideoVerificationFeature feature, AppHelper appHelper) {
        feature.appHelper = appHelper;
    }

    public static void setEventBus(VideoVerificationFeature feature, EventBus eventBus) {
        feature.eventBus = eventBus;
    }

    /**
     * FileUploadFeature's context supplies the cache directory, package name and toast used in
     * file uploads. It must be set before onActivityResult or chooseFile's error path runs.
     */
    public static void setAppHelper(FileUploadFeature feature, AppHelper appHelper) {
        feature.appHelper = appHelper;
    }

    public static void setContext(FileUploadFeature feature, Context context) {
        feature.context = context;
    }
}
