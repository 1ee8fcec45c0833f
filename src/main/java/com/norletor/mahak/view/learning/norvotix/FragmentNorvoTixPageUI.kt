/*
 * Builds a page host: a full-size ViewPager3 with locked set, overlaid by a 56dp top bar whose
 * back arrow calls context.invokeBackPressed. The view tree is built once in init, and createView
 * only returns it. goToNextPage and goToPreviousPage move the pager one step, and they return
 * false without changing the page when it is already at the last or first page.
 */
package com.norletor.mahak.view.learning.norvotix

import app.ui.base.BaseAnkoView

import com.norletor.mahak.R

import extensions.invokeBackPressed
import extensions.setOnClickHandler

import logging.Logger

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.norletor.mahak.module.widget.viewpager3.ViewPager3

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.wrapContent

class FragmentNorvoTixPageUI(context: Context) : BaseAnkoView(context) {

    lateinit var pager: ViewPager3

    private val rootView: View

    init {
        Logger.log("on create view")

        rootView = context.frameLayout {

            pager = ankoView({ ViewPager3(it) }, 0) {
                locked = true
            }.lparams(matchParent, matchParent)

            linearLayout {
                padding = dip(8)
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, R.style.BackButton) }, R.style.BackButton) {
                    imageResource = R.drawable.ic_arrow_forward
                    val inset = dip(8)
                    setPadding(inset, inset, inset, inset)
                    setOnClickHandler {
                        context.invokeBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * The bound check uses the caller's pageNr, not pager.currentItem. With 5 items, pageNr 3
     * moves to 4 and returns true, while pageNr 4 returns false. With no adapter the count is 0,
     * so the limit is -1 and any non-negative pageNr returns false.
     */
    fun goToNextPage(pageNr: Int) : Boolean {
        if(pageNr >= (pager.adapter?.itemCount ?: 0) - 1) return false
        pager.setCurrentItem(pageNr + 1)

        return true
    }

    fun goToPreviousPage() : Boolean {
        val pageNr = pager.currentItem

        if(pageNr <= 0) return false
        pager.setCurrentItem(pageNr - 1)

        return true
    }
}
