/*
 * Builds the main screen root: a DrawerContainer whose background follows ThemeStore's color,
 * holding MainUI and, outside the seven listed flavors, a DrawerUI on the start edge. The root is
 * built once in init, and createView returns that same view on every call. closeDrawerIfOpen and
 * toggleDrawer cast the root to DrawerLayout and do nothing when no drawer was added.
 */
package com.norletor.mahak.view.main

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.data.NetworkMonitor.AppFlavor
import app.data.ThemeStore
import app.ui.base.BaseAnkoView
import app.ui.ColorRes
import com.norletor.mahak.BuildConfig
import viewbuilder.ViewBuilder
import viewdsl.addUI
import viewdsl.getColorFromView
import viewdsl.includeUI
import app.viewmodel.MainViewModel
import viewutils.backgroundColor
import viewutils.dpToPx
import viewutils.matchParent
import ui.views.DrawerContainer

class ActivityMainUI(
    context: Context,
    owner: LifecycleOwner,
    viewmodel: MainViewModel
) :
    BaseAnkoView(context) {

    /**
     * Set in init; ActivityMain reads it for the bottom-bar state and height.
     */
    lateinit var mainUI: MainUI
    /**
     * Stays null for the flavors listed in init, which makes both drawer methods no-ops.
     */
    private var drawerUI: DrawerUI? = null

    private val rootView: View

    /**
     * Returns true only when a drawer exists and was open, after closing it.
     */
    fun closeDrawerIfOpen(): Boolean {
        drawerUI?.let {
            if ((createView() as DrawerLayout).isDrawerOpen(it.createView())) {
                (createView() as DrawerLayout).closeDrawer(it.createView())
                return true
            }
        }

        return false
    }


    override fun createView(): View {
        return rootView
    }

    fun toggleDrawer() {
        drawerUI?.let {
            if ((createView() as DrawerLayout).isDrawerOpen(it.createView()))
                (createView() as DrawerLayout).closeDrawer(it.createView())
            else
                (createView() as DrawerLayout).openDrawer(it.createView())
        }

    }


    init {
        val layout = DrawerContainer(ViewBuilder.wrapContext(context, 0))
        layout.backgroundColor = ThemeStore.primaryColor()

        // The first argument is ignored; each color change repaints the container background.
        val colorListener: (Int, Int) -> Unit = { _, color ->
            layout.backgroundColor = color
        }
        // The listener is removed on ON_DESTROY of the owner's lifecycle.
        ThemeStore.colorChanges().subscribe(colorListener)
        // ThemeStore outlives this screen, so the listener goes when the screen is destroyed.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) ThemeStore.colorChanges().removeListener(colorListener)
        })
        layout.setScrimColor(getColorFromView(layout, ColorRes.scrim))
        layout.setStatusBarBackground(ColorRes.scrim)
        // Drawer elevation is 16 dp converted to pixels.
        layout.drawerElevation = layout.context.dpToPx(16f).toFloat()
        mainUI = layout.addUI(MainUI(context, owner, viewmodel))
        // These seven flavors get no drawer.
        if (BuildConfig.FLAVOR == AppFlavor.HAERI.flavorName ||
            BuildConfig.FLAVOR == AppFlavor.NABA.flavorName
            || BuildConfig.FLAVOR == AppFlavor.MAHAK.flavorName ||
            BuildConfig.FLAVOR == AppFlavor.MAHENOO.flavorName ||
            BuildConfig.FLAVOR == AppFlavor.AMEHRABANI.flavorName
            || BuildConfig.FLAVOR == AppFlavor.TOOTAK.flavorName
            || BuildConfig.FLAVOR == AppFlavor.SANJABAK.flavorName
        ) {

        } else {
            drawerUI = layout.includeUI(DrawerUI(context, owner, viewmodel)) {
                gravity = Gravity.START
            }
        }
        ViewBuilder.attachView(context, layout)
        // The root fills its parent in both directions.
        layout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = layout

    }



}
