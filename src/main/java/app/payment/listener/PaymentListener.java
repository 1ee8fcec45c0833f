/*
 * Callback contract for a payment flow. One method reports a chosen Pricing together with a key
 * and a manual-payment flag. The other requests a payment for a Paymentable under a grant type id
 * and takes a callback that accepts a Respond.
 */
package app.payment.listener;

import com.norletor.mahak.module.payment.model.Paymentable;
import com.norletor.mahak.module.payment.model.Pricing;

import com.norletor.mahak.model.Respond;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PaymentListener {
    void onPricingSelected(Pricing pricing, String key, boolean isManualPayment);

    void requestPayment(Paymentable paymentable, String grantTypeId, Function1<? super Respond<?>, Unit> callback);
}
