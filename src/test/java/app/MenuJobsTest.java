/*
 * Robolectric tests that drive MainActivity the way a user would. They open the side menu, log in,
 * tap menu entries, and then check what the slide-in panel shows, what its WebView loaded and
 * which intents the activity started. Each test gets a fresh app from AppRule, and most dismiss
 * the first-launch tutorial with a back press before starting. The helpers at the bottom find
 * views by their shown text, tap the nearest clickable ancestor, and then idle the main looper so
 * that panel animations finish before the next assertion. The backend's request log, read through
 * app.backend, shows which calls the app made.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.wamo.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    private static final String WEB = "http://localhost:18080/web/";

    /**
     * Gives each test a started app and the backend whose recorded requests some tests inspect.
     */
    @Rule
    public AppRule app = new AppRule();

    // J32
    @Test
    public void menuOffersAccountItemsByLoginState() {
        MainActivity main = startPastTutorial();
        openMenu(main);
        // texts() collects only shown, non-empty TextViews in tree order, so this checks both
        // which entries appear and their order.
        assertEquals(List.of("Log in", "Register", "Introduction", "FAQ", "Info", "Imprint"), texts(menuList(main)));

        login(main); // back on the menu, now for the logged-in user
        assertEquals("Hello Erika", text(main, R.id.greeting));
        assertEquals("Credit: 1500", text(main, R.id.credit));
        // Logging in swaps Log in and Register for Profile and My rentals, and adds Log out at the
        // end.
        assertEquals(List.of("Profile", "My rentals", "Introduction", "FAQ", "Info", "Imprint", "Log out"), texts(menuList(main)));

        tap(menuList(main), "Log out");
        assertEquals(List.of("Log in", "Register", "Introduction", "FAQ", "Info", "Imprint"), texts(menuList(main)));
    }

    // J30
    @Test
    public void historyListsEndedRentalsNewestFirstAndExpandsOnTap() {
        MainActivity main = startPastTutorial();
        login(main);
        openMenu(main);
        tap(menuList(main), "My rentals");
        ViewGroup list = panel(main).findViewById(R.id.recycler_view);
        // The history loads asynchronously, so the test waits until the list holds three child
        // views; the assertions below read only children 1 and 2.
        AppRule.await(() -> list.getChildCount() == 3);
        assertTrue(app.backend.requests().toString().contains("POST /users/7/reservations/history"));
        assertEquals("B-WC 14", text(list.getChildAt(1), R.id.label_vehicle));
        assertEquals("B-WM 13", text(list.getChildAt(2), R.id.label_vehicle));

        View row = list.getChildAt(2);
        // Rows start collapsed; clicking the row shows its expanded container with the cost and
        // start address.
        assertFalse(row.findViewById(R.id.container_expanded).isShown());
        row.performClick();
        assertTrue(row.findViewById(R.id.container_expanded).isShown());
        assertEquals("6.25 €", text(row, R.id.label_cost));
        assertEquals("Karl-Liebknecht-Straße 5, 10178 Berlin", text(row, R.id.label_address_start));
        // The hours go past 24 rather than rolling over into days, so 26 hours and 2 minutes reads
        // as 26:02:00.
        assertEquals("26:02:00", text(list.getChildAt(1), R.id.label_duration)); // a rental of more than a day
    }

    // J33: the menu's web pages load their configured URL; the profile page goes with the user's token
    @Test
    public void webPanelsLoadConfiguredPages() {
        MainActivity main = startPastTutorial();
        openMenu(main);
        tap(menuList(main), "FAQ");
        assertEquals(WEB + "faq", shadowOf(webView(main)).getLastLoadedUrl());

        // Back closes the panel, and idling lets that finish before login() opens the menu again.
        main.onBackPressed();
        AppRule.idle();
        login(main);
        openMenu(main);
        tap(menuList(main), "Profile");
        assertEquals(WEB + "profile", shadowOf(webView(main)).getLastLoadedUrl());
        // Only the Bearer prefix is checked, because the token itself comes from the backend at
        // login.
        assertTrue(shadowOf(webView(main)).getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));
    }

    // J33: web links stay in the panel, other schemes go to the app that handles them
    @Test
    public void webLinksOtherThanHttpLeaveThePanel() {
        MainActivity main = startPastTutorial();
        openMenu(main);
        tap(menuList(main), "Info");
        WebView web = webView(main);
        // False means the WebView loads the link itself; true means the app took over, here by
        // starting the ACTION_VIEW intent read next.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WEB + "info/more"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+4930123"));
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("tel:+4930123", out.getDataString());
    }

    // J33: the app's bridge and the camera are for the operator's own pages, not for a page of another site
    @Test
    public void onlyOperatorPagesGetBridgeAndCamera() {
        MainActivity main = startPastTutorial();
        openMenu(main);
        tap(menuList(main), "Register");
        WebView web = webView(main);
        // "Android" is the name of the JavaScript interface; the page is on the configured origin,
        // so the interface is present.
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
        assertEquals("granted", askForCamera(web, "http://localhost:18080/"));

        // A page of another site still loads in the panel, but the interface is removed and a
        // camera request is denied.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.net/news"));
        assertNull(shadowOf(web).getJavascriptInterface("Android"));
        assertEquals("denied", askForCamera(web, "https://example.net/"));

        // Going back to a configured page adds the interface again.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WEB + "register"));
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
    }

    // J33: the page's file input opens the chooser; the picked file goes back to the page
    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void webFileChooserHandsPickedFileToPage() {
        MainActivity main = startPastTutorial();
        openMenu(main);
        tap(menuList(main), "Register");
        WebView web = webView(main);
        // This is a one-element array so that the lambda can store the uris; handed[0] stays null
        // until the page's callback runs.
        Uri[][] handed = new Uri[1][];
        ValueCallback<Uri[]> page = uris -> handed[0] = uris;
        // Returning true tells the WebView that the app will answer through the callback.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, new PickImage()));

        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/picked.jpg");
        // Delivering the result as the chooser would makes the shadow's parseResult turn it into
        // the one-element array the page receives.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, handed[0][0]);
    }

    // J34: the panel top bar's call button: hotline of the user's location, else the configured one
    @Test
    public void supportDialogCallsHotlineOfUsersLocationElseConfigured() {
        MainActivity main = startPastTutorial();
        Dialog dialog = openSupport(main);
        tap(dialog.getWindow().getDecorView(), "Call support");
        assertEquals(Uri.parse("tel:+4930123456"), shadowOf(main).getNextStartedActivity().getData());

        tap(dialog.getWindow().getDecorView(), "Close");
        main.onBackPressed();
        AppRule.idle();
        login(main);
        dialog = openSupport(main);
        // Choosing e-mail both sends the mailto intent and closes the dialog.
        tap(dialog.getWindow().getDecorView(), "Write an e-mail");
        assertEquals(Uri.parse("mailto:support@example.com"), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
    }

    // J34: FAQ in the support dialog opens the web help page
    @Test
    public void supportDialogFaqOpensHelpPage() {
        MainActivity main = startPastTutorial();
        Dialog dialog = openSupport(main);
        tap(dialog.getWindow().getDecorView(), "FAQ");
        assertFalse(dialog.isShowing());
        assertEquals(WEB + "faq", shadowOf(webView(main)).getLastLoadedUrl());
    }

    // J35
    @Test
    public void shareSendsReferralCodeAndLink() {
        MainActivity main = startPastTutorial();
        openMenu(main);
        // While logged out the share button is not shown.
        assertFalse(main.findViewById(R.id.button_share).isShown());
        login(main);
        openMenu(main);
        main.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started activity is a chooser, and the ACTION_SEND intent rides inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The code ERIKA7 appears twice, once as plain text and once as the promotionCode
        // parameter of the register page link.
        assertEquals("Ride with Wamo! Register with my code ERIKA7: " + WEB + "register?promotionCode=ERIKA7",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // J36: first launch only; logged out it offers login and registration
    @Test
    public void tutorialShowsOnFirstLaunchOnly() {
        // Unlike startPastTutorial, this keeps the first-launch tutorial up, with its pager of
        // four pages.
        MainActivity main = app.start();
        ViewPager pages = panel(main).findViewById(R.id.container_pages);
        assertNotNull(pages);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.container_login).isShown());
        tap(panel(main), "Register");
        assertEquals(WEB + "register", shadowOf(webView(main)).getLastLoadedUrl());

        // After a restart the pager is absent, so the first launch is remembered across the
        // restart.
        MainActivity again = app.restart();
        assertNull(panel(again).findViewById(R.id.container_pages));
    }

    // J36: from the menu when logged in: Next through the pages, then back to the map
    @Test
    public void tutorialFromMenuPagesThroughWithNext() {
        MainActivity main = startPastTutorial();
        login(main);
        openMenu(main);
        tap(menuList(main), "Introduction");
        ViewPager pages = panel(main).findViewById(R.id.container_pages);
        assertFalse(main.findViewById(R.id.container_login).isShown());
        // Three taps on Next move from page 0 to page 3, the last of the four.
        for (int page = 1; page <= 3; page++) {
            tap(panel(main), "Next");
        }
        assertEquals(3, pages.getCurrentItem());
        // After the last page the panel closes by itself, which the test waits for.
        AppRule.await(() -> panel(main).findViewById(R.id.container_pages) == null);
    }

    // ------------------------------------------------------------------------------------------ the user's steps

    private MainActivity startPastTutorial() {
        // On first launch the tutorial is up; the back press dismisses it.
        MainActivity main = app.start();
        main.onBackPressed();
        settle();
        return main;
    }

    private static void openMenu(MainActivity main) {
        // The menu button is found by its tag within the top bar, not by an id.
        main.findViewById(R.id.topbar_main).findViewWithTag("bar_button_left").performClick();
        settle();
    }

    /** Logs in through the menu's login panel. */
    private static void login(MainActivity main) {
        openMenu(main);
        tap(menuList(main), "Log in");
        // EditTexts are collected depth-first, so the e-mail field must come before the password
        // field in the layout.
        List<EditText> inputs = new ArrayList<>();
        collect(panel(main), EditText.class, inputs);
        inputs.get(0).setText("user@example.com");
        inputs.get(1).setText("secret1");
        panel(main).findViewById(R.id.button_login).performClick();
        // The test waits for both conditions, because the session can be stored before the login
        // panel has gone.
        AppRule.await(() -> CarSharingApplication.getSessionStore().isLoggedIn() && panel(main).findViewById(R.id.button_login) == null);
        settle();
    }

    /** The nearby list from the map, then its top bar's call button. */
    private static Dialog openSupport(MainActivity main) {
        main.findViewById(R.id.nav_button_nearby).performClick();
        settle();
        main.findViewById(R.id.topbar_panel).findViewWithTag("bar_button_right").performClick();
        settle();
        // The assertion that follows fails the test at once if the call button opened no dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Runs the panel's slide animations to their end. */
    private static void settle() {
        // Gives 500 ms of main-looper time; an animation longer than that would leave views
        // mid-slide.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static View panel(MainActivity main) {
        return main.findViewById(R.id.panel_content_container);
    }

    private static View menuList(MainActivity main) {
        return panel(main).findViewById(R.id.button_list);
    }

    private static WebView webView(MainActivity main) {
        return panel(main).findViewById(R.id.web_view);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the clickable view that shows the text. */
    private static void tap(View root, String text) {
        View view = Screen.find(root, text);
        // On failure, the message includes Screen.describe's listing of the tree.
        assertNotNull("no view shows " + text + " in\n" + Screen.describe(root), view);
        // The matched label is often a child of the clickable row, so the loop climbs to the first
        // clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** A page of this origin asks for the camera; what the app answers. */
    private static String askForCamera(WebView web, String origin) {
        // The answer stays "none" if the client neither grants nor denies.
        String[] answer = {"none"};
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answer[0] = "granted"; }
            @Override public void deny() { answer[0] = "denied"; }
        });
        // Idling lets the answer through if the client posts it to the main looper.
        AppRule.idle();
        return answer[0];
    }

    /**
     * Visits each view before its children, so the list follows layout order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Buttons are TextViews too, so button labels count; hidden and empty views are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The WebView provider's parsing of the chooser's result, which Robolectric lacks: the picked file's uri. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Returns null when the chooser was cancelled or returned no uri, and a one-element
            // array holding the data uri otherwise.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    /** What a page's &lt;input type="file" accept="image/*"&gt; hands to the chrome client. */
    private static final class PickImage extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
