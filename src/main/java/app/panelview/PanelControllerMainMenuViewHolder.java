/*
 * Bare RecyclerView holder for a main menu row; it adds no state or binding.
 */
package app.panelview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class PanelControllerMainMenuViewHolder extends RecyclerView.ViewHolder {

  PanelControllerMainMenuViewHolder(View itemView) {
    super(itemView);
  }
}
