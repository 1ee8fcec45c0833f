/*
 * Declares an off-code sheet that passes only null and zero arguments to SheetTextInputUI.
 */
package com.norletor.mahak.module.payment.ui.view.subscribe

import com.norletor.mahak.core.ui.SheetTextInputUI

class SheetSubscribeOffCodeUI protected constructor() :
    SheetTextInputUI(null, 0, 0, null, null, null)
