// Stand-in for com.linkedin.android.litr.TransformationListener (LiTr is not served), written from the app's calls:
// what a MediaTransformer tells about one transformation, by its id.
package com.linkedin.android.litr

import com.linkedin.android.litr.analytics.TrackTransformationInfo

interface TransformationListener {
    fun onStarted(id: String)
    fun onProgress(id: String, progressPercent: Float)
    fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo?>?)
    fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo?>?)
    fun onError(id: String, cause: Throwable?, trackTransformationInfos: List<TrackTransformationInfo?>?)
}
