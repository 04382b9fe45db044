/*
 * Callback that receives the questionnaire item whose answer changed.
 */
package app.cardview;

public interface QuestionnaireAnswerListener {
  void onChangedAnswer(CardWidgetQuestionnaireItem cardWidgetQuestionnaireItem);
}
