package com.norletor.mahak.pages

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.recycler.ObservableScrollView
import com.norletor.mahak.AppTest
import com.norletor.mahak.ScreenDump

/** The toolbar of the page that [root] shows and the first row of the page's list, as a page screen (ActivityPageUI)
 *  and a main tab (FragmentMainPageUI) lay them out: the toolbar is the view over the top of the list's frame. */
private fun toolbarAndFirstRow(root: View): Pair<View, View>? {
    fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    val list = all(root).filterIsInstance<ObservableScrollView>().firstOrNull { it.isShown } ?: return null
    val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildAdapterPosition(it) == 0 } ?: return null
    val frame = list.parent.parent as ViewGroup
    val toolbar = (0 until frame.childCount).map { frame.getChildAt(it) }
        .firstOrNull { it.isShown && it.top == 0 && it.height in 1 until frame.height } ?: return null
    return toolbar to row
}

private fun windowTop(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]

/** Waits until the first row of [a]'s page starts below the page's toolbar, not under it, and gives the toolbar's texts
 *  (its title); fails with the screen otherwise. */
fun AppTest.toolbarAboveTheList(a: Activity): List<String> {
    val toolbar = settleUntil {
        toolbarAndFirstRow(a.window.decorView)?.takeIf { (bar, row) -> windowTop(row) >= windowTop(bar) + bar.height }?.first
    } ?: error("the page's first row is under its toolbar: ${ScreenDump.dump(a.window.decorView)}")
    return ScreenDump.texts(toolbar)
}
