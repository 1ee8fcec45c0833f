package com.norletor.mahak.view.school.azmoon

import android.os.Bundle
import androidx.activity.compose.setContent
import app.media.LocaleActivity
import app.ui.StringRes
import app.viewmodel.QuestionViewModel3
import view.school.azmoon.AzmoonUI

class ActivityMahdAzmoon : LocaleActivity() {
    companion object {
        private const val EXTRA_PARENT_ID = "extra.PARENT_ID"
    }

    private lateinit var viewModel: QuestionViewModel3

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.azmoonTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The locale is applied before any content is set.
        applyLocale()

        // Without the extra the id is 0.
        val questionnaireId = intent.getLongExtra(EXTRA_PARENT_ID, 0)
        viewModel = QuestionViewModel3.getInstance(this, questionnaireId)

        setContent { AzmoonUI(viewModel) }
    }
}
