/*
 * Builds the vehicle detail card: a close button row, then a scroll view with name and type
 * tallies, fuel plus either cost-rate or distance tallies, an optional location widget, and a
 * quick-open and reservation button row. Reserve and quick-open both require the controller to be
 * enabled, stop with an error dialog for blocked users, show the terms sheet when acceptance is
 * required, and otherwise start a controller chain whose finish callback sends the reservation or
 * open request. The reservation button's role depends on login state and on the reserved vehicle
 * delivered through a callback.
 */
package app.cardview;

import android.app.Dialog;
import android.view.View;

import app.AppHelper;
import app.bottomsheet.BottomSheetTermsOfService;
import app.communication.requests.CarReservationHandlingRequest;
import app.data.models.Vehicle;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelFragment;
import app.view.InfoPromptBuilder;

import com.wamo.app.R;

/**
 * Implementation of [CardViewControllerBase] for [Vehicle] information
 */
public class VehicleCardViewController extends CardViewControllerBase {
    private BottomSheetTermsOfService termsSheet;

    public VehicleCardViewController(CardFragment cardFragment, CardViewModel cardViewModel) {
        super(cardFragment, cardViewModel);
        // Header and floating buttons are set up as soon as the controller is constructed, before
        // any widgets are bound.
        cardFragment.setHeaderVisible(true);
        cardFragment.hideFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
        cardFragment.hideFloatingButton(CardFragment.FloatingButtonPosition.RIGHT);
    }

    private void onReserveClicked(View view) {
        this.trackingManager.trackReservationButtonTapped();
        startReservation();
    }

    private void addReservationButton(CardWidgetButton cardWidgetButton, CardWidgetSplitView cardWidgetSplitView, Vehicle vehicle) {
        // A null result or the vehicle shown on this card lets the user reserve it; any other
        // vehicle turns the button into a link to that vehicle.
        if (vehicle == null || vehicle.equals(this.model.getVehicle())) {
            cardWidgetButton.setCaptionRes(R.string.card_vehicle_detail_button_reserve);
            cardWidgetButton.setOnClickListener(this::onReserveClicked);
            cardWidgetButton.setEnabled(true);
            cardWidgetButton.setClickable(true);
            cardWidgetSplitView.setSeparatorVisible(false, 0);
            // The config flag picks an even 0.5/0.5 split or weights 1 and 0 for the two buttons.
            if (this.context.getResources().getBoolean(R.bool.config_reservation_enabled)) {
                cardWidgetSplitView.setWeights(0.5f, 0.5f);
            } else {
                cardWidgetSplitView.setWeights(1.0f, 0.0f);
            }
        } else {
            cardWidgetButton.setCaptionRes(R.string.card_vehicle_detail_button_goto_reservation);
            cardWidgetButton.setOnClickListener(view -> onVehicleClicked(vehicle, view));
            cardWidgetButton.setEnabled(true);
            cardWidgetButton.setClickable(true);
        }
    }

    private void addQuickOpenButtons(CardWidgetSplitView cardWidgetSplitView) {
        CardWidgetButton quickOpenButton = CardWidgetButton.inflate(this.context);
        quickOpenButton.setCaptionRes(R.string.card_vehicle_detail_button_quick_open);
        boolean reservationEnabled = this.context.getResources().getBoolean(R.bool.config_reservation_enabled);
        // The same config flag decides which button is primary at this point; the logged-out path
        // below may change the reservation button's mode again.
        quickOpenButton.setDisplayMode(reservationEnabled ? CardWidgetButton.DisplayMode.SECONDARY : CardWidgetButton.DisplayMode.PRIMARY);
        quickOpenButton.setOnClickListener(this::onRentClicked);
        CardWidgetButton reservationButton = CardWidgetButton.inflate(this.context);
        reservationButton.setDisplayMode(reservationEnabled ? CardWidgetButton.DisplayMode.PRIMARY : CardWidgetButton.DisplayMode.SECONDARY);
        cardWidgetSplitView.addWidget(quickOpenButton);
        cardWidgetSplitView.addWidget(reservationButton);
        cardWidgetSplitView.setSeparatorVisible(true, 0);
        // These starting weights hold until the logged-in callback replaces them in
        // addReservationButton.
        cardWidgetSplitView.setWeights(0.0f, 1.0f);
        // The early return keeps the login setup below for logged-out users only.
        if (this.globalSettings.isLoggedIn()) {
            this.globalSettings.loadReservedVehicle(vehicle -> addReservationButton(reservationButton, cardWidgetSplitView, vehicle));
            return;
        }
        // For logged-out users the reservation button opens login, shown bold only when the
        // resource flag is set.
        reservationButton.setDisplayMode(this.context.getResources().getBoolean(R.bool.card_car_free_login_button_bold) ? CardWidgetButton.DisplayMode.PRIMARY_BOLD : CardWidgetButton.DisplayMode.PRIMARY);
        reservationButton.setCaptionRes(R.string.card_vehicle_detail_button_goto_reservation);
        reservationButton.setOnClickListener(this::onLoginClicked);
    }

    private void addCarWidgets(CardWidgetContainer cardWidgetContainer, CardWidgetScrollView cardWidgetScrollView) {
        cardWidgetScrollView.addWidget(cardWidgetContainer.createSplitView(this::addVehicleTallies));

        // The cost-rate tally and the location widget both depend on whether the vehicle has a
        // time price.
        boolean hasDescription = !AppHelper.isNullOrEmpty(this.model.getVehicle().getTimePrice());
        cardWidgetScrollView.addWidget(cardWidgetContainer.createSplitView(splitView -> addTallies(hasDescription, splitView)));

        if (this.context.getResources().getBoolean(R.bool.config_card_address_widget_enabled)) {
            cardWidgetScrollView.addWidget(CardWidgetLocation.inflate(this.context, this.model.getVehicle(), hasDescription));
        }

        cardWidgetScrollView.addWidget(cardWidgetContainer.createSplitView(this::addQuickOpenButtons));
    }

    private void onVehicleClicked(Vehicle vehicle, View view) {
        this.trackingManager.trackReservationButtonTapped();
        // Another vehicle is shown by posting an event rather than by navigating within this card.
        this.eventBus.post(new CardFragment.EventShowVehicle(vehicle));
    }

    private void addTallies(boolean hasDescription, CardWidgetSplitView cardWidgetSplitView) {
        CardWidgetTally.Mode mode;
        cardWidgetSplitView.addWidget(CardWidgetTally.create(this.context, this.model, CardWidgetTally.Mode.FUEL_LEVEL));
        if (hasDescription) {
            mode = CardWidgetTally.Mode.COST_RATE;
        } else {
            mode = CardWidgetTally.Mode.LOCATION_DISTANCE;
        }
        cardWidgetSplitView.addWidget(CardWidgetTally.create(this.context, this.model, mode));
    }

    private void onLoginClicked(View view) {
        // Login opens a panel through the event bus, not through the card navigator.
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerLogin()));
    }

    private void addVehicleTallies(CardWidgetSplitView cardWidgetSplitView) {
        cardWidgetSplitView.addWidget(CardWidgetTally.create(this.context, this.model, CardWidgetTally.Mode.VEHICLE_NAME));
        cardWidgetSplitView.addWidget(CardWidgetTally.create(this.context, this.model, CardWidgetTally.Mode.VEHICLE_TYPE));
    }

    private void onRentClicked(View view) {
        startRental();
    }

    private void addCloseButton(CardWidgetSplitView cardWidgetSplitView) {
        cardWidgetSplitView.insertWidget(CardWidgetNavigationButton.inflate(this.context, getFragment(), CardWidgetNavigationButton.Mode.CLOSE), 1);
    }

    /**
     * termsSheet must already be set by startReservation or startRental before this runs.
     */
    private void showTerms() {
        this.termsSheet.setListener(new VehicleTermsListener(this));
        this.bottomSheet.show(this.termsSheet, false);
    }

    final void startReservation() {
        if (isEnabled()) {
            // A fresh terms sheet is built for each attempt; the blocked check comes first, so
            // blocked users never see the terms.
            termsSheet = new BottomSheetTermsOfService(BottomSheetTermsOfService.OnNext.RESERVE, this.model.getVehicle(), "ToS");
            if (this.globalSettings.isUserBlocked()) {
                showBlockedError();
            } else if (this.termsSheet.isAcceptanceRequired()) {
                showTerms();
            } else {
                setProgressing(true);
                // Progress is switched on before the duration picker chain starts; the reservation
                // request is sent only from the chain's finish callback.
                navigateToChain(this.model.getDurationPickerControllers(), this::sendReservationRequest);
            }
        }
    }

    final void startRental() {
        // Tracking runs before the enabled check, so quick-open taps are counted even while the
        // controller is disabled.
        this.trackingManager.trackQuickOpenButtonTapped();
        if (isEnabled()) {
            this.termsSheet = new BottomSheetTermsOfService(BottomSheetTermsOfService.OnNext.RENT, this.model.getVehicle(), "ToS");
            if (this.globalSettings.isUserBlocked()) {
                showBlockedError();
            } else if (this.termsSheet.isAcceptanceRequired()) {
                showTerms();
            } else {
                setProgressing(true);
                // Rental uses the static controller chain and sends the open request when that
                // chain finishes.
                navigateToChain(CardViewModel.getStaticControllers(), this::sendRentRequest);
            }
        }
    }

    private void showBlockedError() {
        new InfoPromptBuilder(this.appComponent.getActivity(), this.context.getResources().getString(R.string.alert_error_title), this.globalStore.formatString(R.string.error_message_user_blocked).replaceBlockReason(this.globalSettings.getBlockedInfo()).toString()).setPositiveButton(R.string.alert_error_button_dismiss, Dialog::dismiss).build().show();
    }

    private void sendRentRequest() {
        new CarReservationHandlingRequest().openCar(this.model.getOpenModel(), true);
    }

    private void sendReservationRequest() {
        new CarReservationHandlingRequest().createReservation(this.model.getCreateModel());
    }

    @Override
    protected final void bindAdapter(CardWidgetContainer cardWidgetContainer) {
        // The split view is registered by hand because createSplitView does not register it,
        // unlike createScrollView.
        cardWidgetContainer.addWidget(cardWidgetContainer.createSplitView(this::addCloseButton));
        cardWidgetContainer.createScrollView(scrollView -> addCarWidgets(cardWidgetContainer, scrollView));
    }
}
