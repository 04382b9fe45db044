/*
 * Shows a finished reservation's summary (title, driven distance, optional total cost and
 * duration) in a full-view panel with a close button. The id given to the constructor is looked up
 * in ReservationManager when the view is bound, and again whenever a ReservationManager is posted
 * on the event bus. Each lookup redraws the labels through showReservation. The controller
 * registers with the bus in onViewBound and unregisters in onDestroy.
 */
package app.panelview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.MainActivity;
import app.di.AppModule;
import app.global.CountdownTimer;
import app.global.GlobalSettings;
import app.global.ReservationManager;
import app.global.StringResourceProvider;
import app.model.Reservation;
import app.topbar.TopBarView;
import app.topbar.TopBarView.BarStyle;
import app.topbar.TopBarView.ButtonType;
import app.tracking.TraceableScreen.ScreenIdentifier;
import app.util.AppUtils;

import butterknife.BindView;

import com.wamo.app.R;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class PanelControllerReservationConclusion
    extends PanelController {

  @BindView(R.id.label_title)
  protected TextView               labelTitle;
  @BindView(R.id.label_distance)
  protected TextView               labelDistance;
  @BindView(R.id.label_cost)
  protected TextView               labelCost;
  @BindView(R.id.label_duration)
  protected TextView               labelDuration;
  @BindView(R.id.reservation_conclusion_price_container)
  protected RelativeLayout         priceContainer;
  @BindView(R.id.button_close)
  protected Button                 buttonClose;
  /**
   * Narrowed to int on every lookup, since getReservation is called with an Integer.
   */
  private long                     reservationId;
  private Reservation              reservation;
  protected org.greenrobot.eventbus.EventBus eventBus;
  protected ReservationManager     reservationRepository;
  protected GlobalSettings         accountProvider;
  protected StringResourceProvider resourceProvider;
  protected Context                context;

  /**
   * Injection runs here, before binding, so eventBus, reservationRepository and the other injected
   * fields are ready when onViewBound uses them.
   */
  public PanelControllerReservationConclusion(long reservationId) {
    AppModule.getAppComponent().inject(this);

    this.reservationId = reservationId;
  }

  @Override
  protected final int getLayoutRes() {
    return R.layout.panel_content_reservation_conclusion;
  }

  @Override
  public final DisplayMode getDisplayMode() {
    return DisplayMode.FULL_VIEW;
  }

  @Override
  protected final void onViewBound() {
    // Registering here means onEventReservationChange can fire only after the labels below are
    // bound.
    eventBus.register(this);

    trackingManager.trackScreenView(ScreenIdentifier.TRIP_CONCLUSION);

    labelTitle.setText(resourceProvider.formatString(R.string.reservation_summary_title)
        .withAccount(accountProvider.getAccount()).toString());

    buttonClose.setOnClickListener(v -> onCloseClick(v));
    // Looked up again on each change event, rather than kept from construction, so the labels
    // follow updates to the stored reservation.
    reservation = reservationRepository.getReservation(Integer.valueOf((int)reservationId));
    showReservation(reservation);

    TopBarView topBar = getTopBar();
    topBar.setStyle(BarStyle.SECONDARY);
    // No back or right button is shown; buttonClose is the way out of this panel.
    topBar.setLeftButtonType(ButtonType.NONE);
    topBar.setRightButtonType(ButtonType.NONE);
    topBar.setLogoVisible(true);
  }

  @Override
  protected final void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);
  }

  /**
   * Closing posts a navigate-back event instead of closing the panel directly.
   */
  private static void onCloseClick(View view) {
    new MainActivity.EventNavigateBack().post();
  }

  /**
   * Fills the labels from the reservation; a null reservation or a null field raises
   * NullPointerException, which is logged and leaves later labels unchanged.
   */
  private void showReservation(Reservation reservation) {

    try {
      if (context.getResources().getBoolean(R.bool.config_reservation_detail_total_cost_enabled)) {
        priceContainer.setVisibility(View.VISIBLE);
        // Always uses a dot decimal and two places, e.g. cost 12.5 with symbol S shows "12.50 S",
        // whatever the device locale.
        labelCost.setText(String.format(Locale.US,
            "%.2f %s",
            reservation.getCost(),
            reservation.getCurrencySymbol()));
      } else {
        priceContainer.setVisibility(View.GONE);
      }

      AppUtils.setDistanceText(labelDistance, reservation.getDrivenDistance());

      Date openCallTime = reservation.getSyncedOpenCallSuccessfulTime();
      Date endTime = reservation.getSyncedEndTime();

      // Duration is end minus successful open time: an open at 10:00 and an end at 10:45 give a
      // Date of 2,700,000 ms. If either time is missing, zero is shown instead.
      if (endTime == null || openCallTime == null) {
        labelDuration.setText(CountdownTimer.formatDuration(new Date(0), false, true));
      } else {
        labelDuration.setText(CountdownTimer
            .formatDuration(new Date(endTime.getTime() - openCallTime.getTime()),
                false, true));
      }

    } catch (NullPointerException ex) {
      timber.log.Timber.e(ex);
    }
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventReservationChange(ReservationManager repository) {
    reservation = reservationRepository.getReservation(Integer.valueOf((int)reservationId));
    showReservation(reservation);
  }
}
