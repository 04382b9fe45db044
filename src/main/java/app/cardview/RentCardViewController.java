/*
 * Builds the rent card for a vehicle and starts a rental from it. When the card appears, its
 * header and both floating buttons are hidden. Binding adds a split row of three small tallies,
 * then one action widget chosen by login state. Swiping the button either shows a terms-of-service
 * sheet, whose RentTermsListener continues the rental, or goes straight to the navigation chain.
 * Both routes end in the same open-car request.
 */
package app.cardview;

import android.view.View;

import app.bottomsheet.BottomSheetTermsOfService;
import app.communication.requests.CarReservationHandlingRequest;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelFragment;

import com.wamo.app.R;

public class RentCardViewController extends CardViewControllerBase {
    /**
     * Replaced with a new sheet on every swipe, so it only holds the most recent sheet.
     */
    private BottomSheetTermsOfService termsSheet;

    public RentCardViewController(CardFragment cardFragment, CardViewModel cardViewModel) {
        super(cardFragment, cardViewModel);
    }

    /**
     * Runs when the swipe button completes; the view argument is not used.
     */
    private void onRentStarted(View view) {
        this.termsSheet = new BottomSheetTermsOfService(BottomSheetTermsOfService.OnNext.RENT, this.model.getVehicle(), "ToS");
        // If acceptance is needed, the chain is deferred until the user picks rent on the sheet;
        // otherwise it runs now with sendRentRequest as its final step.
        if (this.termsSheet.isAcceptanceRequired()) {
            this.termsSheet.setListener(new RentTermsListener(this));
            this.bottomSheet.show(this.termsSheet, false);
        } else {
            navigateToChain(CardViewModel.getStaticControllers(), this::sendRentRequest);
        }
    }

    /**
     * Tallies appear in the order added: fuel level, location distance, cost rate.
     */
    private void addSmallTallies(CardWidgetSplitView cardWidgetSplitView) {
        cardWidgetSplitView.addWidget(CardWidgetTally.create(this.context, this.model, CardWidgetTally.Mode.FUEL_LEVEL_SMALL));
        cardWidgetSplitView.addWidget(CardWidgetTally.create(this.context, this.model, CardWidgetTally.Mode.LOCATION_DISTANCE_SMALL));
        cardWidgetSplitView.addWidget(CardWidgetTally.create(this.context, this.model, CardWidgetTally.Mode.COST_RATE_SMALL));
    }

    private void onLoginClicked(View view) {
        this.eventBus.post(new PanelFragment.EventShow(new PanelControllerLogin()));
    }

    private void sendRentRequest() {
        // Builds a fresh request object per call and opens the car from the model's current open
        // model.
        new CarReservationHandlingRequest().openCar(this.model.getOpenModel(), true);
    }

    @Override
    protected final void onAppearing() {
        getFragment().setHeaderVisible(false);
        getFragment().hideFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
        getFragment().hideFloatingButton(CardFragment.FloatingButtonPosition.RIGHT);
    }

    @Override
    protected final void bindAdapter(CardWidgetContainer cardWidgetContainer) {
        // Added before the action button, so the tallies sit above it in the container.
        cardWidgetContainer.addWidget(cardWidgetContainer.createSplitView(this::addSmallTallies));
        CardActionListener cardWidgetButton;
        // Login state is read only at bind time; logging in later does not swap the button until
        // the card binds again.
        if (this.globalSettings.isLoggedIn()) {
            CardWidgetSwipeButton swipeButton = CardWidgetSwipeButton.create(this.context);
            swipeButton.setListener(this::onRentStarted);
            swipeButton.setThumbIcon(R.drawable.icon_vehicle_lock_primary);
            swipeButton.setEnabledText(this.globalStore.getHtmlString(R.string.card_vehicle_detail_button_quick_open));
            cardWidgetButton = swipeButton;
        } else {
            CardWidgetButton button = CardWidgetButton.inflate(this.context);
            // A boolean resource picks between bold and normal primary styling.
            button.setDisplayMode(this.context.getResources().getBoolean(R.bool.card_car_free_login_button_bold) ? CardWidgetButton.DisplayMode.PRIMARY_BOLD : CardWidgetButton.DisplayMode.PRIMARY);
            button.setCaptionRes(R.string.card_vehicle_detail_button_goto_reservation);
            // Logged-out users get a button that posts an event to show the login panel instead of
            // starting a rental.
            button.setOnClickListener(this::onLoginClicked);
            cardWidgetButton = button;
        }
        cardWidgetContainer.addWidget(cardWidgetButton);
    }
}
