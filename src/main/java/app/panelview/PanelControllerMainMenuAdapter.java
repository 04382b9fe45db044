/*
 * RecyclerView adapter for a main-menu list: each PanelOption in items becomes one
 * PanelControllerMainMenuItem row showing its icon, label and action. Rows are inflated at full
 * width and wrap-content height, then bound by position.
 */
package app.panelview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

final class PanelControllerMainMenuAdapter extends RecyclerView.Adapter {

  /**
   * Package-visible, so it can be read directly, but changes made there skip the notify calls that
   * add and removeAll make.
   */
  final List<PanelOption> items = new ArrayList<>();
  private final Context context;

  PanelControllerMainMenuAdapter(Context context) {
    this.context = context;
  }

  void removeAll() {
    items.clear();
    notifyDataSetChanged();
  }

  void add(PanelOption item) {
    items.add(item);
    // The new item is last, so its position is size - 1; for example, the third add notifies
    // position 2.
    notifyItemInserted(items.size() - 1);
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    PanelOption item = items.get(position);
    assert item != null;

    // The cast holds because onCreateViewHolder always builds the holder around a
    // PanelControllerMainMenuItem.
    PanelControllerMainMenuItem view = ((PanelControllerMainMenuItem) holder.itemView);
    view.setIcon(item.iconRes);
    view.setCaption(item.label);
    view.setAction(item.action);
  }

  @NonNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    PanelControllerMainMenuItem itemView = PanelControllerMainMenuItem.inflate(context);
    itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
    return new PanelControllerMainMenuViewHolder(itemView);
  }
}
