/*
 * Builds the activity's full-screen layout: a frame with a background color holding one child,
 * fragment_container, which ActivityCampaignRecordVoice fills with its fragments.
 */
package com.norletor.mahak.view.campaign.voice

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.R
import app.ui.base.BaseAnkoView
import core.R as CoreR
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent

class ActivityCampaignRecordVoiceUI(context: Context) : BaseAnkoView(context) {

    private val root: View

    init {

        val layout = context.frameLayout {

            backgroundColorResource = R.color.record_voice_background

            frameLayout {
                // This id must match the one the activity's fragment transactions use, or those
                // commits find no container view.
                id = CoreR.id.fragment_container
            }.lparams(matchParent, matchParent)

        }
        layout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        root = layout

    }

    override fun createView(): View = root
}
