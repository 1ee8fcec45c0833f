/*
 * Context extensions for media work: measuring the navigation bar, loading drawables through
 * Coil's singleton loader, passing playlists to PlayerManager, showing a full-screen video dialog,
 * asking for camera permission, and downloading a video into the device gallery. In a download,
 * downloadVideo reads the URI on an IO coroutine through a data source from CachedExoPlayer and
 * writes it to a file from MediaStorage. While it reads, it updates a progress dialog on the main
 * thread, then calls saveVideoToGallery, whose callback dismisses that dialog and passes on the
 * result. saveVideoToGallery inserts through MediaStore on Android Q and later, and copies
 * straight into the public Movies folder on older releases.
 */
package app.media

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.WindowInsets
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSpec
import app.helpers.ConfirmDialogs
import app.data.MediaStorage
import app.data.ResourceIds
import app.exoplayer.CachedExoPlayer
import app.exoplayer.PlayerManager
import app.permissions.PermissionRequester
import app.permissions.PermissionsOptions
import app.ui.extensions.withMainContext
import coil3.Image
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.target.Target
import com.norletor.mahak.view.painting.PaintingProgressDialog
import com.norletor.mahak.view.reader.video.FullScreenPlayerDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogging
import org.jetbrains.anko.windowManager
import java.io.File

val Context.navigationBarHeight: Int
    get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wm = windowManager
            // Only the bottom inset is read, so a navigation bar placed on a side edge yields 0 on
            // this path.
            return wm.currentWindowMetrics.windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom
        }
        // Older devices: the bar takes the gap between the usable and the real display size.
        val wm = windowManager
        val display = wm.defaultDisplay
        val realDisplayMetrics = Point()
        val displayMetrics = Point()
        // With no display both points stay at (0,0), so neither branch below fires and the result
        // is 0.
        if (display != null) {
            display.getSize(displayMetrics)
            display.getRealSize(realDisplayMetrics)
        }

        // Width is checked first to catch a side bar in landscape, for example real 2400 by 1080
        // against usable 2232 by 1080 gives 168; in portrait, 1080 by 2400 against 1080 by 2232
        // falls through to the height check and also gives 168.
        if (displayMetrics.x < realDisplayMetrics.x) {
            return realDisplayMetrics.x - displayMetrics.x
        }
        return if (displayMetrics.y < realDisplayMetrics.y) {
            realDisplayMetrics.y - displayMetrics.y
        } else 0
    }

/**
 * id goes to Coil unchanged as request data; callback gets the loaded drawable on success, or the
 * error image converted to a drawable (or null) on failure.
 */
fun Context.loadDrawable(id: Any?, callback: (Drawable?) -> Unit) {
    SingletonImageLoader.get(this).enqueue(
        ImageRequest.Builder(this)
        .data(id)
        .target(object : Target {
            override fun onSuccess(image: Image) {
                callback(
                    image.asDrawable(
                        resources)
                )
            }

            override fun onError(errorDrawable: Image?) {
                callback(errorDrawable?.let { it.asDrawable(resources) })
            }

            override fun onStart(placeholder: Image?) {

            }

        })
        .build()
    )
}

fun Context.playMediaItems(mediaItems: List<MediaItem>, config: PlayerManager.PlaybackConfig) {
    // toList hands PlayerManager a new list, so later changes to a mutable list the caller passed
    // in do not reach the playlist.
    PlayerManager.instance().setPlaylist(mediaItems.toList(), config)
}

fun Context.showVideoReader(init: FullScreenPlayerDialog.DialogConfig.() -> Unit) {
    FullScreenPlayerDialog(this, init)
        .show()
}

/**
 * The default options are built from this activity; the Boolean comes straight from
 * PermissionRequester.
 */
fun FragmentActivity.requestCameraPermission(
    options: PermissionsOptions = ConfirmDialogs.instance.createDialogRequest(this),
    deniedCallback: () -> Unit = {},
    grantedCallback: () -> Unit) : Boolean {

    return PermissionRequester.requestPermissions(this,
        arrayOf(Manifest.permission.CAMERA),
        options,
        deniedCallback,
        grantedCallback)
}

fun Context.downloadVideo(uri: Uri, fileName: String, mimeType: String, callback: (Boolean) -> Unit) {
    val progressDialog = PaintingProgressDialog(this)

    GlobalScope.launch(Dispatchers.IO) {
        val dataSource = CachedExoPlayer.getCacheFlags().createDataSource()
        // open returns the byte length the source reports; in Media3 an unknown length is
        // C.LENGTH_UNSET (-1), which takes the small-file branch below.
        val totalSize = dataSource.open(DataSpec(uri))
        val file = MediaStorage.INSTANCE.videoFile(fileName)
        val outputStream = file.outputStream()
        AppLogging.logi("total size:$totalSize")

        val readBytes = ByteArray(1024)
        var lengthRead = 0L

        var lastPercentRead = ""
        try {
        do {
            val read = dataSource.read(readBytes, 0, readBytes.size)
            if(read == C.RESULT_END_OF_INPUT)
                break;

            outputStream.write(readBytes, 0, read)

            // 2 shl 20 is 2,097,152 bytes; smaller downloads skip progress tracking entirely, so
            // the dialog never appears and lengthRead stays 0.
            if(totalSize < (2 shl 20)){ //2MB
                continue;
            }


            lengthRead += read
            // For example 1,048,576 of 4,194,304 bytes gives 0.25.
            val percent = lengthRead.toFloat() / totalSize

            val percentRead = String.format("%.2f", percent)
            // Formatting to two decimals limits updates to one per hundredth of progress, so the
            // dialog is not refreshed for every 1024-byte chunk.
            if(!percentRead.equals(lastPercentRead)) {
                AppLogging.logi("Percent read: " + percentRead)
                lastPercentRead = percentRead
                // The dialog is shown lazily on the first progress change, and all dialog calls
                // run on the main context.
                withMainContext {
                    if (!progressDialog.isShowing) {
                        progressDialog.show()
                        progressDialog.setCancelable(false)
                        progressDialog.setLoading(false)
                        progressDialog.setProgress(ResourceIds.string_progress)
                    }
                    progressDialog.setProgressFraction(percent)
                }
            }

        }while (true)
        } finally {
            // Both streams close even when a read or write throws; the exception then leaves the
            // coroutine, so the gallery save and callback are skipped.
            outputStream.close()
            dataSource.close()
        }

        withMainContext {
            saveVideoToGallery(file, mimeType) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                callback(it)
            }
        }
    }

}

fun Context.saveVideoToGallery(video: File, mimeType: String, callback: (Boolean) -> Unit) {

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val galleryValues = ContentValues()
        galleryValues.apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, video.name)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // Save the file to the Movies directory.
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            // IS_PENDING 1 keeps the new entry hidden from other apps until its bytes are written.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        // The Images.Media column names are MediaColumns constants, so they also apply to this
        // video collection.
        contentResolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), galleryValues)?.let { uri ->
            // Open an output stream to save the file.
            contentResolver.openOutputStream(uri)?.let {
                GlobalScope.launch(Dispatchers.IO) {
                    val inputStream = video.inputStream()
                    // copyTo returns the number of bytes copied, and use closes both streams.
                    val total = it.use { out -> inputStream.use { it.copyTo(out) } }
                    withMainContext {
                        // Update the entry to mark it as no longer pending.
                        galleryValues.clear()
                        galleryValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                        contentResolver.update(uri, galleryValues, null, null)
                        // An empty source file copies 0 bytes and reports false, even though the
                        // entry was created.
                        callback(total > 0)
                    }
                }
                // The return means callback(false) below runs only when insert or openOutputStream
                // gives null.
                return
            }
        }
        callback(false)
    }else {
        val target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()
        val file = File(target, video.name)
        // The output stream is opened on the calling thread before the copy moves to IO; an
        // existing file with the same name is truncated.
        val outputStream = file.outputStream()
        GlobalScope.launch(Dispatchers.IO) {
            val inputStream = video.inputStream()
            val total = outputStream.use { out -> inputStream.use { it.copyTo(out) } }
            withMainContext {
                callback(total > 0)
            }
        }
    }
}
