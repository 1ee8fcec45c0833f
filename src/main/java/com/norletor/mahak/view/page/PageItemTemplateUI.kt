/*
 * Common abstract parent of the frame, horizontal and vertical template item views.
 */
package com.norletor.mahak.view.page

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("ViewConstructor")
abstract class PageItemTemplateUI(context: Context) : PageItemDataUI(context) {
}
