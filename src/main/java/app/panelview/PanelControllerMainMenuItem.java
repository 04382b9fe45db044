/*
 * One row of the main menu: an optional icon, a caption and a click action. Rows are inflated from
 * their own layout, bind their child views once inflation finishes, start with the icon hidden,
 * and are then filled by the caller through setIcon, setCaption and setAction.
 */
package app.panelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wamo.app.R;

public class PanelControllerMainMenuItem
    extends FrameLayout {

    public PanelControllerMainMenuItem(@NonNull Context context) {
        this(context, null);
    }

    public PanelControllerMainMenuItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The root of the row layout must be this class, or the cast fails; no parent is passed, so
     * the root gets no layout params from a container here.
     */
    public static PanelControllerMainMenuItem inflate(Context context) {
        return (PanelControllerMainMenuItem)
            LayoutInflater
                .from(context)
                .inflate(R.layout.panel_content_main_menu_item, null);
    }

    @BindView(R.id.icon)
    protected ImageView icon;

    @BindView(R.id.caption)
    protected TextView caption;

    @Override
    protected void finalize()
        throws Throwable {
        super.finalize();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Zero hides the icon, so a row without an icon leaves no empty gap.
        this.setIcon(0);
    }

    public final void setIcon(@DrawableRes int resId) {
        if (resId == 0) {
            this.icon.setVisibility(View.GONE);
            return;
        }
        this.icon.setVisibility(View.VISIBLE);
        this.icon.setImageResource(resId);
    }

    /**
     * A null action still installs a listener, whose clicks then do nothing.
     */
    public final void setAction(Runnable action) {
        this.setOnClickListener(v ->
            runIfPresent(action, v));
    }

    private static void runIfPresent(Runnable target, View clickedView) {
        if (target != null) {
            target.run();
        }
    }

    public final void setCaption(String caption) {
        this.caption.setText(caption);
    }
}
