/*
 * An image header media item whose createView returns mediaView as its root view.
 */
package com.norletor.mahak.view.content

import android.view.View

class ItemContentHeaderMediaImage protected constructor()
  : ItemContentHeaderMedia(context = null!!) {

  private lateinit var mediaView: View

  override fun createView(): View = mediaView
}
