// Stand-in for com.linkedin.android.litr.TransformationOptions (LiTr is not served), written from the app's calls:
// options of a transformation; only the source time range.
package com.linkedin.android.litr

import com.linkedin.android.litr.io.MediaRange

class TransformationOptions private constructor(val sourceMediaRange: MediaRange?) {
    class Builder {
        private var range: MediaRange? = null

        fun setSourceMediaRange(range: MediaRange) = apply { this.range = range }

        fun build() = TransformationOptions(range)
    }
}
