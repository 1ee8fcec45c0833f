package com.norletor.mahak.readers

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.viewmodel.DownloadContentViewModel
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.model.DownloadContentState
import com.norletor.mahak.view.content.ActivityContentLoader
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A content whose file is not downloaded yet, from a fresh start: the app's content loader downloads it and opens
 *  it (as from the shelf [shelfId] and relation [relId] where given); gives the intent it opens (as ReadersTest does). */
fun AppTest.openedByTheContentLoader(contentId: Long, shelfId: Long = 0, relId: Long = 0): Intent {
    val app = ApplicationProvider.getApplicationContext<App>()
    startToMainIntent()
    val loader = Robolectric.buildActivity(ActivityContentLoader::class.java,
        ActivityContentLoader.createIntent(app, contentId, shelfId, relId)).setup()
    val state = DownloadContentViewModel.obtain(loader.get(), contentId).state
    assertNotNull((1..3).firstNotNullOfOrNull { settleUntil { state.value as? DownloadContentState.Success } })
    settleUntil { loader.get().isFinishing.takeIf { it } } ?: loader.recreate()
    return (1..3).firstNotNullOfOrNull { settleUntil { shadowOf(app).nextStartedActivity } }!!
}
