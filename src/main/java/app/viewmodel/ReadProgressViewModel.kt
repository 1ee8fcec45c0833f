/*
 * Sends a reading progress value for a shelf and relation pair to the remote API and, on success,
 * broadcasts a page refresh. Subclasses supply the ids through the constructor, and
 * postReadProgress can be called without waiting for the result.
 */
package app.viewmodel

import kotlinx.coroutines.GlobalScope
import android.app.Application
import app.remote.MahakApi
import app.ui.extensions.launchInScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.model.Action
import com.norletor.mahak.view.page.PageRefreshReceiver
import logging.Logger

/**
 * The JvmName on the getter avoids a JVM signature clash with the getAccountId() function.
 */
abstract class ReadProgressViewModel(application: Application,
                                     @get:JvmName("getAccountIdProperty")
                                     protected val accountId: Long,
                                     private val shelfId: Long,
                                     private val relId: Long)
    : NetworkAwareViewModel(application) {

    private val application = application

    fun getAccountId() = accountId
    fun getRelId() = relId
    fun getShelfId() = shelfId

    fun postReadProgress(progress: Int) {
        Logger.log("posting read content shelfId:$shelfId, relId:$relId, progress:$progress")
        // GlobalScope keeps the request running after this ViewModel is cleared.
        launchInScope(GlobalScope) {
            // Non-positive ids skip the request silently, although the log line above is still
            // written.
            if (shelfId > 0 && relId > 0) {
                val respond = MahakApi.fetchPlayerStatus(shelfId, relId, progress)
                if (respond.isSuccess) {
                    // Refresh the pages once the progress has been stored
                    withMainContext {
                        // withMainContext switches to the main thread before the refresh broadcast
                        // is sent.
                        PageRefreshReceiver.companion.sendRefresh(application, 0L, Action.PAGE.id)
                    }
                }
            }
        }
    }
}
