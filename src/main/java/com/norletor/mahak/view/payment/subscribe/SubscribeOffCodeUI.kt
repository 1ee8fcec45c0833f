/*
 * Configures the shared input screen for an off code: a numeric field with a hint, a label, a
 * check that accepts eight or more characters, and the sender callback.
 */
package com.norletor.mahak.view.payment.subscribe

import android.content.Context
import android.text.InputType
import com.norletor.mahak.model.Respond
import com.norletor.mahak.view.general.InputUI
import ir.yadgirinovin.R
import org.jetbrains.anko.hintResource

class SubscribeOffCodeUI(
    context: Context,
    sendCode: (String, (Respond<*>) -> Unit) -> Unit
) : InputUI(context,
    {
        hintResource = R.string.subscribe_enter_off_code
        inputType = InputType.TYPE_CLASS_NUMBER
    },
    R.string.subscribe_purchase_enter_off_code,
    { it.length >= 8 },
    sendCode)
