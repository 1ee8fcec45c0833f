/*
 * Builds the activity's root view: a full-size frame layout with the screen background, holding
 * one full-size frame whose id is Ids.fragmentContainer, the container that showFragment replaces.
 * The view is built once at construction, and createView returns that same instance.
 */
package com.norletor.mahak.view.recording

import android.content.Context
import android.view.View
import android.view.ViewGroup
import designsystem.Colors
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import resources.Ids
import app.ui.base.BaseAnkoView

class ActivityRecordImageBookVoiceUI(context: Context) : BaseAnkoView(context) {

    private val rootView: View =
        context.frameLayout {
            backgroundColorResource = Colors.screenBackground

            frameLayout {
                id = Ids.fragmentContainer
            }.lparams(
                width = matchParent,
                height = matchParent
            )
        }.apply {
            // Layout params are set directly because the root is built without a parent.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }

    override fun createView(): View = rootView

}
