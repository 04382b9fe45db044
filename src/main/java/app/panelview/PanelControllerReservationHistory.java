package app.panelview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.communication.events.ReservationsResponse;
import app.communication.requests.ReservationRequest;
import app.global.ReservationManager;
import app.di.ComponentProvider;
import app.model.Reservation;
import app.topbar.TopBarView;
import app.tracking.TraceableScreen;

import util.log.Logger;

import butterknife.BindView;

import com.wamo.app.R;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presents a list of previous reservations to the user.
 */
public class PanelControllerReservationHistory extends PanelController {

    @BindView(R.id.recycler_view)
    protected RecyclerView listView;

    protected ReservationManager reservationStore;
    protected Context context;
    protected EventBus eventBus;

    private ReservationHistoryAdapter adapter = new ReservationHistoryAdapter();

    PanelControllerReservationHistory() {
        ComponentProvider.getComponent().inject(this);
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
        eventBus.a(this);

        trackingManager.trackScreen(TraceableScreen.ScreenIdentifier.RESERVATION_HISTORY);

        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setHasFixedSize(false);

        refreshList();

        final TopBarView topbar = getTopBar();
        topbar.setStyle(TopBarView.BarStyle.SECONDARY);
        topbar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topbar.setRightButtonType(TopBarView.ButtonType.NONE);
        topbar.setLogoVisible(true);
    }

    @Override
    protected final void onStart() {
        try {
            new ReservationRequest().fetchReservations();
        } catch (IllegalStateException e) {
            Logger.error(e);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        eventBus.c(this);
    }

    private void refreshList() {
        adapter.items.clear();
        adapter.items.add(ReservationItem.newTitleItem());

        final List<Reservation> reservations = reservationStore.getActiveReservations();
        // newest first
        Collections.sort(reservations, (o1, o2) -> o2.getStartTime().compareTo(o1.getStartTime()));
        for (final Reservation r : reservations) {
            adapter.items.add(ReservationItem.newReservationItem(r));
        }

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
}
