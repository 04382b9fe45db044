/*
 * Declares the app events an analytics tracker records: app start and resume, screen views, opened
 * links and notifications, account steps, rides and reservations, location permission answers,
 * button taps and sharing. Most methods take no arguments and report only that the event happened.
 */
package app.tracking;

import app.model.Reservation;

/**
 * What every tracker offers: {@link TrackingManager} forwards each call to the enabled ones ({@link AdjustTracker}, {@link FlurryTracker}).
 */
public interface Tracker {
    void trackAppStarted();
    void trackAppResumed();
    void trackReservationDuration(long durationSeconds);
    void trackRideEnded(Reservation reservation);
    void trackScreenView(TraceableScreen.ScreenIdentifier screenId);
    void trackDeeplinkOpened(String deeplink);
    /**
     * Both notification methods get the notification's payload as a plain string, and each tracker
     * reads it in its own way.
     */
    void trackNotificationReadMore(String payload);
    void trackNotificationDismissed(String payload);
    void trackLogin();
    void trackLogout();
    void trackSupportContacted(String method);
    void trackMenuSelection(String key);
    void trackRegistrationStarted();
    void trackRegistrationEnded();
    void trackRideStarted();
    void trackGpsPermissionGranted();
    void trackGpsPermissionDenied();
    void trackReservationButtonTapped();
    void trackQuickOpenButtonTapped();
    void trackLocateButtonTapped();
    void trackAfterRentalPictureTaken();
    void trackAfterRentalPictureSkipped();
    void trackAppShared();
}
