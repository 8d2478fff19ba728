/*
 * Connects to Google Play Billing once, at construction. When setup answers OK, it queries the
 * store's details for the in-app and consumable skus (only when there are any) and for the
 * subscription skus. Each answer fills skuInfos and sends a sku-to-price map to every listener.
 * After the subscription query, owned subscriptions are fetched and reported as restored, while
 * new purchases arrive through onPurchasesUpdated. Both paths go through report, which drops any
 * purchase not in the PURCHASED state or whose signature fails against the licence key, and posts
 * one PurchaseInfo per sku to the listeners through mainHandler.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ResultListener;
import app.log.Logger;

/**
 * The billing connector over Google Play Billing: reports the subscriptions' prices, the owned
 * subscriptions (restored) and new purchases to its listeners, each only when its signature
 * verifies against the licence key.
 */
public final class m_2 implements PurchasesUpdatedListener {
    private static final String TAG = "IapConnector";
    private final Context context;
    private final String licenseKey;
    private final boolean enableLogging;
    private final BillingClient billingClient;
    /**
     * Every callback to the listeners is posted through this handler, so listeners always run on
     * its thread.
     */
    private final Handler mainHandler = MainHandler.createMainHandler();
    private final List<p_2> listeners = new ArrayList<>();
    /**
     * Filled by queryPrices and read by report to give a purchase's sku its title and price. A sku
     * whose details have not been answered yet is absent.
     */
    private final Map<String, SkuInfo> skuInfos = new HashMap<>();

    public m_2(Context context, List<String> inAppSkus, List<String> consumableSkus, List<String> subscriptionSkus,
               String licenseKey, boolean enableLogging) {
        // Keeps the application context, so the connector holds no reference to an Activity passed
        // in.
        this.context = context.getApplicationContext();
        this.licenseKey = licenseKey;
        this.enableLogging = enableLogging;
        // Copied into a new list so that adding the consumable skus leaves the caller's list
        // unchanged. Both kinds are then queried as INAPP.
        List<String> inApp = new ArrayList<>(inAppSkus);
        inApp.addAll(consumableSkus);
        MapCallback pricesToListeners = prices -> mainHandler.post(() -> {
            for (p_2 listener : listeners) listener.a(prices);
        });
        ResultListener onSetup = code -> {
            log("billing setup finished with response code {}", code);
            // Any code other than OK stops here: no prices are queried and no owned subscriptions
            // are restored.
            if (code != BillingResponseCode.OK) return;
            // An empty in-app list is skipped. The subscription query always runs, because its
            // answer also starts the restore.
            if (!inApp.isEmpty()) queryPrices(SkuType.INAPP, inApp, pricesToListeners);
            queryPrices(SkuType.SUBS, subscriptionSkus, pricesToListeners);
        };
        // This object is the PurchasesUpdatedListener, so new purchases come back through
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this.context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                onSetup.onResult(result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; nothing here starts the connection again.
                log("billing service disconnected");
            }
        });
    }

    /** Adds a listener. */
    public void a(p_2 listener) {
        listeners.add(listener);
    }

    /** Ends the billing connection. */
    public void b() {
        billingClient.endConnection();
    }

    /** Opens the store's page where the user cancels the subscription sku. */
    public void e(Activity activity, String sku) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                + sku + "&package=" + context.getPackageName())));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A null list, or any non-OK code such as the user cancelling, reports nothing.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) report(purchases, false);
        else log("purchase update with response code {}", result.getResponseCode());
    }

    private void queryPrices(String type, List<String> skus, MapCallback callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() == BillingResponseCode.OK && details != null) {
                Map<String, String> prices = new HashMap<>();
                for (SkuDetails detail : details) {
                    // Records each sku's title and price before the owned-subscription query below
                    // runs, so restored purchases can carry them.
                    skuInfos.put(detail.getSku(), new SkuInfo(detail.getSku(), detail.getTitle(), detail.getPrice()));
                    prices.put(detail.getSku(), detail.getPrice());
                }
                callback.onValues(prices);
            } else {
                log("sku details query for {} answered {}", type, result.getResponseCode());
            }
            // Runs after the subscription details answer, whether it succeeded or not, so the
            // restore happens even when the prices failed. In that case the skus have no details
            // and get a SkuInfo with only the id.
            if (SkuType.SUBS.equals(type)) {
                billingClient.queryPurchasesAsync(SkuType.SUBS, (ownedResult, owned) -> {
                    if (ownedResult.getResponseCode() == BillingResponseCode.OK) report(owned, true);
                    else log("owned subscriptions query answered {}", ownedResult.getResponseCode());
                });
            }
        });
    }

    private void report(List<Purchase> purchases, boolean restored) {
        for (Purchase purchase : purchases) {
            // Pending or other non-purchased states, and purchases that fail the signature check,
            // are skipped with a log line.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !isSignatureValid(purchase)) {
                log("purchase {} not reported: not purchased or signature not valid", purchase.getOrderId());
                continue;
            }
            // A purchase with two skus gives two PurchaseInfo values, posted separately, both with
            // the same order id and token.
            for (String sku : purchase.getSkus()) {
                // A sku missing from skuInfos gets a SkuInfo with a null title and price. This
                // happens, for example, when a purchase lands before its details query has
                // answered.
                SkuInfo skuInfo = skuInfos.containsKey(sku) ? skuInfos.get(sku) : new SkuInfo(sku, null, null);
                PurchaseInfo info = new PurchaseInfo(skuInfo, purchase.getPurchaseState(), purchase.getDeveloperPayload(),
                        purchase.isAcknowledged(), purchase.isAutoRenewing(), purchase.getOrderId(), purchase.getOriginalJson(),
                        purchase.getPackageName(), purchase.getPurchaseTime(), purchase.getPurchaseToken(),
                        purchase.getSignature(), sku, purchase.getAccountIdentifiers());
                mainHandler.post(() -> {
                    for (p_2 listener : listeners) {
                        // restored selects e for owned subscriptions found at setup, and d for
                        // purchases from onPurchasesUpdated.
                        if (restored) listener.e(info);
                        else listener.d(info);
                    }
                });
            }
        }
    }

    // The licence key is the store's base64 RSA public key; the purchase data must carry its signature.
    private boolean isSignatureValid(Purchase purchase) {
        // Any exception while decoding the key or signature, building the key or verifying returns
        // false, so the purchase is not reported.
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(licenseKey, Base64.DEFAULT))));
            // The signed data is the purchase's original JSON as UTF-8 bytes; the signature is
            // base64-decoded before verify.
            verifier.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            log("signature check failed: {}", e);
            return false;
        }
    }

    private void log(String message, Object... args) {
        // Nothing is logged unless enableLogging was set at construction.
        if (enableLogging) Logger.logInfoFormatted(TAG, message, args);
    }
}
