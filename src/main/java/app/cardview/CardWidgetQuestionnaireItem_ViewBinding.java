/*
 * Binds the question caption and answer toggle of a CardWidgetQuestionnaireItem from a source view
 * and releases them in unbind().
 */
package app.cardview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class CardWidgetQuestionnaireItem_ViewBinding implements Unbinder {
  private CardWidgetQuestionnaireItem target;

  @UiThread
  public CardWidgetQuestionnaireItem_ViewBinding(CardWidgetQuestionnaireItem target, View source) {
    this.target = target;

    target.captionQuestion = Utils.findRequiredViewAsType(source, R.id.caption_question, "field 'captionQuestion'", TextView.class);
    // The toggle is looked up as the app's ToggleButton, so a layout with another widget class
    // under input_answer fails here.
    target.inputAnswer = Utils.findRequiredViewAsType(source, R.id.input_answer, "field 'inputAnswer'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardWidgetQuestionnaireItem target = this.target;
    // A second unbind() reaches this check with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captionQuestion = null;
    target.inputAnswer = null;
  }
}
