/*
 * Binds the tutorial panel's pager, page indicator, login container and three buttons from the
 * source view tree into the target's fields. All six ids must exist with matching widget types, or
 * the constructor throws and names the field at fault. Calling unbind resets each of these fields
 * and the target reference. It may run once only: a second call throws IllegalStateException.
 */
package app.panelview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.view.PageIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class PanelControllerTutorial_ViewBinding implements Unbinder {
    private PanelControllerTutorial target;

    @UiThread
    public PanelControllerTutorial_ViewBinding(PanelControllerTutorial target, View source) {
        this.target = target;
        target.containerPages = Utils.findRequiredViewAsType(source, R.id.container_pages, "field 'containerPages'", ViewPager.class);
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_page, "field 'pageIndicator'", PageIndicator.class);
        // containerLogin is looked up without a type, so any View class at container_login is
        // accepted.
        target.containerLogin = Utils.findRequiredView(source, R.id.container_login, "field 'containerLogin'");
        // The register, login and next buttons must each be a PanelWidgetButton in the layout, or
        // the cast check fails.
        target.buttonRegister = Utils.findRequiredViewAsType(source, R.id.button_register, "field 'buttonRegister'", PanelWidgetButton.class);
        target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'buttonLogin'", PanelWidgetButton.class);
        target.buttonNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'buttonNext'", PanelWidgetButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PanelControllerTutorial target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes a repeated unbind throw instead of nulling the fields
        // again.
        this.target = null;
        target.containerPages = null;
        target.pageIndicator = null;
        target.containerLogin = null;
        target.buttonRegister = null;
        target.buttonLogin = null;
        target.buttonNext = null;
    }
}
