/*
 * This open InputUI subclass can only be built through a protected constructor that passes null
 * and zero.
 */
package com.norletor.mahak.view.general

import com.norletor.mahak.core.ui.InputUI

open class InputTextUI protected constructor() : InputUI(null, null, 0, null, null) {
}
