/*
 * Base activity that connects to a market billing service after creation, launches purchase flows,
 * consumes purchases and reports each outcome through the BillingCallbacks methods. Connection
 * starts in onPostCreate and is released in onDestroy; while no helper exists, purchase and
 * startPurchase do nothing. startPurchase records the amount and payload in fields that both
 * result listeners later read, so those values belong to the most recent purchase started on this
 * activity.
 */
package payment.myket;

import app.network.ApiSession;

import app.ui.BaseActivity;

import market.BillingResult;
import market.PurchaseRecord;

import android.os.Bundle;

import billing.BillingHelper;

import com.norletor.mahak.module.payment.model.MarketPurchaseInfo;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import payment.BillingCallbacks;

public abstract class BillingActivity extends BaseActivity
    implements BillingCallbacks {

    /**
     * Null before connectBilling and after disconnectBilling.
     */
    private BillingHelper billingHelper;

    private long amount;
    private String payload;


    public void connectBilling() {
        billingHelper = new BillingHelper(this,
                ApiSession.INSTANCE.getMarketKey());
        // Setup reports its result to handleServiceConnection.
        billingHelper.startSetup(this::handleServiceConnection);
    }

    private void handleServiceConnection(BillingResult result) {
        // A failure goes to onBillingSetupError; a success is only logged; a result that is
        // neither is ignored.
        if (result.isFailure()) {
            onBillingSetupError(new Throwable(result.getMessage()));
        } else if (result.isSuccess()) {
            Logger.INSTANCE.log("myket service connected successfull");
        }
    }

    public void purchase(MarketPurchaseInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        if (billingHelper != null) {
            // Converts the stored info back into a record and consumes it; consumeListener reports
            // the result.
            billingHelper.consume(toPurchase(info), consumeListener);
        }
    }

    public void disconnectBilling() {
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    public void startPurchase(String productCode, long amount, String onDisconnectMessage, String uuid) {
        Intrinsics.checkNotNullParameter(productCode, "productCode");
        // Stored before launching so purchaseListener can attach them to the finished purchase.
        this.amount = amount;
        payload = uuid;
        try {
            if (billingHelper != null) {
                billingHelper.launchPurchaseFlow(
                        BillingActivity.this,
                        productCode,
                        purchaseListener
                );
            }
        } catch (Throwable e) {
            // Only exceptions thrown while launching land here; later failures arrive through
            // purchaseListener.
            onPurchaseError(e);
        }
    }

    private final BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, PurchaseRecord purchase) {
            Intrinsics.checkNotNullParameter(result, "result");
            Logger.INSTANCE.log("on myket purchase finished. result: code:" + result.getResponse() + " message:" + result.getMessage());
            if (result.isFailure()) {
                // Failure codes below 2 count as cancellation, e.g. code 1 calls
                // onPurchaseCanceled while code 5 calls onPurchaseError with the message.
                if (result.getResponse() < 2) {
                    onPurchaseCanceled();
                } else {
                    onPurchaseError(new Throwable(result.getMessage()));
                }
            } else if (result.isSuccess()) {
                onPurchaseSuccess(toPurchaseInfo(purchase, amount, payload));
            }
        }
    };

    private final BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(PurchaseRecord purchase, BillingResult result) {
            Intrinsics.checkNotNullParameter(result, "result");
            Logger.INSTANCE.log("on myket consume finished. result: " + result.getMessage());
            if (result.isFailure()) {
                onConsumeError(new Throwable(result.getMessage()));
            } else if (result.isSuccess()) {
                // amount and payload come from the latest startPurchase, not from the info passed
                // to purchase; they are 0 and null if none ran.
                onConsumeSuccess(toPurchaseInfo(purchase, amount, payload));
            }
        }
    };

    /**
     * Token, package name and SKU must be non-null or the checks throw; item type, original JSON
     * and signature pass through as they are, and the market name comes from the current session.
     */
    public final MarketPurchaseInfo toPurchaseInfo(PurchaseRecord purchase, long amount, String uuid) {
        Intrinsics.checkNotNullParameter(purchase, "<this>");
        String token = purchase.getToken();
        Intrinsics.checkNotNullExpressionValue(token, "getToken(...)");
        String packageName = purchase.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
        long purchaseTime = purchase.getPurchaseTime();
        String sku = purchase.getSku();
        Intrinsics.checkNotNullExpressionValue(sku, "getSku(...)");
        String type = purchase.getItemType();
        String originalJson = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        String marketName = ApiSession.INSTANCE.getMarket();
        return new MarketPurchaseInfo(
                token, packageName, purchaseTime, sku, amount, originalJson, signature, type, uuid,
                marketName
        );
    }

    public final PurchaseRecord toPurchase(MarketPurchaseInfo info) {
        Intrinsics.checkNotNullParameter(info, "<this>");
        // Only type, original JSON and signature are carried over; other purchase fields are not
        // set here.
        PurchaseRecord purchase = new PurchaseRecord(info.getItemType(), info.getOriginalJson(), info.getSignature());
        return purchase;
    }

    @Override
    protected void onDestroy() {
        Logger.INSTANCE.log("on destroy");
        // Releases the helper before the activity's own teardown.
        disconnectBilling();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Logger.INSTANCE.log("on start");
        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Logger.INSTANCE.log("on post create");
        // Connecting after super lets the base class finish its post-create work first.
        connectBilling();
    }
}
