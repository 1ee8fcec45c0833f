/*
 * Text-input sheet type that passes null and zero arguments to its parent.
 */
package com.norletor.mahak.view.payment.subscribe

import com.norletor.mahak.view.general.SheetTextInputUI

class SheetSubscribeOffCodeUI protected constructor() : SheetTextInputUI(
    null, 0, 0, null, null, null
)
