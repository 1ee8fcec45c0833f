// Stand-in for com.linkedin.android.litr.analytics.TrackTransformationInfo (LiTr is not served), written from the
// app's calls: the source and target formats of one transformed track.
package com.linkedin.android.litr.analytics

import android.media.MediaFormat

class TrackTransformationInfo(val sourceFormat: MediaFormat?, val targetFormat: MediaFormat?)
