/*
 * Shows a card asking whether to keep or cancel a reservation, with an info text and two buttons
 * side by side: a primary one to continue and an adversary one to cancel. bindAdapter creates the
 * widgets and keeps both buttons in fields, so that onProgressChanged can enable or disable them
 * and onDestroy can clear them. Continue only reports the card as cancelled through the base
 * class, while the cancel button starts a reservation cancel request.
 */
package app.cardview;

import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;

import com.wamo.app.R;

public class CancelReservationController extends CardViewControllerBase {
    private CardWidgetButton primaryButton;
    private CardWidgetButton adversaryButton;

    public CancelReservationController(CardFragment fragment, CardViewModel model) {
        super(fragment, model);
    }

    /**
     * Invoked by createSplitView; the primary button is added before the adversary button, which
     * sets their order in the split view.
     */
    private void addButtons(CardWidgetSplitView splitView) {
        splitView.addWidget(primaryButton);
        splitView.addWidget(adversaryButton);
    }

    @Override
    public final void onDestroy() {
        primaryButton = null;
        adversaryButton = null;
        super.onDestroy();
    }

    @Override
    protected final void bindAdapter(CardWidgetContainer adapter) {
        adapter.addWidget(CardWidgetSpace.create(context));
        CardWidgetInfoText cardWidgetInfoText =
                CardWidgetInfoText.inflate(context, globalStore.getHtmlString(R.string.card_after_open_check_cancel_alert_info));
        adapter.addWidget(cardWidgetInfoText);
        primaryButton = CardWidgetButton.inflate(context);
        primaryButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        primaryButton.setCaptionRes(R.string.card_after_open_check_cancel_alert_button_continue);
        primaryButton.setOnClickListener((view) -> this.onContinueClick(view));
        adversaryButton = CardWidgetButton.inflate(context);
        adversaryButton.setDisplayMode(CardWidgetButton.DisplayMode.ADVERSARY);
        adversaryButton.setCaptionRes(R.string.card_after_open_check_cancel_alert_button_cancel);
        adversaryButton.setOnClickListener((view) -> this.onCancelReservationClicked(view));
        adapter.addWidget(adapter.createSplitView((splitView) -> this.addButtons(splitView)));
        getUiHelper().addMessage(R.string.url_sub_reservation_end);
    }

    @Override
    protected final void onProgressChanged(boolean enabled) {
        // Both buttons are null before bindAdapter runs and after onDestroy, so each one is
        // checked.
        if (primaryButton != null) {
            primaryButton.setEnabled(enabled);
        }

        if (adversaryButton != null) {
            adversaryButton.setEnabled(enabled);
        }
    }

    private void onCancelReservationClicked(View view) {
        // A tap while an earlier cancel request is still pending sends nothing, so repeated taps
        // do not issue duplicate cancel requests.
        if (!CarReservationHandlingRequest.isRequestPending(context)) {
            new CarReservationHandlingRequest()
                    .cancelReservation();
        }
    }

    private void onContinueClick(View view) {
        notifyCancelled();
    }
}
