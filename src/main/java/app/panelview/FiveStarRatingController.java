/*
 * Shows a full-view panel where the user gives a reservation one to five stars, sends that rating
 * to the server and, after one second, decides whether to ask the user to rate the app in the
 * store. Only one star tap is accepted per controller, and skip works only until then. The store
 * prompt depends on SharedPreferences values that saveRatingPreference rewrites each time the
 * prompt is dismissed, so each outcome feeds the next decision. Every path ends by posting a
 * navigate-back event.
 */
package app.panelview;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.AppHelper;
import app.MainActivity;
import app.communication.requests.CarReservationHandlingRequest;
import app.di.AppModule;
import app.topbar.TopBarView;
import app.tracking.TraceableScreen;
import app.tracking.TrackingManager;
import app.view.InfoPromptBuilder;

import timber.log.Timber;

import com.wamo.app.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class FiveStarRatingController extends PanelController {

  private List<ImageView> starViews;
  private long reservationId;
  /**
   * rated becomes true only when the user accepts the store prompt; ratingSubmitted blocks any
   * later star tap and turns skip into a no-op.
   */
  private boolean rated = false, ratingSubmitted = false;

  @Inject protected AppHelper activityProvider;
  @Inject protected Context context;
  @Inject protected TrackingManager trackingManager2;

  public FiveStarRatingController(long reservationId) {
    AppModule.getAppComponent().inject(this);
    this.reservationId = reservationId;
  }

  @Override
  protected final int getLayoutRes() {
    return R.layout.panel_content_five_star_rating;
  }

  @Override
  public final PanelController.DisplayMode getDisplayMode() {
    return PanelController.DisplayMode.FULL_VIEW;
  }

  @Override
  protected final void onViewBound() {

    trackingManager2.trackScreenView(TraceableScreen.ScreenIdentifier.RESERVATION_RATING);

    getPanelView().findViewById(R.id.five_star_rating_button_skip).setOnClickListener(this::onSkipClicked);

    try {
      starViews = new ArrayList<>();
      // Ids are looked up by name five_star_rating_button_rating_1 to _5, so index i holds star
      // i+1; an id that is not found gives a null view, and the exception at setOnClickListener is
      // caught below, leaving fewer stars in the list.
      for(int i = 0; i < 5; ++i) {
        ImageView starView = getPanelView()
          .findViewById(context.getResources().getIdentifier("five_star_rating_button_rating_" + (i + 1), "id", "com.wamo.app"));
        starViews.add(starView);
        starView.setOnClickListener(this::onStarClicked);
      }
    } catch (NullPointerException nex) {
      Timber.e(nex);
    }

    TopBarView topBar = getTopBar();
    topBar.setStyle(TopBarView.BarStyle.SECONDARY);
    topBar.setLeftButtonType(TopBarView.ButtonType.NONE);
    topBar.setRightButtonType(TopBarView.ButtonType.NONE);
    topBar.setLogoVisible(true);
  }

  private void onStarClicked(View v) {

    if (!ratingSubmitted) {
      this.ratingSubmitted = true;
    }
    else {
      return;
    }

    // The tag must be the star's number as a string; for example, tag "3" gives rating 3, which
    // highlights starViews 0, 1 and 2.
    int rating = Integer.valueOf((String) v.getTag());

    for(int i = 0; i < rating; ++i) {
      starViews.get(i).setImageDrawable(context.getResources().getDrawable(R.drawable.icon_action_rating_highlighted));
    }

    // Send rating to server
    new CarReservationHandlingRequest().rateReservation(reservationId, rating);

    // Possibly prompt to rate the app in the store
    new Handler().postDelayed(() -> maybeShowRatingDialog(rating), 1000);
  }

  private void maybeShowRatingDialog(int userRating) {

    SharedPreferences prefs = context.getSharedPreferences("com.wamo.app", Context.MODE_PRIVATE);

    boolean showRatingDialog = false;
    boolean ratedAppBefore = prefs.getBoolean("app.rating.app.rated", false);
    // Only ratings of 4 and 5 qualify, and only on the never-rated path below.
    boolean userReviewIsHighEnough = userRating >= 4;

    if (!ratedAppBefore) {

      // The counter defaults to 1 and each declined prompt adds one, so prompts appear at 1, 2 and
      // 3; at 4 they stop.
      int notRatedAmount = prefs.getInt("app.rating.app.not.rated.times", 1);

      if (userReviewIsHighEnough && notRatedAmount <= 3) {
        showRatingDialog = true;
      }
    }
    else {
      // After a store rating the star value is ignored, and the prompt returns once 90 whole days
      // have passed; a stored 0 never prompts.
      long lastRatedTime = prefs.getLong("app.rating.last.rating.date", 0);

      if(lastRatedTime != 0) {
        Date time = new Date();
        long timeDiff = time.getTime() - lastRatedTime;
        // The conversion truncates, so 89.9 days counts as 89 and does not prompt.
        long timeDiffDays = TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
        // If it has been three months since last time
        if(timeDiffDays >= 90) {
          showRatingDialog = true;
        }
      }
    }

    if (showRatingDialog) {
      new InfoPromptBuilder(activityProvider.getActivity(), R.string.app_rating_alert_title, R.string.app_rating_alert_info)
        .setPositiveButton(R.string.app_rating_alert_button_confirm, this::openStoreListing)
        .setNegativeButton(R.string.app_rating_alert_button_cancel, Dialog::dismiss)
        .setOnDismissListener(this::saveRatingPreference)
        .build().show();
    }
    else {
      // With a prompt shown, navigation waits for its dismissal in saveRatingPreference instead.
      navigateBack();
    }
  }

  private void onSkipClicked(View v) {
    if (!ratingSubmitted) {
      navigateBack();
    }
  }

  private void openStoreListing(Dialog dialog) {
    // Set before dismiss so that saveRatingPreference, run from the dismiss listener, records the
    // store visit.
    this.rated = true;
    dialog.dismiss();

    Uri uri = Uri.parse("market://details?id=com.wamo.app");
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(goToMarket);
    }
    catch (ActivityNotFoundException e) {
      // Opens the web store page when no app handles the market link.
      context.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://play.google.com/store/apps/details?id=com.wamo.app")));
    }
  }

  private void saveRatingPreference(DialogInterface dialogInterface) {

    dialogInterface.dismiss();
    navigateBack();

    // The cancel button also ends here with rated false and so counts as a decline.
    boolean userHasRatedToday = this.rated;

    SharedPreferences prefs = context.getSharedPreferences("com.wamo.app", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();

    if(userHasRatedToday) {
      // Marking rated and stamping now moves later decisions to the 90-day path, where the counter
      // is not read.
      editor.putBoolean("app.rating.app.rated", true);
      editor.putLong("app.rating.last.rating.date", new Date().getTime());
      editor.remove("app.rating.app.not.rated.times");
    }
    else {
      // A decline clears the flag and the date, sending the next decision back to the counter;
      // after the counter was removed by a rating, it restarts from the default 1 and is saved as
      // 2.
      editor.putBoolean("app.rating.app.rated", false).apply();
      editor.remove("app.rating.last.rating.date");
      int timesNotRated = prefs.getInt("app.rating.app.not.rated.times", 1);
      editor.putInt("app.rating.app.not.rated.times", timesNotRated + 1);
    }
    editor.apply();
  }

  /**
   * Posts an event instead of touching views, so it needs no instance state and works after the
   * panel is gone.
   */
  private static void navigateBack() {
    new MainActivity.EventNavigateBack().post();
  }
}
