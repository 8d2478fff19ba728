package app.billing;

import java.util.Map;

/**
 * Listener of the billing connector m_2 for subscriptions: prices by sku, new purchases and
 * subscriptions the user already owns.
 */
public interface p_2 {
    void a(Map<String, String> iapKeyPrices);

    void d(PurchaseInfo purchaseInfo);

    void e(PurchaseInfo purchaseInfo);
}
