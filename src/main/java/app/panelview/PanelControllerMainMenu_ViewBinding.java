/*
 * Fills the view fields of a PanelControllerMainMenu from its layout and clears them again. Each
 * lookup is required: a missing id under source fails the constructor instead of leaving a null
 * field, and typed lookups also check the view class. unbind() sets every field back to null and
 * forgets the target.
 */
package app.panelview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerMainMenu_ViewBinding implements Unbinder {
  private PanelControllerMainMenu target;

  @UiThread
  public PanelControllerMainMenu_ViewBinding(PanelControllerMainMenu target, View source) {
    this.target = target;

    target.greeting = Utils.findRequiredViewAsType(source, R.id.greeting, "field 'greeting'", TextView.class);
    target.credit = Utils.findRequiredViewAsType(source, R.id.credit, "field 'credit'", TextView.class);
    // Header and footer are plain Views; the menu only reads their bottom and top edges to size
    // the list between them.
    target.menuHeader = Utils.findRequiredView(source, R.id.menu_header, "field 'menuHeader'");
    target.menuFooter = Utils.findRequiredView(source, R.id.menu_footer, "field 'menuFooter'");
    target.buttonList = Utils.findRequiredViewAsType(source, R.id.button_list, "field 'buttonList'", RecyclerView.class);
    target.buttonShare = Utils.findRequiredView(source, R.id.button_share, "field 'buttonShare'");
    target.poweredBy = Utils.findRequiredView(source, R.id.container_powered_by, "field 'poweredBy'");
    target.logoPoweredBy = Utils.findRequiredViewAsType(source, R.id.logo_powered_by, "field 'logoPoweredBy'", ImageView.class);
    target.labelPoweredBy = Utils.findRequiredViewAsType(source, R.id.label_powered_by, "field 'labelPoweredBy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerMainMenu target = this.target;
    // A second unbind() throws here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.greeting = null;
    target.credit = null;
    target.menuHeader = null;
    target.menuFooter = null;
    target.buttonList = null;
    target.buttonShare = null;
    target.poweredBy = null;
    target.logoPoweredBy = null;
    target.labelPoweredBy = null;
  }
}
