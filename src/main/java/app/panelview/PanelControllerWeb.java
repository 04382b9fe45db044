/*
 * Shows a web page in a full-screen panel. The Destination passed to a constructor picks the URL:
 * a sub path appended to url_web, a URL from the account or from the vehicle's location, or one
 * passed in directly. When the view is bound, the WebView gets JavaScript and DOM storage, the
 * page is loaded with any extra headers, and the JavaScript bridge is added only for pages with
 * the same scheme and authority as url_web. openUrlFromWeb keeps http(s) links in the panel and
 * hands other schemes to other apps. On destroy the WebView is torn down, and if an Authorization
 * header was set, the account is fetched again.
 */
package app.panelview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.AppHelper;
import app.CarSharingApplication;
import app.communication.requests.UserDetailRequest;
import app.data.models.Vehicle;
import app.di.AppModule;
import app.features.FileUploadFeature;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.model.LatestTerms;
import app.model.Location;
import app.model.UserAccount;
import app.topbar.TopBarView;
import app.tracking.TraceableScreen.ScreenIdentifier;

import butterknife.BindView;

import com.wamo.app.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows a web page of the operator (registration, profile, help, terms ...) in a WebView.
 * Pages below url_web are built as url_web + "/" + url_sub_web_*.
 */
public class PanelControllerWeb extends PanelController {

    public enum Destination {
        CUSTOM(null),
        HELP(ScreenIdentifier.HELP),
        IMPRINT(ScreenIdentifier.IMPRINT),
        INFO(ScreenIdentifier.INFO),
        PAYMENT_AUTHORIZATION(null),
        QUICK_ACCESS(ScreenIdentifier.QUICK_ACCESS),
        REGISTRATION(ScreenIdentifier.REGISTRATION),
        REGISTRATION_PROMOTION(ScreenIdentifier.REGISTRATION),
        RESTORE_PASSWORD(ScreenIdentifier.RESTORE_PASSWORD),
        SAFETY_INSTRUCTIONS(null),
        TERMS_OF_SERVICE(null);

        /**
         * The screen reported to tracking when the panel binds; null means no screen view is
         * tracked for that destination.
         */
        final ScreenIdentifier screen;

        Destination(ScreenIdentifier screen) {
            this.screen = screen;
        }
    }

    @BindView(R.id.web_view)
    protected WebView webView;
    @BindView(R.id.loading_indicator)
    protected View loadingIndicator;

    protected Context context;
    protected AppHelper activityProvider;
    protected FileUploadFeature fileUploadFeature;
    protected GlobalSettings globalSettings;
    protected LocationDataProvider locationProvider;
    protected SessionManager sessionManager;
    protected StringResourceProvider stringProvider;

    private final Destination destination;
    /**
     * Extra headers for the first load. They are filled by the map constructor, and at bind time
     * the bearer token is added for QUICK_ACCESS; onDestroy checks them for Authorization.
     */
    private final Map<String, String> headers = new HashMap<>();
    private Vehicle vehicle;
    private String promotionCode;
    /**
     * Set only by the String constructor; when it is null, the CUSTOM case falls back to
     * url_sub_web_custom.
     */
    private String url;

    /**
     * Every other constructor chains here, so injection always runs before their extra field is
     * set.
     */
    public PanelControllerWeb(Destination destination) {
        AppModule.getAppComponent().inject(this);
        this.destination = destination;
    }

    public PanelControllerWeb(Destination destination, Vehicle vehicle) {
        this(destination);
        this.vehicle = vehicle;
    }

    public PanelControllerWeb(Destination destination, String promotionCode) {
        this(destination);
        this.promotionCode = promotionCode;
    }

    public PanelControllerWeb(Destination destination, Map<String, String> headers) {
        this(destination);
        this.headers.putAll(headers);
    }

    public PanelControllerWeb(String url) {
        this(Destination.CUSTOM);
        this.url = url;
    }

    public static String buildWebUrl(String subUrl) {
        // Example: a base B and the sub path help give B/help; an empty sub path gives B/ with a
        // trailing slash, which isOperatorPage uses.
        return CarSharingApplication.getInstance().getString(R.string.url_web) + "/" + subUrl;
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_web;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_VIEW;
    }

    final boolean isViewBound() {
        return isBound();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected final void onViewBound() {
        if (destination.screen != null) {
            trackingManager.trackScreenView(destination.screen);
        }

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for every page, whether or not the bridge is added.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PanelWebViewClient(this));
        webView.setWebChromeClient(new PanelWebChromeClient(this));

        UserAccount account = sessionManager.getAccount();
        if (destination == Destination.QUICK_ACCESS && account != null) {
            // Because headers is a field, the token stays in the map after this. That is what
            // makes onDestroy refresh the account.
            headers.put("Authorization", "Bearer " + account.getAccessToken());
        }
        String pageUrl = getUrl(account);
        // The bridge is decided before loadUrl, so the decision already covers this first page.
        setBridgeFor(Uri.parse(pageUrl));
        // The extra headers go only with this request; pages reached by following links are
        // requested by the WebView without them.
        webView.loadUrl(pageUrl, headers);

        TopBarView topBar = getTopBar();
        topBar.setStyle(TopBarView.BarStyle.SECONDARY);
        topBar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topBar.setRightButtonType(TopBarView.ButtonType.NONE);
        topBar.setLogoVisible(true);
    }

    @Override
    protected final void onDestroy() {
        // The WebView is touched only while bound. destroy frees it, so it must not be used
        // afterwards.
        if (isBound()) {
            webView.stopLoading();
            webView.destroy();
        }
        // a page opened with the account's token (payment authorization, profile) may have changed the account
        if (headers.containsKey("Authorization") && sessionManager.isLoggedIn()) {
            // The account is refreshed only while someone is logged in, using that session's
            // current token.
            new UserDetailRequest().fetchSelfUserDetail(sessionManager.getAccount().getAccessToken());
        }
    }

    /**
     * Decides where a link of the page opens: web pages stay in the panel, any other scheme (tel:, mailto:,
     * the app's own deep links ...) goes to the app that handles it.
     *
     * @return true when the WebView must not load the url itself
     */
    final boolean openUrlFromWeb(String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            setBridgeFor(uri);
            return false;
        }

        Activity activity = activityProvider.getActivity();
        try {
            // With no current activity the link is dropped without notice, yet true is still
            // returned, so the WebView does not load it either.
            if (activity != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (ActivityNotFoundException e) {
            timber.log.Timber.e(e);
        }
        return true;
    }

    /** Pages of the operator's own site (the scheme and host of url_web). */
    static boolean isOperatorPage(Uri page) {
        // Compares only the scheme and the authority (host, port and any user info),
        // case-insensitively, and ignores the path. A page on the same host over http does not
        // match an https base, and a page without a scheme never matches.
        Uri web = Uri.parse(buildWebUrl(""));
        return web.getScheme().equalsIgnoreCase(page.getScheme()) && web.getAuthority().equalsIgnoreCase(page.getAuthority());
    }

    // The app's bridge ("Android") is there for the operator's own pages only; a change holds from the next page on.
    private void setBridgeFor(Uri page) {
        if (isOperatorPage(page)) {
            // Each call for an operator page adds a new interface object under the same name.
            webView.addJavascriptInterface(new PanelControllerWebAndroidJsInterface(), "Android");
        } else {
            webView.removeJavascriptInterface("Android");
        }
    }

    private String getUrl(UserAccount account) {
        switch (destination) {
            case HELP:
                return buildWebUrl(stringProvider.getString(R.string.url_sub_web_help));
            case IMPRINT:
                return buildWebUrl(stringProvider.getString(R.string.url_sub_web_imprint));
            case INFO:
                return buildWebUrl(stringProvider.getString(R.string.url_sub_web_info));
            case PAYMENT_AUTHORIZATION:
                // Without an account, an empty page is loaded instead of the payment authorization
                // page.
                return account != null ? account.getPaymentAuthorizationUrl() : "about:blank";
            case QUICK_ACCESS:
                return buildWebUrl(stringProvider.getString(R.string.url_sub_web_quick_access));
            case REGISTRATION:
                return buildWebUrl(stringProvider.getString(R.string.url_sub_web_register));
            case REGISTRATION_PROMOTION:
                // The query is appended to the sub path before the base is prefixed, giving
                // base/register-path?promotionCode=code.
                return buildWebUrl(stringProvider.getString(R.string.url_sub_web_register) + "?promotionCode=" + promotionCode);
            case RESTORE_PASSWORD:
                return buildWebUrl(stringProvider.getString(R.string.url_sub_web_restore_password));
            case SAFETY_INSTRUCTIONS:
                return buildWebUrl(stringProvider.getString(R.string.url_sub_web_safety_instructions));
            case TERMS_OF_SERVICE:
                return getTermsUrl();
            case CUSTOM:
            default:
                // A URL from the String constructor wins; a CUSTOM destination built without one
                // falls back to the custom sub page.
                return url != null ? url : buildWebUrl(stringProvider.getString(R.string.url_sub_web_custom));
        }
    }

    // The terms of the vehicle's location in the user's language, else the general terms page.
    private String getTermsUrl() {
        // The location is matched by the vehicle's fleet id through findLocation. Without a
        // vehicle, a matching location, terms in the device language, or a frontend URL, the
        // general terms page is used.
        Location location = vehicle != null ? LocationDataProvider.findLocation(locationProvider.getLocations(), vehicle) : null;
        LatestTerms terms = location != null ? location.getTermsFor(Locale.getDefault().getLanguage()) : null;
        if (terms != null && terms.getFrontendUrl() != null) {
            return terms.getFrontendUrl();
        }
        return buildWebUrl(stringProvider.getString(R.string.url_sub_web_terms_of_service));
    }
}
