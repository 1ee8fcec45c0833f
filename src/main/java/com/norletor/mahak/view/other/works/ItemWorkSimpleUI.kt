/*
 * Base class for item views: setting `work` stores it and calls the subclass's `bindWork`, which
 * may receive null.
 */
package com.norletor.mahak.view.other.works

import android.content.Context

import app.ui.base.BaseAnkoView

import com.norletor.mahak.model.Work

abstract class ItemWorkSimpleUI(context: Context) : BaseAnkoView(context) {

    var work : Work? = null
        set(value) {
            field = value
            bindWork(value)
        }
    var type = 0

    abstract protected fun bindWork(work: Work?)

}
