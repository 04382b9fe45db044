/*
 * Shows one row per billing address, highlights the chosen one and reports each tap to a listener.
 * The static create method inflates the layout, sets the address list and the initial selection,
 * then calls populateAddresses, which binds the views and adds the rows. Each tap goes through
 * onAddressSelected, which updates the selection, notifies the listener and restyles every row by
 * matching child index to list index, so rows and addresses must stay in the same order.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.di.AppModule;
import app.model.BillingAddress;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardWidgetBillingAddressPicker extends LinearLayout implements CardActionListener {
    protected EventBus eventBus;
    @BindView(R.id.text_rationale)
    protected TextView rationale;

    @BindView(R.id.picker_address)
    protected LinearLayout picker;

    private BillingAddressListener listener;
    private List<BillingAddress> addresses;
    private BillingAddress selectedAddress;
    private Unbinder unbinder;

    public CardWidgetBillingAddressPicker(Context context) {
        this(context, null);
    }

    public CardWidgetBillingAddressPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Requests injection from the application component on every construction, including
        // inflation from XML.
        AppModule.getAppComponent().inject(this);
    }

    /**
     * Use this instead of the constructors, because only this method sets the data and adds the
     * rows. The cast needs the layout's root to be this class. A null list gives an empty picker,
     * and a null selection picks the first address: for addresses [A, B] with no selection, A is
     * highlighted.
     */
    public static CardWidgetBillingAddressPicker create(Context context, BillingAddressListener addressListener, List<BillingAddress> addresses, @Nullable BillingAddress selectedItem) {
        CardWidgetBillingAddressPicker view = (CardWidgetBillingAddressPicker) LayoutInflater.from(context).inflate(R.layout.card_widget_billing_address_picker, null);
        view.listener = addressListener;
        view.addresses = (addresses != null ? addresses : new ArrayList<>());
        view.selectedAddress = selectedItem;
        if (view.selectedAddress == null && view.addresses.size() > 0) {
            view.selectedAddress = view.addresses.get(0);
        }
        view.populateAddresses();
        return view;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    /**
     * A selected row swaps colors, with a primary background and card-background text; other rows
     * get a card background with primary text.
     */
    private void styleItem(TextView view, boolean isSelected) {
        @ColorInt int primaryColor = ContextCompat.getColor(getContext(), R.color.primary);
        @ColorInt int cardBackground = ContextCompat.getColor(getContext(), R.color.card_background);
        @ColorInt int contrastColor = ContextCompat.getColor(getContext(), R.color.primary);

        view.setBackgroundColor((isSelected ? primaryColor : cardBackground));
        view.setTextColor((isSelected ? cardBackground : contrastColor));
        view.setGravity(Gravity.CENTER);
    }

    private void onAddressSelected(BillingAddress address, View view) {
        selectedAddress = address;
        if (listener != null) {
            listener.onBillingAddressSelected(selectedAddress);
        }
        final LinearLayout container = picker;
        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            // Child i is row i because populateAddresses adds one row per address in list order.
            // The match uses BillingAddress.equals.
            styleItem((TextView) child, addresses.get(i).equals(selectedAddress));
        }
    }

    private void populateAddresses() {
        // Binding happens here rather than in the constructor, because the bound child views exist
        // only after inflation finishes.
        unbinder = ButterKnife.bind(this);

        final int len = addresses.size();
        for (int i = 0; i < len; ++i) {
            final BillingAddress address = addresses.get(i);
            final TextView addressView = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);
            addressView.setText(address.toString());
            addressView.setOnClickListener(v -> onAddressSelected(address, v));
            styleItem(addressView, address.equals(selectedAddress));
            picker.addView(addressView);
        }
        picker.requestLayout();
    }
}
