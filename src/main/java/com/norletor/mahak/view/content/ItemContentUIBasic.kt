/*
 * Abstract base shared by item content views; adds nothing to BaseAnkoView.
 */
package com.norletor.mahak.view.content

import android.content.Context
import app.ui.base.BaseAnkoView

abstract class ItemContentUIBasic(
    context: Context
): BaseAnkoView(context)
