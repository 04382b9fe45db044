/*
 * Debounced click handler that scrolls a CardWidgetScrollView up by calling its onClickScrollUp.
 */
package app.cardview;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
* This class is implementation of {@link DebouncingOnClickListener} for CardWidgetScrollView_ViewBinding
*
 */
final class ScrollUpClickListener extends DebouncingOnClickListener {
    private CardWidgetScrollView target;

    private CardWidgetScrollView_ViewBinding viewBinding;

    ScrollUpClickListener(CardWidgetScrollView_ViewBinding viewBinding,
            CardWidgetScrollView target) {
        this.viewBinding = viewBinding;
        this.target = target;
    }

    /**
     * DebouncingOnClickListener passes clicks here only after its debounce check, so rapid
     * repeated taps do not start repeated scrolls.
     */
    @Override
    public final void doClick(View view) {
        target.onClickScrollUp();
    }
}
