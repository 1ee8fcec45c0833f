/*
 * Runs a questionnaire screen in Compose. It applies the locale, reads the questionnaire id from
 * the intent (0 when absent), gets the matching AzmoonViewModel and passes it to AzmoonUI. The
 * same theme is used for every age group.
 */
package com.norletor.mahak.view.school.azmoon

import android.os.Bundle
import androidx.activity.compose.setContent
import app.media.LocaleActivity
import app.ui.StringRes
import app.viewmodel.AzmoonViewModel
import view.school.azmoon.AzmoonUI

class ActivityMahdAzmoon : LocaleActivity() {
    companion object {
        private const val EXTRA_PARENT_ID = "extra.PARENT_ID"
    }

    private lateinit var viewModel: AzmoonViewModel

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.azmoonTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyLocale()

        val questionnaireId = intent.getLongExtra(EXTRA_PARENT_ID, 0)
        viewModel = AzmoonViewModel.getInstance(this, questionnaireId)

        setContent { AzmoonUI(viewModel) }
    }
}
