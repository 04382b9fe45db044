/*
 * RecyclerView adapter that shows a reservation history as rows of two kinds, chosen by each
 * ReservationItem's viewType. getItemViewType reads that type, onCreateViewHolder inflates the
 * matching layout into a title holder (1) or a reservation holder (2), and onBindViewHolder hands
 * the item to whichever holder it gets through ReservationRowBinder.
 */
package app.panelview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wamo.app.R;

import java.util.ArrayList;
import java.util.List;

final class ReservationHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Mutable and read by position; after changing it, callers must notify the adapter themselves.
     */
    List<ReservationItem> items = new ArrayList<>();

    ReservationHistoryAdapter() {

    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself, while the parent still
     * supplies layout params.
     */
    private static View inflateItemView(ViewGroup parent, @LayoutRes int res) {
        return LayoutInflater.from(parent.getContext())
                .inflate(res, parent, false);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return this.items.get(position).viewType;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReservationItem item = this.items.get(position);
        // Every holder this adapter creates must implement ReservationRowBinder, or this cast
        // throws ClassCastException.
        ReservationRowBinder binder = (ReservationRowBinder) holder;
        binder.bind(item);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ReservationTitleViewHolder(inflateItemView(parent, R.layout.panel_content_reservation_history_item_title));
            case 2:
                return new PanelControllerReservationHistory.HolderReservation(inflateItemView(parent, R.layout.panel_content_reservation_history_item_reservation));
            default:
                // Fails fast on any viewType other than 1 or 2, for example 0.
                throw new IllegalArgumentException("Illegal viewType: " + viewType);
        }
    }

}
