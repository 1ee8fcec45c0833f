/*
 * Abstract base that joins BaseAnkoView with OnTabSelectListener for tab-selection views.
 */
package com.norletor.mahak.view.main

import android.content.Context
import app.ui.base.BaseAnkoView
import ir.afraapps.view.bottombar.OnTabSelectListener

abstract class BottombarBaseUI(context: Context) :
    BaseAnkoView(context), OnTabSelectListener
