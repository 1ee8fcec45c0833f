/*
 * Builds an off-code input on InputUI: a numeric field with an off-code hint and button label, and
 * sendCode receives the entered code together with a callback for the Respond result.
 */
package com.norletor.mahak.module.payment.ui.view.subscribe

import android.content.Context
import android.text.InputType

import app.res.Strings

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.InputUI

import org.jetbrains.anko.hintResource

/**
 * The condition is true for input of six or more characters, so "12345" fails and "123456" passes.
 */
class SubscribeOffCodeUI (context: Context, sendCode: (code:String, (Respond<*>)->Unit)->Unit):
    InputUI(
        c = context,
        edtSet = {
            hintResource = Strings.offCodeHint
            inputType = InputType.TYPE_CLASS_NUMBER
        },
        btnLabelResId = Strings.offCodeTitle,
        result = sendCode,
        condition = { input-> input.length>=6},
    )
