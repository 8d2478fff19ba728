/*
 * Records purchases of the premium_user and noads SKUs in PhoneUtils. For each, it stores the
 * purchase time and turns the matching flag on, and BaseActivity's expiry checks later measure
 * from that stored time. BaseActivity registers an instance with the connector through a().
 */
package com.devlomi.fireapp.activities;

import android.util.Log;

import com.devlomi.fireapp.utils.PhoneUtils;

import java.util.Map;

import app.billing.PurchaseInfo;
import app.billing.p_2;

public final class PurchaseListener implements p_2 {

    PurchaseListener() {
        super();
    }

    /**
     * Ignores the map it receives.
     */
    @Override
    public void a(Map<String, String> iapKeyPrices) {
    }

    /**
     * Stores the purchase time for a known SKU and sets its flag if the flag is off. Any other SKU
     * is ignored.
     */
    @Override
    public void d(PurchaseInfo purchaseInfo) {
        Log.d("myTag", "onSubscriptionPurchased: " + purchaseInfo.getPurchaseTime());
        String sku = purchaseInfo.getSku();
        // Each case still checks equals, so only the exact strings premium_user and noads take
        // effect.
        switch (sku.hashCode()) {
            case -1246546765:
                if (sku.equals("premium_user")) {
                    PhoneUtils.setPremiumPurchaseTime(purchaseInfo.getPurchaseTime());
                    if (!PhoneUtils.isPremiumUser())
                        PhoneUtils.setPremiumUser(true);

                }
                break;
            case 104990543:
                if (sku.equals("noads")) {
                    PhoneUtils.setNoAdsPurchaseTime(purchaseInfo.getPurchaseTime());
                    if (!PhoneUtils.isNoAds())
                        PhoneUtils.setNoAds(true);

                }
                break;

        }

    }

    /**
     * Same steps as d, so this call also restarts the expiry window from the purchase time it
     * carries.
     */
    @Override
    public void e(PurchaseInfo purchaseInfo) {
        Log.d("myTag", "onSubscriptionRestored: " + purchaseInfo.getPurchaseTime());
        String sku = purchaseInfo.getSku();
        switch (sku.hashCode()) {
            case -1246546765:
                if (sku.equals("premium_user")) {
                    PhoneUtils.setPremiumPurchaseTime(purchaseInfo.getPurchaseTime());
                    if (!PhoneUtils.isPremiumUser())
                        PhoneUtils.setPremiumUser(true);

                }
                break;
            case 104990543:
                if (sku.equals("noads")) {
                    PhoneUtils.setNoAdsPurchaseTime(purchaseInfo.getPurchaseTime());
                    if (!PhoneUtils.isNoAds())
                        PhoneUtils.setNoAds(true);

                }
                break;

        }

    }
}
