/*
 * Builds a bottom-sheet page that asks the user to accept a location's terms of service before
 * renting or reserving a vehicle. createView registers on the event bus, shows the vehicle's
 * location image and city, and keeps the accept button inactive until the checkbox is ticked.
 * Pressing the button sends an AcceptTermsRequest for the latest terms in the device language. The
 * answer arrives as a UserAccountResponse on the main thread: success stores the updated account,
 * calls the listener chosen by OnNext and closes the sheet, while failure re-enables the button.
 * isAcceptanceRequired lets callers check beforehand whether this page is needed, and onDetach
 * undoes the registration.
 */
package app.bottomsheet;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.communication.events.UserAccountResponse;
import app.communication.requests.AcceptTermsRequest;
import app.data.models.Vehicle;
import app.di.AppModule;
import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.StringResourceProvider;
import app.model.CustomerConsents;
import app.model.LatestTerms;
import app.model.Location;
import app.model.UserAccount;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;
import app.panelview.PanelWidgetButton;
import app.util.ui.CustomTextView;

import com.bumptech.glide.Glide;
import com.wamo.app.R;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BottomSheetTermsOfService extends BottomSheetContent {
    /**
     * Chooses which listener callback runs after the terms are accepted.
     */
    public enum OnNext {
        RESERVE,
        RENT
    }

    protected EventBus eventBus;
    protected BottomSheetController controller;
    protected StringResourceProvider strings;
    protected Context context;
    protected LocationDataProvider locationProvider;
    protected SessionManager session;

    private PanelWidgetButton acceptButton;
    private ImageView locationIcon;

    private BottomSheetTermsOfService.OnNext onNext;
    /**
     * Identity of this content; the base class uses it for equality and hashing.
     */
    private String contentKey;
    private Vehicle vehicle;

    /**
     * Set through setListener; onAcceptTermsResponse calls it on success, so it must be set before
     * a successful response arrives.
     */
    private RentOrReserveListener listener = null;

    public BottomSheetTermsOfService(BottomSheetTermsOfService.OnNext onNext, Vehicle vehicle, String contentKey) {
        AppModule.getAppComponent().inject(this);
        this.onNext = onNext;
        this.vehicle = vehicle;
        this.contentKey = contentKey;
    }

    @Override
    final View createView(Context context, ViewGroup rootView) {
        // Paired with the unregister call in onDetach; while registered, onAcceptTermsResponse
        // receives UserAccountResponse events posted on the bus.
        eventBus.register(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sheet_content_terms_of_service, rootView, false);

        List<Location> locations = locationProvider.getLocations();
        // The location matched to the vehicle may be null, in which case the icon and caption stay
        // as inflated.
        Location myLocation = LocationDataProvider.findLocation(locations, vehicle);

        locationIcon = view.findViewById(R.id.location_icon);

        CustomTextView locationCaption = view.findViewById(R.id.location_caption);
        LinearLayout termsButton = view.findViewById(R.id.button_terms_of_service);
        CheckBox acceptTermsCheckbox = view.findViewById(R.id.checkbox);
        CustomTextView termsCaption = view.findViewById(R.id.checkbox_text);
        acceptButton = view.findViewById(R.id.button_accept);

        //Load image icon
        if (myLocation != null) {
            Glide.with(context)
                    .load(myLocation.getImageUrl())
                    .into(locationIcon);
            locationCaption.setText(myLocation.getCity());
        }

        termsCaption.setText(Html.fromHtml(strings.getHtmlString(R.string.card_terms_of_service_checkbox_info)));

        termsButton.setOnClickListener(this::showTermsOfService);
        // Ticking the checkbox switches the accept button to primary, and unticking switches it
        // back to inactive.
        acceptTermsCheckbox.setOnCheckedChangeListener(this::updateAcceptButton);

        List<Location> locationList = locationProvider.getLocations();
        String language = Locale.getDefault().getLanguage();
        Location location = LocationDataProvider.findLocation(locationList, vehicle);
        UserAccount account = session.getAccount();
        // Terms are picked by the device's language code, for example "de" for a German locale;
        // the terms and account captured here are the ones sent when the button is pressed.
        LatestTerms latestTerms = location.getTermsFor(language);
        acceptButton.applyMode(PanelWidgetButton.DisplayMode.PRIMARY); // Enable accept button
        acceptButton.applyMode(PanelWidgetButton.DisplayMode.INACTIVE_PRIMARY); // Disable by default
        acceptButton.setOnClickListener(button -> acceptTerms(latestTerms, account, button));

        return view;
    }

    private void showTermsOfService(View view) {
        // Posts an event asking a panel to show the web page of the terms for this vehicle.
        new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.TERMS_OF_SERVICE, vehicle)).post();
    }

    private void updateAcceptButton(CompoundButton checkbox, boolean isChecked) {
        acceptButton.applyMode(isChecked ? PanelWidgetButton.DisplayMode.PRIMARY : PanelWidgetButton.DisplayMode.INACTIVE_PRIMARY);
    }

    private void acceptTerms(LatestTerms latestTerms, UserAccount account, View view) {
        new AcceptTermsRequest().acceptTerms(latestTerms.getTemplateVersionId(), account.getLocationId());
        // Goes inactive right after sending; a failed UserAccountResponse switches it back to
        // primary.
        acceptButton.applyMode(PanelWidgetButton.DisplayMode.INACTIVE_PRIMARY);
    }

    @NonNull
    @Override
    final String getContentKey() {
        return contentKey;
    }

    public final void setListener(RentOrReserveListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        eventBus.unregister(this);
        // Clears any pending or shown image load for the location icon.
        Glide.with(context).clear(locationIcon);
    }

    /**
     * Returns true only when the vehicle's location requires terms, has terms in the device
     * language, and no consent on the account matches. A consent matches when its language equals
     * the device language, its location id equals the account's location id, and its template
     * version id appears among the location's latest terms. Example: device language "en", account
     * location 7, consent ("en", 7, version 12), latest terms containing 12, so the result is
     * false.
     */
    public final boolean isAcceptanceRequired() {
        List<Location> locationList = locationProvider.getLocations();
        Location location = LocationDataProvider.findLocation(locationList, vehicle);
        String language = Locale.getDefault().getLanguage();
        UserAccount account = session.getAccount();
        if (location != null && location.isTermsRequired() && location.hasTermsFor(language)) {
            Location myLocation = LocationDataProvider.findLocation(locationList, vehicle);
            String myLanguage = Locale.getDefault().getLanguage();
            boolean hasAccepted = false;

            // The outer loop stops at the first matching consent; the inner break only leaves the
            // loop over the terms.
            for (CustomerConsents consent : account.getConsents()) {
                if (consent.getTemplateVersionLanguageCode().equals(myLanguage) && consent.getCustomerConsentLocationId() == account.getLocationId()) {
                    for (LatestTerms terms : myLocation.getLatestTerms()) {
                        if (terms.getTemplateVersionId() == consent.getTemplateVersionId()) {
                            hasAccepted = true;
                            break;
                        }
                    }
                }
                if (hasAccepted) break;
            }
            return !hasAccepted;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAcceptTermsResponse(UserAccountResponse response) {
        if (response.getSucceeded()) {
            session.setAccount(response.account); // the account now holds the new consent
            // RESERVE maps to onReserve and RENT to onRent; the sheet closes after the listener
            // has run.
            if (onNext == OnNext.RENT) listener.onRent();
            else if (onNext == OnNext.RESERVE) listener.onReserve();
            controller.close();
        } else acceptButton.applyMode(PanelWidgetButton.DisplayMode.PRIMARY); // Reenable
    }
}
