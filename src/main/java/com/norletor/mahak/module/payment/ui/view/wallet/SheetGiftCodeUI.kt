package com.norletor.mahak.module.payment.ui.view.wallet

import android.content.Context
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.SheetTextInputUI
import app.data2.ResourceIds

/**
 * Codes of three or more characters count as valid, e.g. "ABC" but not "AB".
 */
class SheetGiftCodeUI(
    context: Context,
    onCancel: () -> Unit,
    sendCode: (String, (Respond<*>) -> Unit) -> Unit,
) : SheetTextInputUI(
    context = context,
    hintResId = ResourceIds.giftCodeHint,
    actionResId = ResourceIds.giftCodeAction,
    isValid = { it.length >= 3 },
    onCancel = onCancel,
    sendCode = sendCode,
)
