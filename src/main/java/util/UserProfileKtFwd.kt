package util

import app.analytics2.*
import app.analytics2.UserProfileKt
import appconfig.AppFlavors
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Contact
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Notation
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.model.WorkBase
import com.norletor.mahak.model.message.Message
import defaults.DefaultDrawables
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Intrinsics
import resources.DrawableIds

// The helpers of app.analytics2.UserProfileKt, as the extensions this package's callers import.

fun Metadata.User.getMetadataLabelRes(): Int = UserProfileKt.getMetadataLabelRes(this)

fun Notation.User.getNotationLabelRes(): Int = UserProfileKt.getNotationLabelRes(this)
