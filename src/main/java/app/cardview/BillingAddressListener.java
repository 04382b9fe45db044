package app.cardview;

import app.model.BillingAddress;

/**
 * Callback interface for billing address selection events
 */
public interface BillingAddressListener {
    /**
     * Called with the selected billing address
     */
    void onBillingAddressSelected(BillingAddress billingAddress);
}
