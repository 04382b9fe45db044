/*
 * Stores the stack passed in and gives subclasses two helpers. addSplitView adds a row with a back
 * button and a second navigation button whose mode depends on whether a booking exists.
 * requestClose forwards a close to the listener when one is set.
 */
package app.cardview;

/**
 * Base class for a [CardViewController] that is part of a [CardViewStack]
 */
public abstract class StackedCardViewController extends CardViewControllerBase {
    private CardViewStack stack;

    public StackedCardViewController(CardFragment cardFragment, CardViewModel cardViewModel, CardViewStack cardViewStack) {
        super(cardFragment, cardViewModel);
        this.stack = cardViewStack;
    }

    private void addNavigationButtons(CardWidgetSplitView cardWidgetSplitView) {
        cardWidgetSplitView.addWidget(CardWidgetNavigationButton.inflate(this.context, getFragment(), CardWidgetNavigationButton.Mode.BACK));
        // With no current booking the second button closes the card; while a booking exists it
        // cancels instead.
        cardWidgetSplitView.addWidget(CardWidgetNavigationButton.inflate(this.context, getFragment(), this.globalSettings.getCurrentBooking() == null ? CardWidgetNavigationButton.Mode.CLOSE : CardWidgetNavigationButton.Mode.CANCEL));
    }

    protected final void addSplitView(CardWidgetContainer cardWidgetContainer) {
        cardWidgetContainer.addWidget(cardWidgetContainer.createSplitView(this::addNavigationButtons));
    }

    protected final void requestClose() {
        // The listener can be absent, and then requestClose does nothing.
        if (getListener() != null) {
            getListener().close();
        }
    }
}
