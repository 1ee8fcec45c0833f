/*
 * Shows the classroom profile as a Compose screen inside an activity that derives from
 * LocaleActivity. onCreate gets the shared ClassroomProfileViewModel and then sets the content.
 * That content is a Scaffold whose top bar colors are computed from the scroll position. One
 * ScrollState is shared by the toolbar color logic and profileClassroomUi, so scrolling the
 * profile content recolors the bar. The back arrow leaves through exitWithTransition.
 */
package com.norletor.mahak.view.school.profile

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.home.ClassroomProfileViewModel
import app.media.LocaleActivity
import modifiers.coloredShadow
import res.R
import theme.AppTheme
import ui.classroom.profile.applyToolbarColors
import ui.classroom.profile.profileClassroomUi

/**
 * صفحه اصلی پروفایل کلاس تحصیلی.
 *
 * This is a pure Compose screen — no XML layout, no ViewBinding.
 */
class ActivityClassroomProfile : LocaleActivity() {

    /**
     * Returns the same theme whatever ageGroupId is passed in.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        return R.style.ThemeFirst
    }

    /**
     * Assigned in onCreate before setContent. The composition therefore never reads this field
     * before it has been set.
     */
    private lateinit var viewModel: ClassroomProfileViewModel

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, so the activity is fully created before it is passed to
        // getInstance.
        viewModel = ClassroomProfileViewModel.getInstance(this)

        setContent {
            AppTheme {
                // rememberScrollState keeps the position across recompositions. The same object is
                // handed to both applyToolbarColors and profileClassroomUi, which is what links
                // scrolling to the toolbar colors.
                val listState = rememberScrollState()
                // This is the scroll distance that applyToolbarColors measures the bar's colors
                // against.
                val headerHeight = 64.dp

                // Both colors start transparent and are set by applyToolbarColors from the scroll
                // position against the 64dp header. The TopAppBar's own container colors are
                // transparent, so its fill comes only from the background and shadow modifiers
                // driven by these values; its back arrow and title take onSurface, a TopAppBar's
                // default.
                Scaffold(
                    topBar = {
                        val containerColor = remember { mutableStateOf(Color.Transparent) }
                        val contentColor = remember { mutableStateOf(Color.Transparent) }

                        applyToolbarColors(headerHeight, listState, containerColor, contentColor)

                        TopAppBar(
                            title = { Text(text = stringResource(R.string.classroom_profile)) },
                            modifier = Modifier
                                .coloredShadow(color = contentColor.value, offset = DpOffset(0.dp, 3.dp))
                                .background(containerColor.value),
                            navigationIcon = {
                                IconButton(onClick = { exitWithTransition() }) {
                                    // The arrow follows the layout direction, so in right-to-left
                                    // locales it points the other way.
                                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                                }
                            },
                            colors = TopAppBarColors(
                                Color.Transparent,
                                Color.Transparent,
                                MaterialTheme.colorScheme.onSurface,
                                MaterialTheme.colorScheme.onSurface,
                                Color.Transparent
                            )
                        )
                    }
                ) {
                    // The profile content gets the same scroll state that drives the toolbar
                    // colors.
                    profileClassroomUi(viewModel, listState)
                }
            }
        }
    }

    companion object
}
