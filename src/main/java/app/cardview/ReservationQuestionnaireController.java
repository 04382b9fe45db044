/*
 * Shows the after-rental questionnaire in a reservation flow: a split view with a back navigation
 * button, then a scroll view with one item per question and a continue button that requests close.
 * Each answer change validates the questionnaire returned by the changed item and enables the
 * button only when all its answers are correct, otherwise showing that questionnaire's error text.
 * After binding, a message is added through the UI helper.
 */
package app.cardview;

import android.view.View;

import app.model.Questionnaire;
import app.model.Questionnaire.Question;

import com.wamo.app.R;

public class ReservationQuestionnaireController extends StackedCardViewController implements QuestionnaireAnswerListener {
    private CardWidgetButton button;
    private Questionnaire questionnaire;

    public ReservationQuestionnaireController(CardFragment cardFragment, CardViewModel cardViewModel, CardViewStack cardViewStack) {
        super(cardFragment, cardViewModel, cardViewStack);
        // shouldSkip reads this, so a questionnaire with zero questions skips the whole card.
        this.questionnaire = cardViewModel.getAfterRentalQuestionnaire();
    }

    private void onContinueClicked(View view) {
        requestClose();
    }

    @Override
    public final boolean shouldSkip() {
        return this.questionnaire.getQuestionCount() == 0;
    }

    private void populateScrollView(CardWidgetScrollView cardWidgetScrollView) {
        for (Question question : this.questionnaire.getQuestions()) {
            cardWidgetScrollView.addWidget(CardWidgetQuestionnaireItem.inflate(this.context, question, this));
        }
        this.button = CardWidgetButton.inflate(this.context);
        this.button.setCaption(this.globalStore.getHtmlString(R.string.card_after_open_check_cancel_alert_button_continue));
        this.button.setOnClickListener(this::onContinueClicked);
        cardWidgetScrollView.addWidget(this.button);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.button = null;
    }

    private void addNavigationButtons(CardWidgetSplitView cardWidgetSplitView) {
        // Index 0 puts the back button first in the split view.
        cardWidgetSplitView.insertWidget(CardWidgetNavigationButton.inflate(this.context, getFragment(), CardWidgetNavigationButton.Mode.BACK), 0);
    }

    @Override
    public void onChangedAnswer(CardWidgetQuestionnaireItem cardWidgetQuestionnaireItem) {
        if (this.button != null) {
            // The check uses the questionnaire the changed item reports, not the field loaded in
            // the constructor.
            Questionnaire itemQuestionnaire = cardWidgetQuestionnaireItem.getQuestionnaire();
            boolean allAnswersCorrect = itemQuestionnaire.allAnswersCorrect();
            if (!allAnswersCorrect) {
                this.button.setCaption(itemQuestionnaire.getErrorText());
            } else {
                this.button.setCaption(this.globalStore.getHtmlString(R.string.card_after_open_check_cancel_alert_button_continue));
            }
            this.button.setEnabled(allAnswersCorrect);
        }
    }

    @Override
    protected final void bindAdapter(CardWidgetContainer cardWidgetContainer) {
        // The split view is registered by hand because createSplitView does not register it, while
        // createScrollView registers its own view.
        cardWidgetContainer.addWidget(cardWidgetContainer.createSplitView(this::addNavigationButtons));
        cardWidgetContainer.createScrollView(this::populateScrollView);
        getUiHelper().addMessage(R.string.url_sub_reservation_end);
    }
}
