/*
 * Shows the questionnaire the model gives for after opening, with one item widget per question in
 * a scroll view and a continue button that requests close. Each answer change rechecks this
 * controller's questionnaire, enabling the button only when every answer is correct and otherwise
 * showing the questionnaire's error text as its caption. The whole card is skipped when the
 * questionnaire has no questions.
 */
package app.cardview;

import android.view.View;

import app.model.Questionnaire;
import app.model.Questionnaire.Question;

import com.wamo.app.R;

public class QuestionnaireController extends StackedCardViewController implements QuestionnaireAnswerListener {
    private CardWidgetButton button;
    private Questionnaire questionnaire;

    public QuestionnaireController(CardFragment cardFragment, CardViewModel cardViewModel, CardViewStack cardViewStack) {
        super(cardFragment, cardViewModel, cardViewStack);
        this.questionnaire = cardViewModel.getAfterOpenQuestionnaire();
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
        // No answer check runs here, so the caption and enabled state reflect the answers only
        // after the first onChangedAnswer call.
        this.button.setCaption(this.globalStore.getHtmlString(R.string.card_after_open_check_cancel_alert_button_continue));
        this.button.setOnClickListener(this::onContinueClicked);
        cardWidgetScrollView.addWidget(this.button);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes later answer callbacks skip the button update through the
        // null check below.
        this.button = null;
    }

    @Override
    public void onChangedAnswer(CardWidgetQuestionnaireItem cardWidgetQuestionnaireItem) {
        // The button is null before populateScrollView runs and after onDestroy.
        if (this.button != null) {
            boolean allAnswersCorrect = this.questionnaire.allAnswersCorrect();
            if (!allAnswersCorrect) {
                this.button.setCaption(this.questionnaire.getErrorText());
            } else {
                this.button.setCaption(this.globalStore.getHtmlString(R.string.card_after_open_check_cancel_alert_button_continue));
            }
            this.button.setEnabled(allAnswersCorrect);
        }
    }

    @Override
    protected final void bindAdapter(CardWidgetContainer cardWidgetContainer) {
        cardWidgetContainer.addWidget(new CardWidgetSpace(this.context));
        cardWidgetContainer.createScrollView(this::populateScrollView);
    }
}
