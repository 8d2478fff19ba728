/*
 * Immutable value object holding the fields of one purchase record from the Play Billing library,
 * together with a SkuInfo reference. The constructor stores every argument as given, with no
 * checks, so any reference field may be null. equals and hashCode cover the same thirteen fields,
 * so equal instances hash alike. toString prints every field, and getters exist for purchase time,
 * sku and skuInfo.
 */
package app.billing;

import com.android.billingclient.api.AccountIdentifiers;

import java.util.Objects;

public final class PurchaseInfo {

    private final SkuInfo skuInfo;
    private final String developerPayload;
    private final boolean isAcknowledged;
    private final boolean isAutoRenewing;
    private final String orderId;
    private final String originalJson;
    private final String packageName;
    private final long   purchaseTime;
    private final String purchaseToken;
    private final String signature;
    private final String sku;
    private final AccountIdentifiers accountIdentifiers;
    /**
     * Passed as the constructor's second argument, ahead of developerPayload, although it is
     * declared last among the fields.
     */
    private final int purchaseState;

    /**
     * Arguments are assigned without validation. Several neighbouring parameters are all String,
     * so passing them in the wrong order still compiles and silently mixes up the fields.
     */
    public PurchaseInfo(
            SkuInfo skuInfo, int purchaseState, String developerPayload, boolean isAcknowledged, boolean isAutoRenewing,
            String orderId, String originalJson, String packageName, long purchaseTime, String purchaseToken, String signature,
            String sku, AccountIdentifiers accountIdentifiers
    ) {
        this.skuInfo = skuInfo;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.isAcknowledged = isAcknowledged;
        this.isAutoRenewing = isAutoRenewing;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.sku = sku;
        this.accountIdentifiers = accountIdentifiers;
    }

    public final long getPurchaseTime() {
        return this.purchaseTime;
    }

    public final String getSku() {
        return sku;
    }

    public final SkuInfo getSkuInfo() {
        return this.skuInfo;
    }

    @Override
    public String toString() {
        // Fields appear in constructor order, with purchaseState second, not in declaration order.
        return "PurchaseInfo(skuInfo=" + skuInfo + ", purchaseState=" + purchaseState + ", developerPayload=" + developerPayload + ", isAcknowledged=" + isAcknowledged + ", isAutoRenewing=" + isAutoRenewing + ", orderId=" + orderId + ", originalJson=" + originalJson + ", packageName=" + packageName + ", purchaseTime=" + purchaseTime + ", purchaseToken=" + purchaseToken + ", signature=" + signature + ", sku=" + sku + ", accountIdentifiers=" + accountIdentifiers + ")";
    }

    @Override
    public int hashCode() {
        // Starts from skuInfo's hash, which is 0 when skuInfo is null. Each later field is folded
        // in as result * 31 + fieldHash, in the same order that equals compares them, and int
        // overflow simply wraps around.
        int result = Objects.hashCode(skuInfo);
        result = result * 31 + Integer.hashCode(this.purchaseState);

        result = result * 31 + (developerPayload == null ? 0 : developerPayload.hashCode());
        // Booleans add 1 or 0. For example, a running result of 2 becomes 63 when isAcknowledged
        // is true and 62 when it is false.
        result = result * 31 + (this.isAcknowledged ? 1 : 0);
        result = result * 31 + (this.isAutoRenewing ? 1 : 0);
        result = result * 31 + Objects.hashCode(orderId);
        result = result * 31 + Objects.hashCode(originalJson);
        result = result * 31 + Objects.hashCode(packageName);
        // Long.hashCode folds the 64-bit timestamp into 32 bits by xoring its upper and lower
        // halves.
        result = result * 31 + Long.hashCode(this.purchaseTime);
        result = result * 31 + Objects.hashCode(purchaseToken);
        result = result * 31 + Objects.hashCode(signature);
        result = result * 31 + Objects.hashCode(sku);
        result = result * 31 + (accountIdentifiers != null ? accountIdentifiers.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-cut. After it, instanceof rejects both null and foreign types, and since
        // the class is final no subclass can make the comparison asymmetric.
        if (this == other)
            return true;
        if (!(other instanceof PurchaseInfo))
            return false;
        PurchaseInfo that = (PurchaseInfo)other;
        // Reference fields are compared null-safely through Objects.equals and primitives with !=.
        // The first mismatch returns false.
        if (!Objects.equals(skuInfo, that.skuInfo))
            return false;
        if (this.purchaseState != that.purchaseState)
            return false;
        if (!Objects.equals(developerPayload, that.developerPayload))
            return false;
        if (this.isAcknowledged != that.isAcknowledged){
            return false;
        }if (this.isAutoRenewing != that.isAutoRenewing)
            return false;
        if (!Objects.equals(orderId, that.orderId))
            return false;
        if (!Objects.equals(originalJson, that.originalJson))
            return false;
        if (!Objects.equals(packageName, that.packageName))
            return false;
        if (this.purchaseTime != that.purchaseTime)
            return false;
        if (!Objects.equals(purchaseToken, that.purchaseToken))
            return false;
        if (!Objects.equals(signature, that.signature))
            return false;
        if (!Objects.equals(sku, that.sku))
            return false;
        if (!Objects.equals(accountIdentifiers, that.accountIdentifiers))
            return false;
        return true;
    }
}
