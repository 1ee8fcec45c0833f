/*
 * An abstract base for content header media items that adds nothing to PlayerItemUI.
 */
package com.norletor.mahak.view.content

import android.content.Context
import com.norletor.mahak.view.reader.video.PlayerItemUI

abstract class ItemContentHeaderMedia(context: Context) : PlayerItemUI(context)
