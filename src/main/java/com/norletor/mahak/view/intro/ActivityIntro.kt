/*
 * Hosts the intro screen by building its view through ActivityIntroUI, whose skip and finish
 * actions close the activity with finishAfterTransition.
 */
package com.norletor.mahak.view.intro

import app.media.ThemedActivity
import android.os.Bundle
import app.ui.StringRes

class ActivityIntro : ThemedActivity() {
    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.introTheme
    private lateinit var ui: ActivityIntroUI

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityIntroUI(this) { finishAfterTransition() }
        setContentView(ui.createView())
    }

    override fun finishActivity() {}
}
