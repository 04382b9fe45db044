/*
 * Holder for the history list's title row; bind does nothing, so the row shows only its inflated
 * layout.
 */
package app.panelview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class ReservationTitleViewHolder extends RecyclerView.ViewHolder implements ReservationRowBinder {

    ReservationTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(ReservationItem item) {

    }

}
