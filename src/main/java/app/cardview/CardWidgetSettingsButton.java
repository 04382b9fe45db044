/*
 * A card button whose click passes its Mode to a SettingsModeListener. create inflates it from a
 * layout and wires the caption, mode and listener; for DAMAGE_REPORT it also writes the damage
 * count into the caption.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.di.AppModule;
import app.global.StringResourceProvider;

import com.wamo.app.R;

/**
 * [Card]-widget button that opens a setting of the rental (billing address, damage report)
 * and hands the chosen [Mode] to its [SettingsModeListener]
 */
public class CardWidgetSettingsButton extends FrameLayout implements CardActionListener {

    protected StringResourceProvider globalStore;

    private TextView caption;
    private CardWidgetSettingsButton.Mode mode;
    private SettingsModeListener listener;

    public CardWidgetSettingsButton(Context context) {
        this(context, null);
    }

    public CardWidgetSettingsButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Injection runs during inflation, so globalStore is set before create formats the
        // caption.
        AppModule.getAppComponent().inject(this);
    }

    public static CardWidgetSettingsButton create(Context context, CardViewModel model, CardWidgetSettingsButton.Mode mode, SettingsModeListener listener) {
        // The layout's root must be this class, or the cast fails. With no parent, the root's
        // layout attributes are not turned into layout params.
        CardWidgetSettingsButton view = (CardWidgetSettingsButton) LayoutInflater.from(context).inflate(R.layout.card_widget_settings_button, null);
        view.caption = view.findViewById(R.id.card_widget_settings_button_caption);
        view.mode = mode;
        view.listener = listener;
        // Only DAMAGE_REPORT replaces the caption; for example, a model with three damages puts 3
        // into the damages string. BILLING_ADDRESS keeps the layout's text unless setButtonText
        // changes it.
        if (mode == CardWidgetSettingsButton.Mode.DAMAGE_REPORT) {
            view.caption.setText(view.globalStore.formatString(R.string.card_widget_damages_button_show_damages)
                    .replaceDamageCount(model.getDamageList().size()).toString());
        }
        view.setOnClickListener(v -> view.onClicked());
        return view;
    }

    private void onClicked() {
        // Without a listener a click does nothing.
        if (listener != null) {
            listener.onSettingSelected(mode);
        }
    }

    /**
     * caption is set only in create, so this needs a view built there.
     */
    public final void setButtonText(@StringRes int resId) {
        caption.setText(getContext().getText(resId));
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    public enum Mode {
        BILLING_ADDRESS,
        DAMAGE_REPORT
    }
}
