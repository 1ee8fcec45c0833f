/*
 * Sets up the shared text-input sheet for gift codes, allowing submission once the input has three
 * or more characters and forwarding the code with a response callback.
 */
package com.norletor.mahak.view.payment.wallet

import android.content.Context
import com.norletor.mahak.model.Respond
import com.norletor.mahak.view.general.SheetTextInputUI
import ir.yadgirinovin.R

class SheetGiftCodeUI(
    context: Context,
    onCancel: () -> Unit,
    sendCode: (String, (Respond<*>) -> Unit) -> Unit
) : SheetTextInputUI(
    context = context,
    labelRes = R.string.wallet_gift_code_label,
    actionLabelRes = R.string.wallet_gift_code_send_label,
    validate = { it.length >= 3 },
    onCancel = onCancel,
    onSubmit = sendCode
)
