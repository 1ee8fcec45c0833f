/*
 * Backs an editor for one content entry of an item. At construction it loads the user's stored
 * entry into a LiveData, or a new Content of type 3 when none is found. uploadContent saves the
 * edit to the server. After a successful save it can upload a picture and an attachment, remove
 * the server attachment, store the returned record locally under the user and item, and resync the
 * page's elements. The caller's callback gets the save response on the main context whatever the
 * later steps do.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.PageElementsSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.toAddressBody
import io.ktor.http.ContentType
import io.ktor.http.fromFilePath
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.model.UploadCallback
import java.io.File
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import timber.log.Timber

class ContentEditorViewModel(
    itemId: Long, pageSize: Long, private val contentId: Long
) : PageElementsViewModel(itemId, pageSize) {
    /**
     * This is initialised at construction, so loading starts before any observer attaches.
     */
    private val contentLiveData: LiveData<ContentBase> = loadContentLiveData()

    private fun loadContentLiveData(): LiveData<ContentBase> {
        val contentData = MutableLiveData<ContentBase>()
        // The load runs on the IO scope, so its result is delivered with postValue.
        launchInLifecycleScopeIo {
            val userId = DataRepository.loadAccountData()
            // When the repository returns null, a fresh Content of type 3 is used instead, so
            // observers always get a non-null value.
            val content = ContentRepository.deleteUserItem(userId, itemId, contentId)
                ?: Content().apply { this.type = 3 }
            contentData.postValue(content)
        }
        // The LiveData is returned empty and only gets a value once the background load posts it.
        return contentData
    }

    /**
     * @param content content to save
     * @param pic picture file
     * @param attach attach file
     * @param callback receives the save response
     */
    fun uploadContent(
        content: Content,
        pic: File?,
        attach: File?,
        deleteAttachment: Boolean,
        uploadCallback: UploadCallback,
        callback: (respond: Respond<*>) -> Unit
    ) {
        // Only the save result r is passed to the callback. Failures in the picture, attachment or
        // deletion steps do not change what the caller receives.
        launchInLifecycleScope {
            val r = MahakApi.saveContent(itemId, content)
            if (r.isSuccess) {
                val data = r.data
                if (data != null) {
                    // The picture upload needs the server-assigned data.id, so it runs only after
                    // a successful save. A null path leaves the existing data.pic unchanged.
                    pic?.let {
                        MahakApi.uploadContentImage(itemId,
                            data.id,
                            it) { path ->
                            if (path != null) {
                                data.pic = path
                            }
                        }
                    }
                    attach?.let {
                        Timber.d("content file name:${it.name}")
                        // The MIME type is guessed from the file extension through Ktor. For
                        // example, "report.pdf" gives application/pdf. An unknown extension gives
                        // an empty type string.
                        val mimeType = ContentType.fromFilePath(it.name).firstOrNull()
                        val type = mimeType?.toString() ?: ""
                        MahakApi.uploadContentAttachment(
                            itemId,
                            data.id,
                            attach,
                            type,
                            object : UploadCallback {
                                // This wrapper forwards every upload event to the caller's
                                // callback. On finish it also updates the saved record.
                                override fun onUploadStarted() {
                                    uploadCallback.onUploadStarted()
                                }

                                override fun onUploadProgress(f: Float) {
                                    uploadCallback.onUploadProgress(f)
                                }

                                override fun onUploadCancel() {
                                    uploadCallback.onUploadCancel()
                                }

                                override fun onUploadFinished(
                                    success: Boolean, message: String?, obj: JsonElement?
                                ) {
                                    // The caller is told about the result before the record's
                                    // attachments are touched.
                                    uploadCallback.onUploadFinished(success, message, obj)
                                    if (success) {
                                        // The response body supplies "address" as the stored file
                                        // path and "orgfilename" as the original name.
                                        obj?.toAddressBody()?.let { jsonObject ->
                                            val filePath =
                                                jsonObject["address"]?.jsonPrimitive?.contentOrNull
                                            // A new single-attachment list is assigned only when
                                            // data.attachments is null. An existing list is kept
                                            // as it is.
                                            data.attachments = data.attachments ?: listOf(
                                                Attachment(
                                                    jsonObject["orgfilename"]?.jsonPrimitive?.contentOrNull,
                                                    null,
                                                    attach.length().toInt(),
                                                    0,
                                                    null,
                                                    0,
                                                    0,
                                                    null,
                                                    filePath
                                                )
                                            )
                                        }
                                        // The local file is deleted only after a successful
                                        // upload. After a failure it stays on disk.
                                        attach.delete()
                                    }
                                }

                                override fun onUploadPending() {
                                    uploadCallback.onUploadPending()
                                }

                            })
                    }
                    // Attachments are cleared locally only when the server call to remove them
                    // succeeds.
                    if (deleteAttachment) {
                        //delete attach from service
                        val res = MahakApi.replaceContentAttachment(itemId, data.id)
                        if (res.isSuccess) {
                            data.attachments = null
                        }
                    }
                    // The record is stamped with the current language before it is stored, the
                    // same as in the about flow.
                    data.lang = AppPrefs.lang
                    val userId = DataRepository.loadAccountData()
                    val repo = ContentRepository
                    // The saved record is stored as a one-element list owned by this user and
                    // item.
                    repo.replaceOwned(userId, itemId, listOf(data))
                    // The page and its elements are resynced so lists that show this content pick
                    // up the change.
                    PageElementsSyncer(userId, itemId).getPageWithElements()
                }
            }
            // The callback is switched to the main context because callers typically update UI
            // from it.
            withMainContext {
                callback(r)
            }
        }
    }

    fun observeCommands(owner: LifecycleOwner, command: (Any?) -> Unit) {
        contentLiveData.observe(owner, Observer(command))
    }

    companion object Factory {

        /**
         * tag, size and id become itemId, pageSize and contentId, in that order.
         */
        operator fun get(
            activity: FragmentActivity,
            tag: Long,
            size: Long,
            id: Long
        ): ContentEditorViewModel {
            return activity.getViewModel(ContentEditorViewModel::class, ProducerFactory {
                ContentEditorViewModel(tag, size, id)
            })
        }
    }
}
