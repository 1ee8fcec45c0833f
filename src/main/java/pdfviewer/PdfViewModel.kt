/*
 * Prepares a local PDF file for display from a uri and remembers the reader's page and zoom per
 * document. Construction starts openFile on an IO coroutine: it copies the uri into a cache file,
 * loads any saved PdfReadState keyed by the uri string and, for encrypted documents, decrypts the
 * copy into a second cache file. The resulting file, or null on failure, reaches callers of
 * observe through fileResult; savePage writes the state back and onCleared removes the decrypted
 * copy.
 */
package pdfviewer

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norletor.mahak.core.data.db.PdfDatabaseProvider
import config.AppConfig
import extensions.copyUriToCacheFile
import extensions.getViewModel
import extensions.launchInLifecycleScopeIo
import app.viewmodel.ProducerFactory
import logging.Logger
import model.PdfReadState
import app.database.migrations.DataRepository
import app.tools.AesDecryptor
import java.io.File
import java.security.MessageDigest

class PdfViewModel(
    val app: Application,
    private val encrypted: Boolean,
    private val uri: Uri
) : ViewModel() {

    private val openResult = DataRepository.observeAccounts()
    private val fileResult = openFile()
    private var zoom = 0f
    private var pageCount = 0
    var pageInfo: PdfReadState? = null

    /**
     * Returns the larger of the zoom loaded from the saved state and the given one; with 1.5
     * stored, savePage(3, 1.2f) saves 1.5.
     */
    private fun clampZoom(zoom: Float) = maxOf(this.zoom, zoom)

    private fun openFile(): LiveData<File?> {

        val fileResult = MutableLiveData<File?>()

        launchInLifecycleScopeIo {

            Logger.twoLog("pdf uri:$uri")
            val file = uri.copyUriToCacheFile(app)
            if (file == null) {
                // Null tells observers the document could not be opened; no read state is loaded
                // in that case.
                fileResult.postValue(null)
                return@launchInLifecycleScopeIo
            }

            // The uri string keys the read state in the database and, hashed, also names the
            // decrypted cache file.
            val key = uri.toString()
            pageInfo = PdfDatabaseProvider.INSTANCE.getReadState(key) as PdfReadState?
            zoom = pageInfo?.zoom ?: 0f

            if (!encrypted) {
                fileResult.postValue(file)
                return@launchInLifecycleScopeIo
            }

            // Encrypted files are decrypted into a cache copy that is removed in onCleared
            Logger.twoLog("pdf file is encrypted")
            val cacheDir = AppConfig.context().externalCacheDir ?: AppConfig.context().cacheDir
            // Each of the 32 digest bytes becomes two lowercase hex digits, so the name is 64
            // characters and the same uri always maps to the same file.
            val name = MessageDigest.getInstance("SHA-256").digest(key.toByteArray())
                .joinToString("") { "%02x".format(it) }
            val saveFile = File(cacheDir, name).apply { delete() }
            val secret = AppConfig.decryptionKey().toByteArray()
            val decrypted = AesDecryptor.instance.decryptFile(secret, file, saveFile) {}
            // A failed decryption posts null, the same as a failed copy.
            val result = if (decrypted) saveFile else null
            fileResult.postValue(result)
        }
        return fileResult
    }

    override fun onCleared() {
        // pageCount is only read here, for this log line.
        Logger.twoLog("studied page count:$pageCount")
        super.onCleared()
        if (encrypted) {
            // value is null if the decryption failed or had not posted yet, and then nothing is
            // deleted.
            fileResult.value?.delete()
        }
    }

    fun incrementPageCount() {
        pageCount++
    }

    fun savePage(page: Int, zoom: Float) {

        val zm = clampZoom(zoom)

        val key = uri.toString()
        // The uri string is the same key openFile reads with, so the next open resumes at this
        // page and zoom.
        val state = PdfReadState(key, page, zm)
        launchInLifecycleScopeIo {
            PdfDatabaseProvider.INSTANCE.saveReadState(state)
        }
    }

    fun observe(owner: LifecycleOwner, command: (File?) -> Unit) {
        fileResult.observe(owner, command)
    }

    companion object {

        private fun createInstance(
            activity: FragmentActivity,
            encrypted: Boolean,
            uri: Uri
        ): PdfViewModel {
            val app = activity.application
            return PdfViewModel(app, encrypted, uri)
        }

        fun get(activity: FragmentActivity, encrypted: Boolean, uri: Uri): PdfViewModel {
            val factory = ProducerFactory { createInstance(activity, encrypted, uri) }
            return activity.getViewModel(PdfViewModel::class, factory)
        }
    }
}
