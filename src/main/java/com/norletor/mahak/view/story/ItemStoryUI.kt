/*
 * Abstract base for story items, inheriting all behavior from PlayerItemUI.
 */
package com.norletor.mahak.view.story

import android.content.Context
import com.norletor.mahak.view.reader.video.PlayerItemUI

abstract class ItemStoryUI(context : Context) : PlayerItemUI (context) {
}
