/*
 * Supplies one row view per string in this ArrayAdapter, inflating a damage report item layout and
 * showing the string in its caption label.
 */
package app.panelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wamo.app.R;

final class DamageReportItemAdapter extends ArrayAdapter<String> {

  DamageReportItemAdapter(@NonNull Context context) {
    // Resource id 0 is passed because getView builds every row itself instead of letting
    // ArrayAdapter inflate a layout.
    super(context, 0);
  }

  @NonNull
  @Override
  public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    // Each call inflates a new row rather than reusing convertView.
    View v = LayoutInflater.from(getContext()).inflate(R.layout.panel_content_damage_report_item, null);
    String text = getItem(position);
    TextView captionLabel = v.findViewById(R.id.label_caption);
    captionLabel.setText(text);
    return v;
  }
}
