/*
 * Base for main-page views whose pageStore is the activity's pageSelector when hosted in
 * ActivityMain, otherwise a separate IntObservable.
 */
package com.norletor.mahak.view.page

import android.content.Context
import com.norletor.mahak.view.main.ActivityMain
import observable.IntObservable
import app.ui.base.BaseAnkoView

abstract class FragmentMainBasicUI(
    context: Context,
) : BaseAnkoView(context) {
    protected val pageStore: IntObservable =
        context.let { ctx ->
            if (ctx is ActivityMain) ctx.pageSelector
            else null
        } ?: IntObservable()
}
