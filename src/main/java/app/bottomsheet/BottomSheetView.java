/*
 * Scrolling container for the bottom sheet. Once inflated, it binds its child views, requests
 * injection from the app component, and connects the sheet's behavior to the controller. Other
 * classes in the package read its behavior and controller fields directly.
 */
package app.bottomsheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.di.AppModule;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.wamo.app.R;

public class BottomSheetView extends NestedScrollView {
    protected BottomSheetController controller;

    @BindView(R.id.root) protected BottomSheetView root;
    @BindView(R.id.bottom_sheet) protected LinearLayout bottomSheetView;

    LockableBottomSheetBehavior behavior;

    private Unbinder unbinder;

    public BottomSheetView(Context context) {
        super(context);
    }

    public BottomSheetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the collapsed peek height to the content's current height after each layout, so the
     * peeked sheet shows the full content height.
     */
    private void updatePeekHeight(View view, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        behavior.setPeekHeight(view.getHeight());
    }

    @Override
    protected void finalize() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first, because the lines that follow use root and bottomSheetView.
        unbinder = ButterKnife.bind(this);
        AppModule.getAppComponent().inject(this);

        // The cast assumes the root's layout params declare a LockableBottomSheetBehavior; any
        // other behavior type throws ClassCastException.
        behavior = (LockableBottomSheetBehavior) BottomSheetBehavior.from(root);
        controller.setListener(new SheetListener(this));
        bottomSheetView.addOnLayoutChangeListener(this::updatePeekHeight);

    }
}
