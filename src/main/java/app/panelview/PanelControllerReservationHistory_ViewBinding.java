/*
 * Binds the reservation history panel's one list view. The constructor looks up recycler_view as a
 * RecyclerView and stores it in the target. Calling unbind clears that field and the target
 * reference, and a repeated call throws IllegalStateException.
 */
package app.panelview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerReservationHistory_ViewBinding implements Unbinder {
    private PanelControllerReservationHistory target;

    @UiThread
    public PanelControllerReservationHistory_ViewBinding(PanelControllerReservationHistory target, View source) {
        this.target = target;
        target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PanelControllerReservationHistory target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this, the target is no longer held by the binding, so a second unbind fails the
        // null check.
        this.target = null;
        target.listView = null;
    }
}
