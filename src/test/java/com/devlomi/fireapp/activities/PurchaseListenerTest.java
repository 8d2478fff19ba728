/*
 * Checks how a PurchaseListener records subscription purchases in PhoneUtils, under Robolectric.
 * For the "premium_user" and "noads" SKUs it expects the flag to be set and the purchase time
 * stored, whichever of d or e receives the purchase. Any other SKU leaves both flags false and
 * both times at -1.
 */
package com.devlomi.fireapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.billing.PurchaseInfo;
import app.billing.SkuInfo;

import com.devlomi.fireapp.utils.PhoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseListenerTest {

    /**
     * Builds a PurchaseInfo whose SKU id and first SkuInfo field both equal sku, with time as its
     * purchase time; every other argument is fixed, so only these two values vary between calls.
     */
    private static PurchaseInfo purchase(String sku, long time) {
        return new PurchaseInfo(new SkuInfo(sku, sku, "1"), 1, "", true, true, "order", "{}", "com.itbooh.minichat",
                time, "token", "signature", sku, null);
    }

    @Test
    public void purchasedAndRestoredSubscriptionsStoreTimeAndFlag() {
        PurchaseListener listener = new PurchaseListener();
        listener.d(purchase("premium_user", 1000L));
        listener.e(purchase("noads", 2000L));
        assertTrue(PhoneUtils.isPremiumUser());
        assertEquals(1000L, PhoneUtils.getPremiumPurchaseTime());
        assertTrue(PhoneUtils.isNoAds());
        assertEquals(2000L, PhoneUtils.getNoAdsPurchaseTime());

        // Each SKU is now passed to the other method, which shows that a later purchase overwrites
        // the stored time: noads moves from 2000 to 3000 and premium from 1000 to 4000.
        listener.d(purchase("noads", 3000L));
        listener.e(purchase("premium_user", 4000L));
        assertEquals(3000L, PhoneUtils.getNoAdsPurchaseTime());
        assertEquals(4000L, PhoneUtils.getPremiumPurchaseTime());
    }

    @Test
    public void unknownSkuIsIgnored() {
        PurchaseListener listener = new PurchaseListener();
        listener.d(purchase("gold", 1000L));
        listener.e(purchase("gold", 1000L));
        assertFalse(PhoneUtils.isPremiumUser());
        assertFalse(PhoneUtils.isNoAds());
        // A time of -1 is what both getters report when no matching purchase was recorded.
        assertEquals(-1L, PhoneUtils.getPremiumPurchaseTime());
        assertEquals(-1L, PhoneUtils.getNoAdsPurchaseTime());
    }
}
