/*
 * Asks the user to pick an age group and hands the chosen id back to the caller as a string. The
 * companion registers SelectAgeGroupContract, which puts the forced flag into the launch intent.
 * onCreate reads that flag to hide the back button, and finishActivity is skipped while it is set.
 * A tap in ActivitySelectAgeGroupUI runs onSelectAgeGroup, whose result extra parseResult then
 * reads.
 */
package com.norletor.mahak.view.age

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.helpers.BaseIntentContract
import app.media.ThemedActivity
import app.ui.StringRes

class ActivitySelectAgeGroup : ThemedActivity() {

    companion object {
        /**
         * Uses registerForActivityResult, so it must run while the calling activity is still being
         * set up, before it starts; the returned launcher opens this screen.
         */
        fun launch(
            activity: FragmentActivity,
            forced: Boolean = false,
            callback: ActivityResultCallback<String?>
        ): ActivityResultLauncher<String?> {
            return activity.registerForActivityResult(SelectAgeGroupContract(forced), callback)
        }
    }


    /**
     * Calls finish() directly rather than finishActivity, so a pick closes the screen even in
     * forced mode.
     */
    private fun onSelectAgeGroup(ageGroup: String) {
        val intent = Intent().putExtra("ir.yadgirinovinextra.AGE_GROUP", ageGroup)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private var forceAgeSelection = false


    /**
     * Ignores ageGroupId and always returns the picker's own theme.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.selectAgeGroupTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or a null intent both give false, which allows normal back navigation.
        forceAgeSelection = intent?.getBooleanExtra("ir.yadgirinovinextra.AGE_FORCE", false) ?: false
        val ui = ActivitySelectAgeGroupUI(this, ::onSelectAgeGroup)
        setContentView(ui.createView())
        ui.setBackVisible(!forceAgeSelection)
    }

    override fun finishActivity() {
        if(!forceAgeSelection) {
            super.finishActivity()
        }
    }

    private class SelectAgeGroupContract(private val forced: Boolean) : BaseIntentContract<String?, String?>() {
        /**
         * resultCode is not checked, so only the intent matters: an intent without the extra, or
         * no intent at all as after a plain back press, yields null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            return intent?.getStringExtra("ir.yadgirinovinextra.AGE_GROUP")
        }

        override fun buildIntent(context: Context): Intent {
            return Intent(context, ActivitySelectAgeGroup::class.java)
                .putExtra("ir.yadgirinovinextra.AGE_FORCE", forced)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

}
