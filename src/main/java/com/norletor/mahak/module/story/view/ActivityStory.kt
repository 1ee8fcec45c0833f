/*
 * Shows the Compose story screen for one story id. start puts that id into the launch intent, and
 * onCreate reads it back and lets the screen close the activity through finishAfterTransition.
 */
package com.norletor.mahak.module.story.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import app.ui.BaseActivity
import theme.AppTheme
import story.view.ActivityStoryScreen

class ActivityStory : BaseActivity() {

	companion object {
		private val extraStoryId = "extra_STORY_ID"

		fun start(context: Context, storyId: Long) {
			context.startActivity(
				Intent(context, ActivityStory::class.java)
					.putExtra(extraStoryId, storyId)
			)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Called before setContent, so the Compose content is laid out edge to edge.
		enableEdgeToEdge()

		// If the extra is missing, the id falls back to 0.
		val storyId = intent.getLongExtra(extraStoryId, 0)

        setContent {
			AppTheme {
				ActivityStoryScreen(
					contentId = storyId,
					exit = { finishAfterTransition() }
				)
			}
		}
	}

}
