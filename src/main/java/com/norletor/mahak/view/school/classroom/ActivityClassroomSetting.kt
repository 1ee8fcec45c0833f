/*
 * Edits one classroom's settings. The class id from the intent selects a ClassroomViewModel, whose
 * loaded setting and fetch state are pushed into the UI. The UI calls sendClassroomSetting to
 * save. While a save is running, the UI is locked and finishing is refused. A successful save
 * closes the screen, and a failure shows an alert with the returned message.
 */
package com.norletor.mahak.view.school.classroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.ClassroomSetting
import app.data.ResourceIds
import log.Logger
import app.media.ThemedActivity
import app.ui.StringRes
import app.viewmodel.ClassroomViewModel

class ActivityClassroomSetting : ThemedActivity() {
    companion object {
        private const val EXTRA_CLASS_ID = "extra.CLASS_ID"

        /**
         * onCreate reads this extra with a default of 0, so starting the activity without start()
         * loads class id 0.
         */
        fun start(context: Context, id: Long) {
            context.startActivity(
                    Intent(context, ActivityClassroomSetting::class.java)
                            .putExtra(EXTRA_CLASS_ID, id)
            )
        }
    }

    private lateinit var viewModel: ClassroomViewModel
    private lateinit var ui: ActivityClassroomSettingUI

    /**
     * This is false only between a saveSetting call and its callback.
     */
    private var allowFinish = true

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.classroomSettingTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val classId = intent.getLongExtra(EXTRA_CLASS_ID, 0)
        Logger.log("classId:$classId")
        // The result of bindView is cast back to the UI type, and the cast throws if bindView
        // returns a different object type.
        ui = ActivityClassroomSettingUI(this, ::sendClassroomSetting).bindView() as ActivityClassroomSettingUI
        viewModel = ClassroomViewModel.FACTORY.get(this, classId)

        viewModel.observeData(this, ::onLoadClassroomSetting)
        viewModel.observeFetchState(this, ::onChangedFetchState)
    }

    // Finishing is blocked while a setting is being saved.
    override fun finishActivity() {
        if (allowFinish) super.finishActivity()
    }

    private fun onChangedFetchState(fetchState: FetchState) {
        ui.fetchState = fetchState
    }

    private fun onLoadClassroomSetting(classroomSetting: ClassroomSetting?) {
        ui.setting = classroomSetting
    }

    private fun sendClassroomSetting(setting: ClassroomSetting) {
        allowFinish = false
        ui.locked = true
        // The callback unlocks the UI and re-allows finishing before it looks at the result, so a
        // failed save leaves the screen editable and closable.
        viewModel.saveSetting(setting) {
            ui.locked = false
            allowFinish = true
            if (it.isSuccess) finishAfterTransition()
            else it.message?.let { body ->
                alert {
                    setTitleRes(ResourceIds.errorTitle)
                    setMessage(body)
                }
            }
        }
    }
}
