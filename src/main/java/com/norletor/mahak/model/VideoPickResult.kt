package com.norletor.mahak.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A trimmed video picked by ActivityVideoTrimmer: the video, its artwork image and its length in seconds. */
@Parcelize
data class VideoPickResult(
    val uri: Uri,
    val artworkUri: Uri?,
    val duration: Long,
) : Parcelable
