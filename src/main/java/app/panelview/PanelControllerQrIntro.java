/*
 * Full-screen intro panel whose top bar shows only the logo, with both side buttons set to none.
 * Its next button posts a back-navigation event and then an event to show a new QR reader panel.
 */
package app.panelview;

import android.view.View;

import app.MainActivity;
import app.di.AppModule;
import app.topbar.TopBarView;

import butterknife.BindView;

import com.wamo.app.R;

public class PanelControllerQrIntro extends PanelController {

    @BindView(R.id.button_next)
    protected View buttonNext;

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_qr_intro;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewBound() {
        AppModule.getAppComponent().inject(this);

        buttonNext.setOnClickListener(PanelControllerQrIntro::onNextClicked);

        final TopBarView toolBar = getTopBar();
        toolBar.setStyle(TopBarView.BarStyle.SECONDARY);
        toolBar.setLeftButtonType(TopBarView.ButtonType.NONE);
        toolBar.setRightButtonType(TopBarView.ButtonType.NONE);
        toolBar.setLogoVisible(true);
    }

    /**
     * Static, so it keeps no reference to the panel. The back event is posted before the show
     * event, and each click builds a fresh reader controller.
     */
    private static void onNextClicked(final View view) {
        new MainActivity.EventNavigateBack().post();
        new PanelFragment.EventShow(new PanelControllerQrReader()).post();
    }
}
