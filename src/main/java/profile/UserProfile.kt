/*
 * Each function forwards to UserProfileKt with no logic of its own, and the file is compiled under
 * the name UserProfileExt. Several results are offered as an extension, a plain function and a
 * property at once; where two forms would compile to the same static signature, @JvmName gives one
 * a separate name.
 */
@file:JvmName("UserProfileExt")

package profile

import app.helpers.UserProfileKt
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Contact
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Notation
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.model.WorkBase
import com.norletor.mahak.model.message.Message

// Kotlin names for the user-avatar and profile helpers of app.helpers.UserProfileKt.

fun UserData.getUserLabelRes(): Int = UserProfileKt.getUserLabelRes(this)

/**
 * Same call as getUserLabelRes, under a shorter name.
 */
fun UserData.labelRes(): Int = UserProfileKt.getUserLabelRes(this)

/**
 * The receiver is nullable, so this can be called on null; what null returns is decided by
 * UserProfileKt.
 */
fun UserData?.isProfileIncomplete(): Boolean = UserProfileKt.isProfileIncomplete(this)

/**
 * Without the rename this and the extension above would both compile to
 * isProfileIncomplete(UserData).
 */
@JvmName("isProfileIncompleteOf")
fun isProfileIncomplete(userData: UserData?): Boolean = UserProfileKt.isProfileIncomplete(userData)

/**
 * The helper's value arrives as Any? and is cast to String? before reaching callback.
 */
fun UserData.resolveCountry(callback: (String?) -> Unit) =
    UserProfileKt.resolveCountry(this) { name: Any? -> callback(name as String?) }

fun UserAccount.getAccountLabelRes(): Int = UserProfileKt.getAccountLabelRes(this)

@JvmName("getAccountLabelResOf")
fun getAccountLabelRes(account: UserAccount): Int = UserProfileKt.getAccountLabelRes(account)

val UserAccount.accountLabelRes: Int
    /**
     * The getter would otherwise compile to getAccountLabelRes(UserAccount), the same signature as
     * the extension function above.
     */
    @JvmName("accountLabelResOf") get() = UserProfileKt.getAccountLabelRes(this)

fun Contact.User.labelRes(): Int = UserProfileKt.getContactLabelRes(this)

fun Metadata.User.getMetadataLabelRes(): Int = UserProfileKt.getMetadataLabelRes(this)

@JvmName("getMetadataLabelResOf")
fun getMetadataLabelRes(user: Metadata.User): Int = UserProfileKt.getMetadataLabelRes(user)

fun Metadata.User.labelRes(): Int = UserProfileKt.getMetadataLabelRes(this)

fun Notation.User.getNotationLabelRes(): Int = UserProfileKt.getNotationLabelRes(this)

@JvmName("getNotationLabelResOf")
fun getNotationLabelRes(user: Notation.User): Int = UserProfileKt.getNotationLabelRes(user)

fun getMessageLabelRes(user: Message.User): Int = UserProfileKt.getMessageLabelRes(user)

fun getWorkLabelRes(user: WorkBase.User): Int = UserProfileKt.getWorkLabelRes(user)

val WorkBase.User.workLabelRes: Int
    /**
     * Renamed for the same reason: its default getter name clashes with
     * getWorkLabelRes(WorkBase.User).
     */
    @JvmName("workLabelResOf") get() = UserProfileKt.getWorkLabelRes(this)

@JvmName("workLabelResFun")
fun WorkBase.User.workLabelRes(): Int = UserProfileKt.getWorkLabelRes(this)
