package payment.listener;

import com.norletor.mahak.module.payment.model.Subscription;

/**
 * Receives the subscription screen's choices: a subscription picked from the list, or the
 * toolbar's request to open the bills (written from its callers).
 */
public interface SubscribeListener {
    void onSubscriptionSelected(Subscription subscription);

    void onBillingRequired();
}
