package util

import app.helpers.*
import app.helpers.UserProfileKt
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Notation

// The helpers of app.helpers.UserProfileKt, as the extensions this package's callers import.

fun Metadata.User.getMetadataLabelRes(): Int = UserProfileKt.getMetadataLabelRes(this)

fun Notation.User.getNotationLabelRes(): Int = UserProfileKt.getNotationLabelRes(this)
