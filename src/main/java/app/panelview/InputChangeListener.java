/*
 * Callback that receives an input's new text value each time it changes.
 */
package app.panelview;

public interface InputChangeListener {
  void onInputChanged(String value);
}
