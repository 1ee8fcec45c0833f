package payment;

import com.norletor.mahak.module.payment.model.MarketPurchaseInfo;

/**
 * Outcomes of the store's billing flow, as payment.myket.BillingActivity reports them to the
 * activities that extend it (written from its callers).
 */
public interface BillingCallbacks {

    void onBillingSetupError(Throwable error);

    void onPurchaseCanceled();

    void onPurchaseError(Throwable error);

    void onPurchaseSuccess(MarketPurchaseInfo info);

    void onConsumeError(Throwable error);

    void onConsumeSuccess(MarketPurchaseInfo info);
}
