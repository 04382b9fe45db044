/*
 * Forwards each completed edit of a PanelWidgetInput to its change listener as a String, if one is
 * set; the other two callbacks do nothing.
 */
package app.panelview;

import android.text.Editable;
import android.text.TextWatcher;

final class PanelWidgetInputTextWatcher implements TextWatcher {

  private PanelWidgetInput inputWidget;

  PanelWidgetInputTextWatcher(PanelWidgetInput inputWidget) {
    this.inputWidget = inputWidget;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void afterTextChanged(Editable s) {

    // The listener is read on each edit, so one set later is still picked up.
    if (inputWidget.changeListener != null) {
      inputWidget.changeListener.onInputChanged(s.toString());
    }
  }
}
