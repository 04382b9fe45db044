/*
 * Connects a CardWidgetScrollView to its views. The constructor stores the scroll container, the
 * content layout and both arrow views in the target's fields, and gives each arrow a click
 * listener made from this binding and the target. unbind nulls those fields and removes the
 * listeners again.
 */
package app.cardview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class CardWidgetScrollView_ViewBinding implements Unbinder {
  private CardWidgetScrollView target;

  /**
   * The arrow views are kept here as well so unbind can still reach them after the target's fields
   * are nulled.
   */
  private View viewScrollUp;

  private View viewScrollDown;

  @UiThread
  public CardWidgetScrollView_ViewBinding(CardWidgetScrollView target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type makes the required lookup fail right away, so the
    // layout must contain all four ids.
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.card_widget_scroll_container, "field 'scrollContainer'", ScrollView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.card_widget_scroll_content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.card_widget_scroll_up, "field 'buttonScrollUp' and method 'onClickScrollUp'");
    target.buttonScrollUp = view;
    viewScrollUp = view;
    // The description string ties this view to onClickScrollUp; the listener gets both the binding
    // and the target.
    view.setOnClickListener(new ScrollUpClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.card_widget_scroll_down, "field 'buttonScrollDown' and method 'onClickScrollDown'");
    target.buttonScrollDown = view;
    viewScrollDown = view;
    view.setOnClickListener(new ScrollDownClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    CardWidgetScrollView target = this.target;
    // unbind may run once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollContainer = null;
    target.content = null;
    target.buttonScrollUp = null;
    target.buttonScrollDown = null;

    // Removing the listeners keeps the arrow views from holding references back to the target
    // after unbind.
    viewScrollUp.setOnClickListener(null);
    viewScrollUp = null;
    viewScrollDown.setOnClickListener(null);
    viewScrollDown = null;
  }
}
