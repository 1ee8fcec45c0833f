package com.norletor.mahak.module.payment.ui.view.subscribe

import android.content.Context
import android.text.InputType

import app.res.Strings

import com.norletor.mahak.core.ui.InputUI

import org.jetbrains.anko.hintResource

/**
 * Accepts numeric input of 6 or more characters: "12345" fails, "123456" passes; no maximum is
 * set.
 */
class SubscribeOffCodeUI (context: Context, sendCode: (code:String?)->Unit):
    InputUI(
        context = context,
        configTextED = { editText->
            editText.hintResource = Strings.offCodeHint
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        },
        title = Strings.offCodeTitle,
        sendMessage = sendCode,
        validateInput = { input-> input.length>=6},
    )
