/*
 * Runs study storage and upload syncs on a scope backed by a single-thread executor. Studies are
 * saved under the user returned by DataRepository. Each value received on eventChannel, and each
 * flushUploads call, triggers one PendingDataSync run, and stopAnalytics cancels the channel,
 * which ends the consumer loop.
 */
package app.helpers

import app.database.migrations.DataRepository
import app.logging.Logger
import app.sync.PendingDataSync
import app.ui.extensions.launchInScopeIo
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.ContentStudy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object StudySync : CoroutineScope {

    private val eventChannel: Channel<Long> = Channel()

    override val coroutineContext: CoroutineContext =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()


    /**
     * If findAllAccounts returns null, the study is dropped without being saved.
     */
    private fun storeStudy(study: ContentStudy) {
        synchronized(this) {
            launchInScopeIo(this) {
                Logger.appLogger.info("on storing study")
                val user = DataRepository.findAllAccounts() ?: return@launchInScopeIo
                study.userId = user.userId
                ContentRepository.instance.saveStudy(study)
            }
        }
    }

    private fun sendPendingUploads() {
        this.launch {
            withContext(Dispatchers.Default) {
                PendingDataSync().sync()
            }
        }
    }

    fun submitStudy(study: ContentStudy) {
        storeStudy(study)
    }

    fun flushUploads() {
        sendPendingUploads()
    }

    fun startAnalytics() {

        // This consumer loop runs one sync per received value until the channel is cancelled.
        this.launch {
            for (it in eventChannel) {
                Logger.appLogger.info("posting analytic: $it")
                PendingDataSync().sync()
            }
        }
        // The channel has no buffer, so this send suspends until the loop above receives it, which
        // gives one sync right at start.
        this.launch {
            eventChannel.send(0)
        }
    }

    fun stopAnalytics() {
        eventChannel.cancel()
    }
}
