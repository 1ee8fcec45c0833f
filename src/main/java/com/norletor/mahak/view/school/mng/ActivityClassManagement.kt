/*
 * Opens the class management screen. The page and class ids from the launching intent go to a
 * MngPagerAdapter, which is passed to the UI whose view becomes the content. start launches the
 * screen with both ids under the keys that onCreate reads.
 */
package com.norletor.mahak.view.school.mng

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.media.ThemedActivity
import app.ui.StringRes
import app.util.Logger

class ActivityClassManagement : ThemedActivity() {

    lateinit var ui: ActivityClassManagementUI
    private var pageId: Long = 0L
    private var classId: Long = 0L


    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.stringLg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If either extra is missing, that id falls back to 0.
        pageId = intent.getLongExtra("extra.PAGE_ID", 0L)
        classId = intent.getLongExtra("extra.CLASS_ID", 0L)
        Logger.log("pageId:$pageId, classId:$classId")

        ui = ActivityClassManagementUI(this, MngPagerAdapter(this, pageId, classId))
        setContentView(ui.createView())
    }

    companion object {
        fun start(context: Context, pageId: Long, classId: Long) {
            context.startActivity(
                Intent(context, ActivityClassManagement::class.java)
                .putExtra("extra.PAGE_ID", pageId).putExtra("extra.CLASS_ID", classId))
        }
    }
}
