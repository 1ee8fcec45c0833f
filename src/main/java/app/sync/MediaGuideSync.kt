/*
 * Synchronizes media guides by fetching the summary list, downloading each media file not yet in
 * the guide directory, deleting guide files no guide references, and replacing the stored guides.
 * Files are named by the MD5 of their URL, which is how presence and staleness are checked. A
 * download goes to a same-named file under the cache root and is renamed into the guide directory
 * once the stream ends; a leftover partial file is resumed with a Range request. fetchMediaGuides
 * is the entry point and turns any thrown error into a Respond with status -1.
 */
package app.sync

import app.data.MediaStorage
import app.log.Logger
import app.remote.HttpConnectionFactory
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.MediaGuideEntity
import extensions.closeQuietly
import extensions.closeStreamQuietly
import extensions.md5
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class MediaGuideSync {

    private suspend fun syncMediaGuides(): Respond<List<MediaGuideEntity>> {
        val remoteResponse = MahakApi.fetchSummary()
        if (remoteResponse.isSuccess) {
            Logger.info("media guides count:${remoteResponse.data?.size ?: 0}")
            // Gathers every media entry across all guides so the cleanup pass can match stored
            // file names against it.
            val allMediaList = arrayListOf<MediaGuide.Media>()
            remoteResponse.data?.forEach {
                it.media.forEach { media ->
                    allMediaList.add(media)
                    val fileName = md5(media.url)
                    val targetFile = File(MediaStorage.INSTANCE.guideDir(), fileName)
                    // An existing target file is skipped, so a URL already downloaded is not
                    // fetched again even if its content changed.
                    if(!targetFile.exists()) {
                        val tempFile = File(MediaStorage.INSTANCE.cacheRoot(), fileName)
                        downloadFile(media.url, tempFile, targetFile)
                    }
                }
            }
            // Delete stored files that no longer belong to any media guide
            MediaStorage.INSTANCE.guideDir().listFiles()?.forEach {
                Logger.info("exist file:${it.name}")
                // process stays true unless some media URL hashes to this file's name, so a file
                // matching no entry is deleted.
                var process = true
                for (media in allMediaList) {
                    Logger.info("media:${md5(media.url)}")

                    if (md5(media.url) == it.name) {
                        process = false
                        break
                    }
                }
                if (process) {
                    it.delete()
                }
            }
            // Stored guides are replaced only after downloads and cleanup finish; an exception in
            // either skips this step.
            remoteResponse.data?.let {
                ContentRepository.replaceAll(it)
            }
        }
        return remoteResponse
    }

    private fun downloadFile(urlStr: String, temp: File, destination: File) {
        var bout: BufferedOutputStream? = null
        var `in`: BufferedInputStream? = null
        val url = URL(urlStr)
        val connection = HttpConnectionFactory.openDownloadConnection(url)
        // Resume a partial download from where the temp file ends
        if (temp.exists()) {
            // An empty leftover temp file is deleted so the download starts over without a Range
            // header.
            if (temp.length() > 0) {
                connection.setRequestProperty("Range", "bytes=" + temp.length() + "-")
            } else {
                temp.delete()
            }
        }
        // Read before the stream opens; -1 when the server reports no length.
        var contentLength = connection.contentLength
        Logger.info("file size from connection content length: $contentLength")
        try {
        // Append mode keeps resumed bytes after the ones already on disk, when the server sends the asked range.
        bout = BufferedOutputStream(FileOutputStream(temp, temp.exists() && connection.responseCode == HttpURLConnection.HTTP_PARTIAL))
        `in` = BufferedInputStream(connection.inputStream)
        if (contentLength == -1) {
            // available() only counts bytes readable without blocking, so this is an estimate
            // rather than the full size.
            contentLength = `in`.available()
            Logger.info("file size from input stream available: $contentLength")
        }
        var count: Int
        val buffer = ByteArray(8192)

        // Without append mode the FileOutputStream has already truncated temp, so this starts at
        // 0. When resuming it starts at the bytes on disk, e.g. 1000 existing plus a 500-byte read
        // gives 1500.
        var positionSize = temp.length()
            while (`in`.read(buffer).also { count = it } != -1) {
                bout.write(buffer, 0, count)
                positionSize += count.toLong()
                if (contentLength > 0) {
                    // The fraction is formatted with Locale.US so the dot separator parses back
                    // with toFloat; e.g. 4096 of 8192 bytes logs 0.5.
                    val progress = java.lang.String.format(
                        Locale.US,
                        "%.1f",
                        positionSize.toFloat() / contentLength
                    )
                    Logger.info("progress:${progress.toFloat()}")
                }
            }
            // The move happens only after the loop ends; if reading throws, the temp file stays
            // for a later resume.
            temp.renameTo(destination)
        } finally {
            // Streams and the connection are released whether or not the copy succeeded.
            bout?.closeStreamQuietly()
            `in`?.closeQuietly()
            connection.disconnect()
        }
    }

    suspend fun fetchMediaGuides(): Respond<List<MediaGuideEntity>> {
        return try {
            syncMediaGuides()
        } catch (error: Throwable) {
            Logger.error(error)
            Respond(errors = listOf(error.stackTraceToString()), status = -1, message = error.message)
        }
    }
}
