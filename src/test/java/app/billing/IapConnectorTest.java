/*
 * Runs under Robolectric with an m_2 built from the app's key_google_console string and the
 * product ids "noads" and "premium_user". Its listener records each callback as text in calls. Two
 * tests assert that nothing is recorded: one with no billing store, one with a purchase carrying
 * the given signature string. The last test checks that PurchaseInfo equality and hash codes
 * change with each of its thirteen constructor arguments.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.itbooh.minichat.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IapConnectorTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private m_2 connector() {
        String key = RuntimeEnvironment.getApplication().getString(R.string.key_google_console);
        m_2 connector = new m_2(RuntimeEnvironment.getApplication(), Collections.emptyList(), Collections.emptyList(),
                Arrays.asList("noads", "premium_user"), key, true);
        // The anonymous p_2 appends one string per callback, for example "purchased premium_user".
        // An empty list means no callback fired.
        connector.a(new p_2() {
            @Override public void a(Map<String, String> prices) { calls.add("prices"); }
            @Override public void d(PurchaseInfo info) { calls.add("purchased " + info.getSku()); }
            @Override public void e(PurchaseInfo info) { calls.add("restored " + info.getSku()); }
        });
        return connector;
    }

    @Test
    public void connectorWithoutStoreReportsNoPurchase() {
        m_2 connector = connector();
        // Runs the tasks posted to the main looper, so results of the setup attempt are logged
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // no store here: billing is unavailable (3) and nothing is reported
        assertEquals("billing setup finished with response code 3", ShadowLog.getLogsForTag("IapConnector").get(0).msg);
        // The list's contents become the failure message if any callback fired.
        assertTrue(calls.toString(), calls.isEmpty());
        connector.b();
    }

    @Test
    public void purchaseNotSignedWithLicenceKeyIsNotReported() throws Exception {
        m_2 connector = connector();
        String json = "{\"orderId\":\"o1\",\"productId\":\"premium_user\",\"purchaseState\":0,\"purchaseTime\":5}";
        // The second argument of Purchase is its signature string.
        Purchase purchase = new Purchase(json, "c2lnbmF0dXJl");
        // Response code 0 is the billing library's OK, so the update itself reports success.
        connector.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.toString(), calls.isEmpty());
    }

    /**
     * Builds a PurchaseInfo where only the argument at index changed differs from the base built
     * by info(-1). For example, info(1) passes 2 instead of 1 as the second argument, and info(3)
     * passes true instead of false.
     */
    private static PurchaseInfo info(int changed) throws Exception {
        return new PurchaseInfo(new SkuInfo("noads", changed == 0 ? "Other" : "No ads", "1"), changed == 1 ? 2 : 1,
                changed == 2 ? "p2" : "p", changed == 3, changed != 4, changed == 5 ? "o2" : "o", changed == 6 ? "{}" : "{ }",
                changed == 7 ? "pkg2" : "pkg", changed == 8 ? 2L : 1L, changed == 9 ? "t2" : "t", changed == 10 ? "s2" : "s",
                changed == 11 ? "premium_user" : "noads",
                changed == 12 ? new Purchase("{\"obfuscatedAccountId\":\"a\"}", "").getAccountIdentifiers() : null);
    }

    @Test
    public void purchaseInfoEqualityAndHashCoverAllThirteenFields() throws Exception {
        // Two separate builds from the same arguments must be equal and hash alike.
        assertEquals(info(-1), info(-1));
        assertEquals(info(-1).hashCode(), info(-1).hashCode());
        // Indexes 0 to 12 cover all thirteen arguments, and each single change must alter both
        // equals and hashCode.
        for (int field = 0; field < 13; field++) {
            assertNotEquals("field " + field, info(-1), info(field));
            assertNotEquals("field " + field, info(-1).hashCode(), info(field).hashCode());
        }
        // An instance made of nulls, zeros and falses must hash without throwing and give the same
        // value each time.
        PurchaseInfo noOrderId = new PurchaseInfo(null, 0, null, false, false, null, null, null, 0, null, null, null, null);
        assertEquals(noOrderId.hashCode(), new PurchaseInfo(null, 0, null, false, false, null, null, null, 0, null, null, null, null).hashCode());
    }
}
