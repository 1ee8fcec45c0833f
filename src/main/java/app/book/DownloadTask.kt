/*
 * Adapts the generic file downloader to book content and reports each stage to a DownloadSession
 * callback. When the file arrives, it needs the account's user id and moves or extracts the file
 * into the storage target. Only after the file is in place does it record a "downloaded" relation
 * between parent and content. Every other event is logged and passed straight on to the callback.
 */
package app.book

import app.data.MediaStorage
import app.database.migrations.DataRepository
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.RelContent
import download.DownloadTask as FileDownloader
import java.io.File
import kotlinx.coroutines.runBlocking
import logging.Logger

class DownloadTask(
    private val contentId: Long,
    val parentId: Long,
    private val title: String?,
    private val isLocal: Boolean,
    private val contentType: Int,
    uri: String,
    private val callback: DownloadSession.DownloadCallback
) : FileDownloader(uri) {

    val id: Long
        get() = contentId

    /**
     * Runs in the constructor, so onPrepare fires inside DownloadSession.start before the task is
     * submitted.
     */
    init {
        callback.onPrepare()
    }

    override fun onSuccess() {
        Logger.log("on success")
        callback.onSuccess()
    }

    /**
     * Returns false without touching the file when no account user id is found. For content type 5
     * that is not local, the file is extracted and success means a non-null extractor result.
     * Every other case is a rename into the target.
     */
    override fun onDownloaded(downloadedFile: File): Boolean {
        // Blocks the executor thread while the account lookup runs.
        val userId = runBlocking { DataRepository.findAllAccounts()?.userId }
        userId?.let { ownerId ->
            Logger.log("content type: $contentType and user id: $ownerId")
            val target = MediaStorage.INSTANCE.fileForCategory(fileName, contentType)
            Logger.log("target:" + target.absolutePath)
            // Content type 5 is extracted into the target unless it is stored locally
            val moved = if (contentType == 5) {
                if (isLocal) {
                    downloadedFile.renameTo(target)
                } else {
                    reportExtractStart()
                    BookExtractor.instance.extract(downloadedFile, target, contentId, title, ::onExtractProgress) != null
                }
            } else {
                downloadedFile.renameTo(target)
            }

            // The relation is saved with a blocking call, so true is returned only after the save
            // has run.
            return if (moved) {
                runBlocking {
                    // make relation
                    val relation = RelContent(parentId, contentId, ownerId, "downloaded")

                    ContentRepository.saveRelContent(relation)
                }

                true
            } else {
                Logger.log(if (contentType == 5) "storing failed" else "not renamed downloaded file to target")
                // A failed move or extraction removes any partial target, including a directory
                // tree.
                target.deleteRecursively()
                false
            }
        }
        return false
    }

    override fun onProgress(value: Float) {
        Logger.log("on progress:$value")
        callback.onProgress(value)
    }

    private fun onExtractProgress(value: Float) {
        Logger.log("on extract progress:$value")
        callback.onExtractProgress(value)
    }

    private fun reportExtractStart() {
        Logger.log("on extract start")
        callback.onExtractStart()
    }

    override fun onStart() {
        Logger.log("on start")
        callback.onStart()
    }

    override fun onCancel() {
        Logger.log("on cancel")
        callback.onCancel()
    }

    override fun onFailed(error: String) {
        Logger.log("on failed:$error")
        callback.onFailed(error)
    }

    override fun onNoConnection() {
        Logger.log("need to connection")
        callback.onConnectionNeeded()
    }
}
