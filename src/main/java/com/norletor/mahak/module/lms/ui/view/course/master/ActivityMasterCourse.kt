package com.norletor.mahak.module.lms.ui.view.course.master

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import app.lms.course.MasterCourseScreen
import app.lms.viewmodel.MasterCourseViewModel
import app.ui.BaseActivity
import com.norletor.mahak.model.DeepLink
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.course.master.purchase.ActivityPurchaseMasterCourse
import com.norletor.mahak.module.lms.ui.view.exam.master.ActivityExamMasterCourse
import theme.AppTheme

/**
 * A master course's page (MasterCourseUi), opened by the app's links to master-courses/{id} (model.DeepLink, which
 * names this class and its extra): its courses, its intro, the steps to its certificate and, until it is bought, the
 * button to its purchase screen (written from those callers).
 */
class ActivityMasterCourse : BaseActivity() {
    private lateinit var viewModel: MasterCourseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        viewModel = MasterCourseViewModel.get(this, intent.getLongExtra(EXTRA_MASTER_COURSE_ID, 0))
        // A purchase the purchase screen reports fetches the master course again (its courses open then)
        val purchase = ActivityPurchaseMasterCourse.launch(this) { purchased -> if (purchased) viewModel.retry() }
        setContent {
            AppTheme(dynamicColor = false) {
                MasterCourseScreen(
                    viewModel = viewModel,
                    goToProductPage = { purchase.launch(it) },
                    goToCoursePage = { ActivityCourse.launch(this, it) },
                    goToExamPage = { masterCourseId, examId -> ActivityExamMasterCourse.start(this, masterCourseId, examId) },
                    // its certificate page, as the app's links to it open it
                    getCertificate = { DeepLink.Resources.handle(this, listOf(DeepLink.Resources.MASTER_COURSES, "$it", DeepLink.Resources.CERTIFICATES)) },
                    onBackPressed = { finish() }
                )
            }
        }
    }

    companion object {
        const val EXTRA_MASTER_COURSE_ID = "com.norletor.mahak.extra.MASTER_COURSE_ID"
    }
}
