/*
 * Runs an intro wizard whose pages are the drawables introduction_1, introduction_2 and so on, up
 * to the first number with no such resource. showOnFirstLaunch posts this panel at most once,
 * guarded by a shared-preferences flag, and only when the intro feature resource is enabled and at
 * least one page exists. When bound, the controller injects its dependencies, collects the page
 * drawable ids, and wires the pager, the page indicator and three buttons. onStart shows the Next
 * button to a signed-in session user and the login and register buttons otherwise. Next advances
 * the pager or posts a back-navigation event, while login and register post events that show other
 * panels.
 */
package app.panelview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.MainActivity;
import app.di.AppModule;
import app.global.GlobalSettings;
import app.global.StringResourceProvider;
import app.topbar.TopBarView;
import app.tracking.TraceableScreen;
import app.view.PageIndicator;

import butterknife.BindView;

import com.wamo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a simple wizard displaying general information about the app
 * to the user.
 */
public class PanelControllerTutorial extends PanelController {

    /**
     * Used for user preference to determine whether this tutorial screen has been displayed yet.
     */
    private static final String PREF_TUTORIAL_TRIGGERED = "tutorial.auto.triggered";

    @BindView(R.id.container_pages)
    protected ViewPager containerPages;
    @BindView(R.id.indicator_page)
    protected PageIndicator pageIndicator;
    @BindView(R.id.container_login)
    protected View containerLogin;
    @BindView(R.id.button_register)
    protected PanelWidgetButton buttonRegister;
    @BindView(R.id.button_login)
    protected PanelWidgetButton buttonLogin;
    @BindView(R.id.button_next)
    protected PanelWidgetButton buttonNext;

    protected GlobalSettings session;
    protected Context context;
    protected StringResourceProvider strings;

    /**
     * Compared against pageCount in onNextClicked to decide between advancing and closing the
     * wizard.
     */
    int currentPage;
    int pageCount;
    /**
     * Drawable ids in page order: index 0 holds introduction_1.
     */
    List<Integer> pageResourceIds = new ArrayList<>();

    public PanelControllerTutorial() {
    }

    public static void showOnFirstLaunch(Context context) {
        final int pageCount = countIntroPages(context);
        final boolean hasPages = pageCount > 0;
        final boolean isFeatureEnabled = context.getResources().getBoolean(R.bool.feature_intro);
        if (!hasPages || !isFeatureEnabled) {
            return;
        }

        // The flag is written before the panel is posted, so the tutorial is triggered at most
        // once for this preferences file even if showing it later fails.
        SharedPreferences prefs = context.getSharedPreferences("com.wamo.app", Context.MODE_PRIVATE);
        boolean hasTriggered = prefs.getBoolean(PREF_TUTORIAL_TRIGGERED, false);
        if (!hasTriggered) {
            prefs.edit().putBoolean(PREF_TUTORIAL_TRIGGERED, true).apply();
            new PanelFragment.EventShow(new PanelControllerTutorial()).post();
        }
    }

    /**
     * Static because opening the login panel needs no state from this controller.
     */
    private static void onLoginClicked(View view) {
        new PanelFragment.EventShow(new PanelControllerLogin()).post();
    }

    private static void onRegisterClicked(View view) {
        new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.REGISTRATION)).post();
    }

    private void onNextClicked(View view) {
        // Ignores clicks that arrive after the view has been unbound.
        if (!isBound()) {
            return;
        }

        if (currentPage < pageCount) {
            containerPages.setCurrentItem(currentPage + 1);
        } else {
            navigateBack();
        }
    }

    static boolean hasIntroPages(Context context) {
        return countIntroPages(context) > 0;
    }

    // Counts the consecutive "introduction_N" drawables starting at 1.
    private static int countIntroPages(Context context) {
        // Example: with introduction_1 to introduction_3 present, pageNumber climbs to 4, the
        // lookup for 4 returns 0, and 3 is returned; with no intro drawables at all the result is
        // 0.
        int pageNumber = 1;
        boolean pageEnded = false;
        while (true) {
            if (getIntroImageId(context, pageNumber) == 0) {
                pageEnded = true;
            } else {
                pageNumber++;
            }

            if (pageEnded) {
                return pageNumber - 1;
            }
        }
    }

    private static int getIntroImageId(Context context, int pageNumber) {
        // getIdentifier returns 0 when no drawable of that name exists, which is what ends the
        // counting loop.
        return context.getResources().getIdentifier("introduction_" + pageNumber,
                "drawable", context.getPackageName());
    }

    static void navigateBack() {
        new MainActivity.EventNavigateBack().post();
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_tutorial;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewBound() {
        trackingManager.trackScreenView(TraceableScreen.ScreenIdentifier.INTRO);

        // Injection happens here rather than in the constructor, and it must precede the next
        // line, which reads context.
        AppModule.getAppComponent().inject(this);

        pageCount = countIntroPages(context);
        // Page numbers start at 1 to match the drawable names, while the list itself is 0-based.
        for (int page = 1; page <= pageCount; page++) {
            pageResourceIds.add(getIntroImageId(context, page));
        }
        pageIndicator.setPageCount(pageCount);

        containerPages.setAdapter(new TutorialPagerAdapter(this));
        containerPages.addOnPageChangeListener(new TutorialPageChangeListener(this));

        buttonNext.setOnClickListener(this::onNextClicked);
        buttonNext.applyMode(PanelWidgetButton.DisplayMode.SECONDARY);

        buttonLogin.setOnClickListener(PanelControllerTutorial::onLoginClicked);
        buttonLogin.applyMode(PanelWidgetButton.DisplayMode.SECONDARY);

        buttonRegister.setOnClickListener(PanelControllerTutorial::onRegisterClicked);
        buttonRegister.applyMode(PanelWidgetButton.DisplayMode.SECONDARY_HOLLOW);

        final TopBarView topbar = getTopBar();
        topbar.setStyle(TopBarView.BarStyle.SECONDARY);
        topbar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topbar.setRightButtonType(TopBarView.ButtonType.NONE);
        topbar.setLogoVisible(true);
    }

    @Override
    protected final void onStart() {
        // A non-null session user counts as signed in.
        if (session.getUser() != null) {
            containerLogin.setVisibility(View.GONE);
            buttonNext.setVisibility(View.VISIBLE);
        } else {
            containerLogin.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
        }
    }
}
