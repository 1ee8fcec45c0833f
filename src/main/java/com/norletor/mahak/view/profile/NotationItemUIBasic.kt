/*
 * Common base type for notation cards and placeholders built on BaseAnkoView.
 */
package com.norletor.mahak.view.profile

import app.ui.base.BaseAnkoView
import android.content.Context

abstract class NotationItemUIBasic(context: Context) : BaseAnkoView(context)
