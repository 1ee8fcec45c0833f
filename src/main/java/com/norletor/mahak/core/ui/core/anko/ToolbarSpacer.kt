package com.norletor.mahak.core.ui.core.anko

import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.view

/**
 * An empty view added to this layout to keep the first content below a toolbar laid over it; the
 * caller sizes it with lparams (56 dp tall).
 */
fun ViewManager.toolbarSpacer(): View = view()
