/*
 * Builds a card that asks the user to confirm cancelling a car reservation. The card holds a
 * spacer, an info text, and a back button and a confirm button placed side by side in a split
 * view. Back calls notifyCancelled. Confirm starts a reservation cancellation request unless one
 * is already pending. bindAdapter sets the two button fields, addButtons and onProgressChanged
 * read them, and onDestroy clears them.
 */
package app.cardview;

import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;

import com.wamo.app.R;

public class CardCancelReservationController extends CardViewControllerBase {

    private CardWidgetButton cancelButton;
    private CardWidgetButton confirmButton;

    public CardCancelReservationController(CardFragment cardFragment, CardViewModel cardViewModel) {
        super(cardFragment, cardViewModel);
    }

    @Override
    public final void onDestroy() {
        // Dropping the button references keeps them from outliving the card, and onProgressChanged
        // null-checks for exactly this cleared state.
        cancelButton = null;
        confirmButton = null;
        super.onDestroy();
    }

    @Override
    protected final void bindAdapter(CardWidgetContainer container) {
        container.addWidget(CardWidgetSpace.create(context));
        final CardWidgetInfoText descriptionText = CardWidgetInfoText.inflate(context, globalStore.getHtmlString(R.string
                .card_cancel_reservation_alert_info));
        container.addWidget(descriptionText);

        // addButtons reads these fields, so both buttons are created and configured before the
        // split view is built with addButtons as its callback.
        cancelButton = CardWidgetButton.inflate(context);
        cancelButton.setDisplayMode(CardWidgetButton.DisplayMode.ADVERSARY);
        cancelButton.setCaptionRes(R.string.card_cancel_reservation_alert_button_cancel);
        cancelButton.setOnClickListener(this::onBackClicked);

        confirmButton = CardWidgetButton.inflate(context);
        confirmButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        confirmButton.setCaptionRes(R.string.card_cancel_reservation_alert_button_confirm);
        confirmButton.setOnClickListener(this::onCancelConfirmed);

        container.addWidget(container.createSplitView(this::addButtons));
        getUiHelper().addMessage(R.string.url_sub_reservation_end);
    }

    private void addButtons(CardWidgetSplitView splitView) {
        splitView.addWidget(cancelButton);
        splitView.addWidget(confirmButton);
    }

    private void onBackClicked(View view) {
        notifyCancelled();
    }

    private void onCancelConfirmed(View view) {
        // Taps while a cancellation request is still pending do nothing, so repeated taps never
        // start a second request.
        if (!CarReservationHandlingRequest.isRequestPending(context)) {
            new CarReservationHandlingRequest().cancelReservation();
        }
    }

    @Override
    protected final void onProgressChanged(boolean enabled) {
        if (cancelButton != null)
            cancelButton.setEnabled(enabled);
        if (confirmButton != null)
            confirmButton.setEnabled(enabled);
    }
}
