/*
 * Base class for panel content controllers. `attachView` inflates the subclass layout and binds
 * its views only once, runs the `onViewBound` hook, and then starts the controller. `start`,
 * `stop` and `destroy` all check the shared `inactive` flag, so `onStart` and `onStop` fire only
 * on a real change of state. Subclasses supply the layout and display mode and override the no-op
 * hooks. `destroy` clears the view and bindings, so a later `attachView` inflates the layout
 * again.
 */
package app.panelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import app.di.AppModule;
import app.topbar.TopBarView;
import app.tracking.TrackingManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class PanelController {
    public enum DisplayMode { HIDDEN, SIDE_VIEW, FULL_VIEW, FULL_SCREEN }

    public enum ViewStatus { APPEARING, SHOWN, DISAPPEARING, HIDDEN }

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * Inflating and binding are skipped when already done, but `onViewBound` runs on every call.
     * `start` fires only while inactive, so attaching again to a running controller does not call
     * `onStart` a second time.
     */
    public final void attachView(Context context) {
        if (panelView == null) {
            panelView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutRes(), null);
        }
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, panelView);
        }
        onViewBound();
        if (inactive) {
            start();
        }
    }

    /**
     * The status passed in is not forwarded, so subclasses only learn that some change happened.
     */
    public final void handleViewStatus(PanelController.ViewStatus status) {
        onViewStatusChanged();
    }

    public final void setListener(PanelHost listener) {
        this.listener = listener;
    }

    public abstract DisplayMode getDisplayMode();

    protected void onViewBound() {}

    protected void onViewStatusChanged() {}

    protected void onStart() {}

    protected void onStop() {}

    protected void onDestroy() {}

    public boolean handlesBackPress() {
        return false;
    }

    protected final boolean isBound() {
        return unbinder != null;
    }

    @Nullable
    public final ViewGroup getPanelView() {
        return panelView;
    }

    protected final TopBarView getTopBar() {
        return topBarAccessor.getView(TopBarView.TopbarAccessor.Place.PANEL);
    }

    protected TrackingManager trackingManager;
    protected TopBarView.TopbarAccessor topBarAccessor;

    private PanelHost listener;
    private ViewGroup panelView;
    private Unbinder unbinder;
    /**
     * Starts as true so that the first `attachView` triggers `onStart`.
     */
    private boolean inactive = true;

    /**
     * This runs before any subclass constructor body, so base-class injection comes before
     * subclass setup.
     */
    public PanelController() {
        AppModule.getAppComponent().inject(this);
    }

    public final void stop() {
        if (!inactive) {
            inactive = true;
            onStop();
        }
    }

    public final void start() {
        if (inactive) {
            inactive = false;
            onStart();
        }
    }

    /**
     * Order matters here: `onStop` runs before `onDestroy`, and `onDestroy` still sees the bound
     * views. Setting `panelView` to null afterwards makes the next `attachView` inflate a fresh
     * layout.
     */
    public final void destroy() {
        if (!inactive) {
            stop();
        }
        onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        panelView = null;
        listener = null;
    }

    /**
     * Equality is by concrete class. Two `PanelControllerDamageReport` instances holding different
     * cards compare equal and hash alike, so collections treat them as one panel.
     */
    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass().equals(obj.getClass());
    }
}
