/*
 * Shows the user's past reservations as a vertical list that begins with a title row, followed by
 * one row per reservation ordered by start time, newest first. Once the view is bound, the
 * controller registers on the event bus and fills the list from the reservation manager's current
 * data. onStart then issues a ReservationRequest, and each ReservationsResponse or
 * ReservationManager event arriving on the main thread rebuilds the list. HolderReservation
 * renders one reservation row and expands or collapses its detail section on tap, keeping that
 * state in the row's ReservationItem.
 */
package app.panelview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.communication.events.ReservationsResponse;
import app.communication.requests.ReservationRequest;
import app.global.ReservationManager;
import app.di.AppModule;
import app.model.Reservation;
import app.topbar.TopBarView;
import app.tracking.TraceableScreen;

import timber.log.Timber;

import butterknife.BindView;

import com.wamo.app.R;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.util.AppUtils;
import butterknife.BindString;
import butterknife.ButterKnife;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Presents a list of previous reservations to the user.
 */
public class PanelControllerReservationHistory extends PanelController {

    @BindView(R.id.recycler_view)
    protected RecyclerView listView;

    /**
     * None of these three is assigned in this class; the component injection in the constructor is
     * the only setup step before onViewBound reads them.
     */
    protected ReservationManager reservationStore;
    protected Context context;
    protected EventBus eventBus;

    /**
     * One adapter lives as long as the controller; refreshList edits its items list in place
     * instead of swapping adapters.
     */
    private ReservationHistoryAdapter adapter = new ReservationHistoryAdapter();

    PanelControllerReservationHistory() {
        // Injecting at construction makes eventBus, context and reservationStore available by the
        // time onViewBound runs.
        AppModule.getAppComponent().inject(this);
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_reservation_history;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewBound() {
        // Registration is paired with the unregister in onDestroy, so the subscriber methods below
        // receive events only between binding and destruction.
        eventBus.register(this);

        trackingManager.trackScreenView(TraceableScreen.ScreenIdentifier.RESERVATION_HISTORY);

        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setHasFixedSize(false);

        // Fills the list straight away from data already held by the manager, so rows appear
        // before any fetch completes.
        refreshList();

        final TopBarView topbar = getTopBar();
        topbar.setStyle(TopBarView.BarStyle.SECONDARY);
        topbar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topbar.setRightButtonType(TopBarView.ButtonType.NONE);
        topbar.setLogoVisible(true);
    }

    @Override
    protected final void onStart() {
        // An IllegalStateException from the fetch is logged and swallowed, leaving the list
        // showing whatever the manager already held.
        try {
            new ReservationRequest().fetchReservations();
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Rebuilds the whole list on every call, so repeated events never duplicate rows; the title
     * item always sits at index 0, and with no past reservations the list holds just that title.
     */
    private void refreshList() {
        adapter.items.clear();
        adapter.items.add(ReservationItem.newTitleItem());

        final List<Reservation> reservations = reservationStore.getPastReservations();
        // newest first
        Collections.sort(reservations, (o1, o2) -> o2.getStartTime().compareTo(o1.getStartTime()));
        for (final Reservation r : reservations) {
            adapter.items.add(ReservationItem.newReservationItem(r));
        }

        // A full data-set change is signalled because every item may have been replaced.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationResponse(ReservationsResponse response) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationDataUpdated(ReservationManager reservationManager) {
        refreshList();
    }

    public static class HolderReservation extends RecyclerView.ViewHolder implements ReservationRowBinder {

        @BindView(R.id.container_collapsed)
        protected View containerCollapsed;
        @BindView(R.id.container_expanded)
        protected View containerExpanded;
        @BindView(R.id.icon_expansion)
        protected ImageView iconExpansion;
        @BindView(R.id.label_vehicle)
        protected TextView labelVehicle;
        @BindView(R.id.label_date)
        protected TextView labelDate;
        @BindView(R.id.label_time)
        protected TextView labelTime;
        @BindView(R.id.label_duration)
        protected TextView labelDuration;
        @BindView(R.id.reservation_history_price_container)
        protected LinearLayout containerCost;
        @BindView(R.id.label_cost)
        protected TextView labelCost;
        @BindView(R.id.label_distance)
        protected TextView labelDistance;
        @BindView(R.id.label_address_start)
        protected TextView labelAddressStart;
        @BindView(R.id.label_address_end)
        protected TextView labelAddressEnd;
        @BindView(R.id.icon_address_end)
        protected ImageView iconAddressEnd;

        @BindString(R.string.format_date)
        protected String formatDateStr;
        @BindString(R.string.format_time)
        protected String formatTimeStr;
        @BindString(R.string.format_duration)
        protected String formatDurationStr;

        private ReservationItem item;

        HolderReservation(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Toggles the detail section and flips item.selected so the flag records whether the row
         * is currently expanded; taps before the first bind are ignored with a warning.
         */
        private void onItemClicked(View view) {
            if (item == null) {
                Timber.w("On click failed; model is null!");
                return;
            }

            if (item.selected) {
                collapseDetails();
            } else {
                containerExpanded.setVisibility(View.VISIBLE);
                iconExpansion.setImageResource(R.drawable.icon_navigation_collapse_secondary);
            }

            item.selected = !item.selected;
        }

        private void collapseDetails() {
            containerExpanded.setVisibility(View.GONE);
            iconExpansion.setImageResource(R.drawable.icon_navigation_expand_secondary);
        }

        @Override
        public final void bind(ReservationItem item) {
            // Every bind starts from the collapsed state, so a recycled holder never shows details
            // left open by a previous row.
            this.item = item;
            containerExpanded.setVisibility(View.GONE);

            Reservation reservation = item.reservation;
            labelVehicle.setText(reservation.getLicensePlate());

            // A boolean resource switches the cost section on or off for the whole build, not per
            // reservation.
            if (labelVehicle.getContext().getResources().getBoolean(R.bool.config_reservation_detail_total_cost_enabled)) {
                containerCost.setVisibility(View.VISIBLE);
                // With Locale.US a cost of 12.5 and symbol "€" becomes "12.50 €", always with a
                // dot as decimal separator.
                labelCost.setText(String.format(Locale.US, "%.2f %s", reservation.getCost(), reservation.getCurrencySymbol()));
            } else {
                containerCost.setVisibility(View.GONE);
            }

            AppUtils.setDistanceText(labelDistance, reservation.getDrivenDistance());

            // Both the date label and the time label show the synced end time, not the start.
            SimpleDateFormat sdfDate = new SimpleDateFormat(formatDateStr, Locale.US);
            SimpleDateFormat sdfTime = new SimpleDateFormat(formatTimeStr, Locale.US);
            labelDate.setText(sdfDate.format(reservation.getSyncedEndTime()));
            labelTime.setText(sdfTime.format(reservation.getSyncedEndTime()));

            // Example: synced times 3,725,000 ms apart give 3725 s, so 1 hour, 2 minutes and 5
            // seconds, which fill the template placeholders as "1", "02" and "05"; hours are not
            // wrapped at 24.
            long diff = reservation.getSyncedEndTime().getTime() - reservation.getSyncedStartTime().getTime();
            long diffInSeconds = diff / 1000;
            long diffHours = diffInSeconds / 3600;
            long diffMinutes = diffInSeconds / 60 % 60;
            long diffSeconds = diffInSeconds % 60;
            String durationText = formatDurationStr
                    .replace("[HOURS]", String.valueOf(diffHours))
                    .replace("[MINUTES]", String.format(Locale.US, "%02d", diffMinutes))
                    .replace("[SECONDS]", String.format(Locale.US, "%02d", diffSeconds));
            labelDuration.setText(durationText);
            labelAddressStart.setText(reservation.getStartAddress());
            labelAddressEnd.setText(reservation.getEndAddress());
            // Also resets the expansion icon, which the earlier GONE on the container alone does
            // not do.
            collapseDetails();
        }
    }
}
