/*
 * Sets up the shared text-input sheet for gift codes, allowing a send only when the input has at
 * least three characters and passing the code and a result callback to sendCode.
 */
package com.norletor.mahak.module.payment.ui.view.wallet

import android.content.Context
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.view.general.SheetTextInputUI
import app.data.ResourceIds

class SheetGiftCodeUI(
    context: Context,
    onCancel: () -> Unit,
    sendCode: (String, (Respond<*>) -> Unit) -> Unit,
) : SheetTextInputUI(
    context = context,
    hint = ResourceIds.giftCodeHint,
    textButton = ResourceIds.giftCodeAction,
    condition = { it.length >= 3 },
    onCancel = onCancel,
    result = sendCode,
)
