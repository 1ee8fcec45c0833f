/*
 * Callbacks for a wallet charge choice: select, cancel or retry.
 */
package com.norletor.mahak.module.payment.ui.view.wallet;

import com.norletor.mahak.module.payment.model.WalletCharge;

public interface WalletChargeCallback {
    void onChargeSelected(WalletCharge charge);
    void onCancel();
    void onRetry();
}
