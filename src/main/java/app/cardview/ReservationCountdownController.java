/*
 * Shows the reserved vehicle before check-in: tallies, a countdown, the vehicle location, buttons
 * to proceed or cancel, and an optional greet floating button. Proceeding clears earlier
 * before-open answers and runs the model's static controller chain. When the chain completes, the
 * open-car request is sent with the open model. A reservation time-change event whose model has no
 * reservation marks this card completed.
 */
package app.cardview;

import android.view.View;

import androidx.annotation.NonNull;

import app.communication.requests.CarReservationHandlingRequest;

import com.wamo.app.R;

public class ReservationCountdownController extends CardViewControllerBase
{
    public ReservationCountdownController(@NonNull CardFragment adapter, @NonNull CardViewModel model)
    {
        super(adapter, model);

        adapter.setHeaderVisible(true);

        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.RIGHT);

        // Greet is offered only when a vehicle exists, the vehicle reports greet support and the
        // honk button is enabled in configuration.
        if (this.model.getVehicle() != null &&
          this.model.getVehicle().isGreetSupported() &&
          context.getResources().getBoolean(R.bool.config_honk_button_enabled))
        {
            CardViewFloatingButton button = adapter.showFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
            button.showText(R.string.card_reservation_countdown_button_greet);
            button.setOnClickListener(this::onGreetClicked);
        }
    }

    @Override
    protected final void bindAdapter(@NonNull final CardWidgetContainer builder)
    {
        builder.createScrollView(view -> populateWidgets(builder, view));
    }

    private void addVehicleTallies(@NonNull final CardWidgetSplitView split)
    {
        split.insertWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.VEHICLE_NAME), 0);
        split.insertWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.VEHICLE_TYPE), 1);
    }

    private void populateWidgets(@NonNull final CardWidgetContainer builder, @NonNull final CardWidgetScrollView view)
    {
        view.addWidget(builder.createSplitView(this::addVehicleTallies));

        view.addWidget(CardWidgetReservationCountDown.inflate(context, model));
        view.addWidget(CardWidgetLocation.inflate(context, model.getVehicle(), true));

        CardWidgetButton right = CardWidgetButton.inflate(context);
        right.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        right.setCaptionRes(R.string.card_reservation_countdown_button_next);
        right.setOnClickListener(this::onNextClicked);

        CardWidgetButton left = CardWidgetButton.inflate(context);
        left.setCaption(globalStore.getHtmlString(R.string.card_reservation_countdown_button_cancel));
        left.setDisplayMode(CardWidgetButton.DisplayMode.ADVERSARY);
        left.setOnClickListener(this::onCancelClicked);

        view.addWidget(builder.createSplitView((split) -> addButtons(left, right, split)));
    }

    private void onNextClicked(@NonNull final View view)
    {
        // Clicks are ignored while the controller is disabled.
        if (isEnabled())
        {
            // Answers are cleared first so none from an earlier pass through the chain carry over.
            model.getBeforeOpenQuestionnaire().clearAnswers();

            // sendCheckIn runs as the chain's completion callback. The open model it sends may
            // have been filled by controllers in the chain, such as add-ons accepted on the open
            // card.
            navigateToChain(CardViewModel.getStaticControllers(), this::sendCheckIn);
        }
    }

    private void onCancelClicked(@NonNull final View view)
    {
        navigateTo(CardCancelReservationController.class);
    }

    private void onGreetClicked(@NonNull final View view)
    {
        new CarReservationHandlingRequest().greetCar(model.getReservation().getId());
    }

    private void sendCheckIn()
    {
        new CarReservationHandlingRequest().openCar(model.getOpenModel(), false);
    }

    private static void addButtons(@NonNull CardWidgetButton left, @NonNull CardWidgetButton right,
                                   @NonNull final CardWidgetSplitView split)
    {
        // Order decides placement: the cancel button goes first and the next button second.
        split.addWidget(left);
        split.addWidget(right);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onTimeChanged(CardViewModel.EventReservationTimeChanged event)
    {
        // Completes the card when the event's model no longer holds a reservation. Events that
        // still carry a reservation are ignored.
        if (event.model.getReservation() == null)
        {
            notifyCompleted();
        }
    }
}
