/*
 * Exposes UserProfileKt's label lookups as extensions on account, message, metadata, notation and
 * user-data types. Each one passes its receiver to the same-named static and returns the Int
 * resource id it gives.
 */
package utils

import app.helpers.*
import app.helpers.UserProfileKt
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Notation
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.model.message.Message

// The helpers of app.helpers.UserProfileKt, as the extensions this package's callers import.

fun UserAccount.getAccountLabelRes(): Int = UserProfileKt.getAccountLabelRes(this)

fun Message.User.getMessageLabelRes(): Int = UserProfileKt.getMessageLabelRes(this)

fun Metadata.User.getMetadataLabelRes(): Int = UserProfileKt.getMetadataLabelRes(this)

fun Notation.User.getNotationLabelRes(): Int = UserProfileKt.getNotationLabelRes(this)

fun UserData.getUserLabelRes(): Int = UserProfileKt.getUserLabelRes(this)
