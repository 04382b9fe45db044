/*
 * Shows one yes/no question of a questionnaire as a caption with a toggle and writes the choice
 * back into the questionnaire's form. inflate() stores the question and listener, binds the views,
 * and sets the toggle from the saved answer or the question's default. The view registers itself
 * with the toggle; onRefresh() copies the toggle state into the form under the question's key,
 * then notifies the listener.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.model.Questionnaire;
import app.model.Questionnaire.Form;
import app.model.Questionnaire.Question;
import app.view.DataRefreshListener;
import app.view.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

public class CardWidgetQuestionnaireItem extends FrameLayout implements CardActionListener, DataRefreshListener {

	@BindView(R.id.caption_question)
	protected TextView captionQuestion;

	@BindView(R.id.input_answer)
	protected ToggleButton inputAnswer;

	private Questionnaire.Question question;
	private QuestionnaireAnswerListener listener;
	private Unbinder unbinder;

	public CardWidgetQuestionnaireItem(Context context) {
		this(context, null);
	}

	public CardWidgetQuestionnaireItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public static CardWidgetQuestionnaireItem inflate(Context context, Questionnaire.Question question, QuestionnaireAnswerListener listener) {
		CardWidgetQuestionnaireItem view = (CardWidgetQuestionnaireItem)LayoutInflater.from(context).inflate(R.layout.card_widget_questionnaire_item, null);
		view.question = question;
		view.listener = listener;
			
		// Binding happens here, not in onFinishInflate(), so captionQuestion and inputAnswer stay
		// null until this line runs.
		view.unbinder = ButterKnife.bind(view);
		view.captionQuestion.setText(question.getQuestionText());

		Questionnaire questionnaire = question.getQuestionnaire();
		view.inputAnswer.setOnToggleListener(view);
		Object answer = questionnaire.getForm().get(question.getKey());
		if (answer == null) {
			answer = question.getDefaultAnswer();
		}
		// Only Boolean.TRUE checks the toggle; a false, null-default or non-Boolean answer leaves
		// it unchecked, so a form holding the string "yes" under the key shows unchecked.
		view.inputAnswer.setChecked((Boolean.TRUE.equals(answer)), false);

		return view;
	}

	public final Questionnaire getQuestionnaire() {
		return question.getQuestionnaire();
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void onRefresh() {
		// With no listener the form is left untouched, so a view built with a null listener never
		// records answers.
		if (listener != null) {
			Questionnaire.Form form = question.getQuestionnaire().getForm();
			Boolean answer = inputAnswer.isChecked();
			form.put(question.getKey(), answer);
			listener.onChangedAnswer(this);
		}
	}
}
