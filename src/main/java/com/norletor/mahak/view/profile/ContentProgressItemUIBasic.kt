/*
 * Common base type for content progress cards built on BaseAnkoView.
 */
package com.norletor.mahak.view.profile

import app.ui.base.BaseAnkoView
import android.content.Context

abstract class ContentProgressItemUIBasic(context: Context) : BaseAnkoView(context)
