// Stand-in for com.linkedin.android.litr.io.MediaRange (LiTr is not served), written from the app's calls: a time
// range of a media file in microseconds.
package com.linkedin.android.litr.io

class MediaRange(val start: Long, val end: Long)
