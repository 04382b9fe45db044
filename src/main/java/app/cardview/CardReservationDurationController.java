/*
 * Shows a card where the user picks a reservation duration and then either closes the card or
 * first shows a cost info screen. bindAdapter builds the widgets, with the picker, its next
 * button, an info text and a split view of back/next buttons in one scroll view, and then hides
 * the cost part. Both next buttons lead to confirmDuration, which stores the picked seconds in the
 * create model. The cost screen only hides the picker widgets, so the picked value survives going
 * back. The widget fields are null before content is added and after onDestroy.
 */
package app.cardview;

import android.view.View;

import com.wamo.app.R;

/**
 * Lets the user pick a reservation duration.
 * - Always start with the duration picker.
 * - When the cost info screen is displayed, the widgets of the duration picker are kept and
 * hidden from view.
 */
public class CardReservationDurationController extends StackedCardViewController {

    private CardWidgetDurationPicker durationPicker;
    private CardWidgetButton durationNextButton;
    private CardWidgetInfoText infoText;
    private CardWidgetSplitView costToggle;
    private CardWidgetButton nextButton;

    public CardReservationDurationController(CardFragment cardFragment,
                                             CardViewModel cardViewModel, CardViewStack viewStack) {
        super(cardFragment, cardViewModel, viewStack);

        cardFragment.setHeaderVisible(true);
        cardFragment.hideFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
        cardFragment.hideFloatingButton(CardFragment.FloatingButtonPosition.RIGHT);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        durationPicker = null;
        durationNextButton = null;
        infoText = null;
        costToggle = null;
        nextButton = null;
    }

    @Override
    protected final void bindAdapter(CardWidgetContainer container) {

        addSplitView(container);

        // addContent fills the widget fields that toggleCostView dereferences, so it must have run
        // before the call below.
        container.createScrollView(scrollView -> addContent(container, scrollView));

        getUiHelper().addMessage(R.string.url_sub_reservation_begin);

        // Hides the cost split view so the card always opens on the picker.
        toggleCostView(false);
    }

    private void addContent(CardWidgetContainer container, CardWidgetScrollView scrollView) {
        infoText = CardWidgetInfoText.inflate(context, globalStore.getHtmlString(R.string.card_reservation_duration_picker_info));
        scrollView.addWidget(infoText);
        scrollView.addWidget(CardWidgetInfoText.inflate(context, globalStore.getHtmlString(R.string
                .card_reservation_duration_picker_cost_info)));

        durationPicker = CardWidgetDurationPicker.inflate(context);
        scrollView.addWidget(durationPicker);
        durationNextButton = CardWidgetButton.inflate(context);
        // Read once per bind, so the first next button shows the cost screen only when this config
        // flag is true.
        final boolean displaySummary = context.getResources().getBoolean(R.bool
                .config_reservation_duration_picker_cost_info);
        durationNextButton.setOnClickListener(v -> onDurationNextClicked(displaySummary, v));
        durationNextButton.setCaptionRes(R.string.card_reservation_duration_picker_button_next);
        durationNextButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        scrollView.addWidget(durationNextButton);

        // The back/next pair lives in one split view, so toggling its visibility shows or hides
        // both buttons together.
        costToggle = container.createSplitView(this::addNavigationButtons);
        scrollView.addWidget(costToggle);
    }

    private void onDurationNextClicked(boolean displaySummary, View view) {
        confirmDuration(displaySummary);
    }


    private void addNavigationButtons(CardWidgetSplitView splitView) {
        final CardWidgetButton backButton = CardWidgetButton.inflate(context);
        backButton.setDisplayMode(CardWidgetButton.DisplayMode.ADVERSARY);
        backButton.setOnClickListener(this::onBackClicked);
        backButton.setCaptionRes(R.string.card_reservation_duration_picker_button_back);

        final CardWidgetButton nextButton = CardWidgetButton.inflate(context);
        nextButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        nextButton.setCaptionRes(R.string.card_reservation_duration_picker_button_next);
        nextButton.setOnClickListener(this::onNextClicked);

        splitView.addWidget(backButton);
        splitView.addWidget(nextButton);
        // The local variable shadows the field, so it is stored explicitly here so that
        // onProgressChanged can enable or disable it.
        this.nextButton = nextButton;
    }

    private void onBackClicked(View view) {
        toggleCostView(false);
    }

    private void onNextClicked(View view) {
        // Passes false so this button always stores the duration and closes, never reopening the
        // cost screen. It re-reads the picker, which keeps its value while hidden.
        confirmDuration(false);
    }

    /**
     * Show or hide the cost info screen.
     *
     * @param costVisible true if the cost info screen is to be displayed
     */
    private void toggleCostView(boolean costVisible) {
        durationPicker.setVisibility(!costVisible ? View.VISIBLE : View.GONE);
        durationNextButton.setVisibility(!costVisible ? View.VISIBLE : View.GONE);
        infoText.setVisibility(!costVisible ? View.VISIBLE : View.GONE);
        // Inverse of the three lines above: exactly one of picker and cost buttons is shown.
        costToggle.setVisibility(!costVisible ? View.GONE : View.VISIBLE);
        notifyUpdated();
    }

    /**
     * Store the picked duration and close this card, or show the cost info screen first.
     *
     * @param displayCostInfo true to show the cost info screen when the picked duration exceeds
     *                        the default duration; false to close directly
     */
    private void confirmDuration(boolean displayCostInfo) {
        final int minuteSteps = context.getResources().getInteger(R.integer
                .config_reservation_duration_picker_minute_steps);
        final long durationSeconds = durationPicker.getDurationSeconds();
        // Integer division truncates, e.g. 90 seconds gives 1 minute.
        final long durationInMinutes = durationSeconds / 60;

        // Durations at or below one configured step are not tracked; with a step of 15, 30 minutes
        // is tracked but 15 is not.
        if (durationInMinutes > minuteSteps) {
            trackingManager.trackReservationDuration(durationInMinutes);
        }

        // Stored before branching, so the value is already in the model while the cost screen is
        // shown.
        model.getCreateModel().reservationDurationSeconds = durationSeconds;

        if (displayCostInfo && durationSeconds > durationPicker.getDefaultDurationSeconds()) {
            toggleCostView(true);
        } else {
            requestClose();
        }
    }

    @Override
    protected final void onProgressChanged(boolean enabled) {
        // Guards against calls made before addContent has created the buttons or after onDestroy
        // has cleared them.
        if (durationNextButton != null) {
            durationNextButton.setEnabled(enabled);
        }
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        }
    }
}
