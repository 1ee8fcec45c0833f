/*
 * Shows the lesson state for one classroom notification, picked by an id passed through the launch
 * intent. A missing or zero id makes onCreate return early, leaving the UI unbound and the view
 * model unset, which is why later code null-checks the UI and tests isInitialized. Once the data
 * loads, it is shown only for student or teacher roles. The live button fetches a URL through the
 * view model and opens it in a Custom Tab.
 */
package com.norletor.mahak.view.school.lesson.notif

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import app.helpers.showRespondMessage
import app.log.Logger
import app.ui.BaseActivity
import app.viewmodel.ClassroomNotifViewModel
import androidx.activity.enableEdgeToEdge
import com.norletor.mahak.model.NotifClassroom

class ActivityClassroomNotif : BaseActivity() {

    private lateinit var viewModel: ClassroomNotifViewModel
    /**
     * Null until onCreate gets a valid id, so every use goes through a safe call.
     */
    private var lessonStateUi: NotifLessonStateUI? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val id = intent.getLongExtra(EXTRA_NOTIF_ID,0L)
        Logger.log("notif id:$id")
        // 0 is the default from getLongExtra, so it also covers an intent without the extra; the
        // activity then stays open with no content bound.
        if(id==0L) return
        lessonStateUi = NotifLessonStateUI(this, ::goToLive, ::onEndLesson).bindView()
        viewModel = ClassroomNotifViewModel.getInstance(this,id)
        viewModel.observeClassrooms(this) { onLoadNotif(it as NotifClassroom?) }
    }

    override fun onDestroy() {
        // Stops the UI's timer before the activity is torn down.
        lessonStateUi?.stopTimer()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        Logger.log("on new intent")
        super.onNewIntent(intent)
        // Reloads the user id on the existing view model; the id from the new intent is not read.
        if (::viewModel.isInitialized) viewModel.loadUserId()
    }

    private fun onLoadNotif(classroomNotif: NotifClassroom?) {
        // Any other role, or a null notification, clears the lesson by passing null.
        classroomNotif?.
        takeIf { it.userRole == ROLE_STUDENT || it.userRole == ROLE_TEACHER }?.let {
            lessonStateUi?.setLesson(it)
        } ?: run{
            lessonStateUi?.setLesson(null)

        }
    }

    private fun goToLive(classroomNotif: NotifClassroom) {
        lessonStateUi?.setFetchingLink(true)
        viewModel.fetchFileUrl(classroomNotif) { respond ->
            if(respond.isSuccess) {
                val intent = CustomTabsIntent.Builder()
                    .setInstantAppsEnabled(false)
                    .setShowTitle(true)
                    .setUrlBarHidingEnabled(true)
                    .build()
                // On success the response data is used as the URL, opened in a Custom Tab with a
                // title, a hiding URL bar and instant apps turned off.
                intent.launchUrl(this, Uri.parse(respond.data as String?))
            }else{
                respond.showRespondMessage(this)
            }
            lessonStateUi?.setFetchingLink(false)
        }
    }


    private fun onEndLesson() {
        finishAfterTransition()
    }

    companion object Launcher {
        private const val EXTRA_NOTIF_ID = "extra.NOTIF_ID"
        private const val ROLE_STUDENT = "student"
        private const val ROLE_TEACHER = "teacher"
        /**
         * Builds the only intent this activity reads, carrying the notification id under
         * EXTRA_NOTIF_ID.
         */
        fun createIntent(context: Context,id : Long): Intent {
            return Intent(
                context,
                ActivityClassroomNotif::class.java
            ).putExtra(EXTRA_NOTIF_ID,id)
        }


        fun start(context: Context,id: Long){
            context.startActivity(createIntent(context, id))
        }
    }


}
