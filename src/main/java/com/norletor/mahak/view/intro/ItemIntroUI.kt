/*
 * Builds one intro page: a frame holding an inset image view that loads through Coil each time
 * picState emits.
 */
package com.norletor.mahak.view.intro

import app.ui.base.BaseAnkoView
import coil3.load
import observable.IntObservable
import org.jetbrains.anko.*
import android.content.Context
import android.view.View
import android.view.ViewGroup

class ItemIntroUI(context: Context) : BaseAnkoView(context) {
    private val root: View
    private val picState = IntObservable()

    init {
        root = context.frameLayout {
            imageView {
                // reload the image whenever a new picture is set
                picState.observe { old, new ->
                    load(new)
                }
            }.lparams(matchParent, wrapContent) {
                margin = dip(16)
            }
        }.also {
            it.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return root
    }

    fun setPic(pic: Int?) {
        // A null pic is ignored, so the page keeps showing the image that was last loaded.
        pic?.let { picState.update(it) }
    }
}
