package billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import market.BillingResult;
import market.PurchaseRecord;

/**
 * Stand-in for the store's in-app billing helper (Myket). No store runs on this machine: setup
 * connects, a purchase flow answers unpaid (billing unavailable) and consuming a purchase that is
 * not owned fails. Only a test's own call to {@link #setOwnedPurchase} makes a product paid.
 */
public class BillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, PurchaseRecord purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(PurchaseRecord purchase, BillingResult result);
    }

    private static final Map<String, PurchaseRecord> owned = new HashMap<>();

    /** For tests only: the store reports this purchase as paid (and owned) for its product. */
    public static void setOwnedPurchase(PurchaseRecord purchase) {
        owned.put(purchase.getSku(), purchase);
    }

    private final Context context;
    private final String publicKey;
    private boolean setupDone;

    public BillingHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void startSetup(OnSetupFinishedListener listener) {
        setupDone = true;
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, OnPurchaseFinishedListener listener) {
        checkSetup();
        PurchaseRecord purchase = owned.get(sku);
        if (purchase == null) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE,
                    "Not paid: no store on this device."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success"), purchase);
        }
    }

    public void consume(PurchaseRecord purchase, OnConsumeFinishedListener listener) {
        checkSetup();
        if (purchase != null && owned.remove(purchase.getSku()) != null) {
            listener.onConsumeFinished(purchase, new BillingResult(BillingResult.OK, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new BillingResult(BillingResult.ITEM_NOT_OWNED, "Item not owned."));
        }
    }

    public void dispose() {
        setupDone = false;
    }

    private void checkSetup() {
        if (!setupDone) throw new IllegalStateException("Billing helper is not set up.");
    }
}
