/*
 * Shows a billing-address picker in a scroll view after a split view, preselecting the address
 * whose id equals the open model's billingAddressId. Picking an address stores its id on that open
 * model and then calls notifyCancelled.
 */
package app.cardview;

import androidx.annotation.NonNull;

import app.model.BillingAddress;

import java.util.List;

public class BillingAddressController extends StackedCardViewController implements BillingAddressListener
{
    public BillingAddressController(@NonNull CardFragment adapter, @NonNull CardViewModel model,
                                    @NonNull CardViewStack parent)
    {
        super(adapter, model, parent);
    }

    @Override
    protected final void bindAdapter(@NonNull final CardWidgetContainer builder)
    {
        addSplitView(builder);

        // The picker is filled through a callback, so populateBillingAddresses runs when the
        // scroll view is built, not here.
        builder.createScrollView(this::populateBillingAddresses);
    }

    private void populateBillingAddresses(@NonNull CardWidgetScrollView view)
    {
        List<BillingAddress> models = model.getBillingAddresses();

        BillingAddress activeAddress;

        // A null id means nothing is preselected.
        Integer activeAddressId = model.getOpenModel().billingAddressId;
        if (activeAddressId != null)
        {
            activeAddress = null;
            for (BillingAddress address : models)
            {
                // If no address has a matching id, activeAddress stays null.
                if (address.getAddressId() == activeAddressId.intValue())
                {
                    activeAddress = address;
                    break;
                }
            }
        }
        else
        {
            activeAddress = null;
        }

        view.addWidget(CardWidgetBillingAddressPicker.create(context, this, models, activeAddress));
    }

    @Override
    public final void onBillingAddressSelected(@NonNull BillingAddress address)
    {
        // The id is stored before notifyCancelled so the choice is already saved when the stack
        // reacts.
        model.getOpenModel().billingAddressId = address.getAddressId();
        notifyCancelled();
    }
}
