/*
 * Collects the settings for an info prompt: title and message text, optional positive and negative
 * buttons with their listeners, a dismiss listener, a display mode and a questionnaire. build()
 * then hands the whole builder to the InfoPrompt constructor. Each setter returns the builder, so
 * calls can be chained before build(). Settings left unset keep their field defaults, which is
 * null or true for cancelable.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.model.Questionnaire;
import app.panelview.PanelWidgetButton.DisplayMode;

public final class InfoPromptBuilder {

  @DrawableRes
  private int iconRes = 0;
  Activity activity;
  Context context;
  boolean cancelable = true;
  DialogClickListener negativeListener;
  String negativeText;
  DialogClickListener positiveListener;
  String positiveText;
  DialogInterface.OnDismissListener onDismissListener = null;
  DisplayMode displayMode = null;
  private DisplayMode fallbackDisplayMode = null;
  Questionnaire questionnaire = null;
  String message;
  String title;

  public InfoPromptBuilder(@NonNull final Activity activity, @StringRes final int titleRes, @StringRes final int messageRes) {
    this.activity = activity;
    // Both constructors store the activity twice, once as its Context, and every resource lookup
    // in this class goes through that context.
    this.context = activity;
    // Resource IDs are turned into strings at once, so an unknown ID makes getString throw here
    // rather than when the prompt is shown.
    this.title = context.getResources().getString(titleRes);
    this.message = context.getResources().getString(messageRes);
  }

  public InfoPromptBuilder(@NonNull final Activity activity, final String title, final String message) {
    this.activity = activity;
    this.context = activity;
    this.title = title;
    this.message = message;
  }

  public final InfoPrompt build() {
    return new InfoPrompt(this);
  }

  public final InfoPromptBuilder setPositiveButton(@StringRes final int positiveRes, @NonNull final DialogClickListener listener) {
    // A resource ID of 0 leaves the text null instead of looking it up, so setPositiveButton(0, l)
    // stores a listener with no label.
    this.positiveText = positiveRes == 0 ? null : context.getResources().getString(positiveRes);
    this.positiveListener = listener;
    return this;
  }

  public final InfoPromptBuilder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
    this.onDismissListener = listener;
    return this;
  }

  public final InfoPromptBuilder setQuestionnaire(final Questionnaire questionnaire) {
    this.questionnaire = questionnaire;
    return this;
  }

  public final InfoPromptBuilder setDisplayMode(final DisplayMode mode) {
    this.displayMode = mode;
    return this;
  }

  public final InfoPromptBuilder setNotCancelable(final boolean cancelable) {
    this.cancelable = false;
    return this;
  }

  public final InfoPromptBuilder setNegativeButton(@StringRes final int negativeRes, @NonNull final DialogClickListener listener) {
    // Uses the same rule for 0 as the positive button.
    this.negativeText = negativeRes == 0 ? null : context.getResources().getString(negativeRes);
    this.negativeListener = listener;
    return this;
  }
}
