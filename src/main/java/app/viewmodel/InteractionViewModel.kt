/*
 * Gates user actions (bookmarks, notations, rates, the report sheet and code redemption) on the
 * stored account. Each gated method reads the account synchronously with runBlocking, treats a
 * null or guest account as logged out, and then either starts a coroutine request or shows a login
 * dialog. Results always reach the caller through a callback, switched to the main thread after a
 * request. Bookmark and rate results are written into ContentRepository after a successful reply.
 * A navId 0 bookmark and a successful code redemption also run AccountSyncer.
 */
package app.viewmodel

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.ResourceIds
import app.database.migrations.DataRepository
import app.dialog.ReportSheetDialog
import app.remote.MahakApi
import app.remote.TaskApi
import app.sync.AccountSyncer
import app.ui.extensions.launchInCoroutineScope
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Code
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Notation
import com.norletor.mahak.model.RelContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * ViewModel پایه برای تعامل‌های کاربر با API (بوکمارک، نظر، امتیاز و کد).
 *
 * کاربر مهمان به‌جای ارسال درخواست، دیالوگ ورود را می‌بیند.
 */
abstract class InteractionViewModel : ViewModel() {

    /**
     * تغییر وضعیت بوکمارک یک محتوا.
     *
     * @param contentId شناسهٔ محتوای هدف
     * @param navId نوع (1 = night_story، بقیه = bookmark؛ 0 همگام‌سازی حساب را هم اجرا می‌کند)
     * @param isBookmarked وضعیت جدید بوکمارک (true = افزودن، false = حذف)
     * @param resultCallback نتیجهٔ عملیات در main thread
     */
    fun toggleBookmark(
            context: Context,
            contentId: Long,
            navId: Int,
            isBookmarked: Boolean,
            resultCallback: (Boolean) -> Unit
    ) {
        // Blocks the calling thread until the account lookup returns; a null account takes the
        // guest branch.
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account != null && !account.isGuest) {
            launchInCoroutineScope(viewModelScope) {

                // Adding calls fetchCountByType and removing calls fetchCountOfKind, both with the
                // same navId and contentId.
                val response =
                        if (isBookmarked) MahakApi.fetchCountByType(navId, contentId)
                        else MahakApi.fetchCountOfKind(navId, contentId)

                // The current user is read after the request returns, whether or not it succeeded;
                // only its userId is used below.
                val current = DataRepository.clearUsers()
                if (response.isSuccess) {
                    // Local tag: navId 1 gives "night_story" and every other value gives
                    // "bookmark", so navId 0 or 3 both store "bookmark".
                    val itemContentId = if (navId == 1) "night_story" else "bookmark"
                    val userId = current?.userId

                    if (isBookmarked) {
                        // Without a userId the local write is skipped, but the callback still
                        // reports the server result, so local data can lag behind the server.
                        if (userId != null) {
                            val relContent =
                                    RelContent(
                                            0L,
                                            contentId,
                                            userId,
                                            itemContentId,
                                            0L
                                    )
                            ContentRepository.saveRelContent(relContent)
                        }
                    } else {
                        if (userId != null) {
                            // Removal mirrors the insert above, passing 0L where RelContent had
                            // its first zero field.
                            ContentRepository.updateItem(
                                    userId,
                                    0L,
                                    contentId,
                                    itemContentId
                            )
                        }
                    }
                    // Only a successful navId 0 request runs the account sync, and it runs before
                    // the callback below.
                    if (navId == 0) {
                        val accountSyncer = AccountSyncer()
                        accountSyncer.syncAccount()
                    }
                }
                // The callback gets the server's isSuccess, not the outcome of the local write.
                withMainContext { resultCallback(response.isSuccess) }
            }
        } else {
            // The guest path calls the callback synchronously with false before the dialog is
            // shown, so callers can reset their UI at once.
            resultCallback(false)
            context.alert {
                titleRes = ResourceIds.guestDialogTitle
                messageRes = ResourceIds.guestDialogMessage
                positiveButton(ResourceIds.guestDialogLogin) {
                    // The login button starts the auth activity by class name with
                    // FLAG_ACTIVITY_CLEAR_TOP. If that activity is already in the task, the
                    // activities above it are finished.
                    context.startActivity(
                            Intent().setClassName(
                                    context,
                                    "com.norletor.mahak.view.auth.ActivityAuth"
                            ).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                    )
                }
                negativeTextRes = ResourceIds.guestDialogDismiss
            }
        }
    }

    /**
     * ارسال تعامل کاربر روی یک محتوا یا نظر.
     *
     * اگر [commentKind] برابر 1 باشد یک درخواست و در غیر این صورت (از جمله null) درخواست
     * دیگر ارسال می‌شود. نتیجه در main thread برگردانده می‌شود.
     */
    fun submitNotation(
            context: Context,
            navId: Int,
            contentId: Long,
            commentKind: Int?,
            resultCallback: (Boolean) -> Unit
    ) {
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account != null && !account.isGuest) {
            launchInLifecycleScope {
                val response =
                        if (commentKind == null || commentKind != 1) {
                            TaskApi.INSTANCE.fetchNextPage(navId, contentId) as Respond<*>
                        } else {
                            TaskApi.INSTANCE.fetchFirstPage(navId, contentId) as Respond<*>
                        }
                // Only isSuccess is read from the cast response, and it is delivered on the main
                // thread.
                withContext(Dispatchers.Main) {
                    resultCallback(response.isSuccess)
                }
            }
        } else {
            // As in toggleBookmark, a guest gets false right away and then the login dialog.
            resultCallback(false)
            context.alert {
                titleRes = ResourceIds.guestDialogTitle
                messageRes = ResourceIds.guestDialogMessage
                positiveButton(ResourceIds.guestDialogLogin) {
                    context.startActivity(
                            Intent().setClassName(
                                    context,
                                    "com.norletor.mahak.view.auth.ActivityAuth"
                            ).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                    )
                }
                negativeTextRes = ResourceIds.guestDialogDismiss
            }
        }
    }

    /**
     * نسخهٔ کوتاه [submitNotation] برای یک [Notation] با navId = 2 و وضعیت پسند فعلی آن.
     */
    fun likeNotation(
            context: Context,
            notation: Notation,
            resultCallback: (Boolean) -> Unit
    ) {
        // The notation's iLiked value becomes commentKind, so a notation with iLiked 1 takes the
        // fetchFirstPage request.
        submitNotation(context, 2, notation.id, notation.iLiked, resultCallback)
    }

    /**
     * ارسال امتیاز (Rate) یک محتوا.
     *
     * برای کاربر مهمان null به [resultCallback] داده می‌شود.
     */
    fun submitRate(
            context: Context,
            rateKind: Int,
            contentId: Long,
            value: Int,
            resultCallback: (Rate?) -> Unit
    ) {
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account != null && !account.isGuest) {
            launchInLifecycleScope {
                // This is an unchecked cast to Respond<Rate>. Only data is used, and it can be
                // null even for a logged-in user.
                val response = TaskApi.INSTANCE.fetchByLimit(rateKind, contentId, value) as Respond<Rate>
                withContext(Dispatchers.Main) {
                    // The callback receives the returned Rate, not a success flag, so a failed
                    // request shows up as null.
                    resultCallback(response.data)
                }
            }
        } else {
            // A guest also gets null, which callers cannot tell apart from a request that returned
            // no data.
            resultCallback(null)
            context.alert {
                titleRes = ResourceIds.guestDialogTitle
                messageRes = ResourceIds.guestDialogMessage
                positiveButton(ResourceIds.guestDialogLogin) {
                    context.startActivity(
                            Intent().setClassName(
                                    context,
                                    "com.norletor.mahak.view.auth.ActivityAuth"
                            ).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                    )
                }
                negativeTextRes = ResourceIds.guestDialogDismiss
            }
        }
    }

    /**
     * ثبت امتیاز با نوع 1 و ذخیرهٔ امتیاز برگشتی روی محتوای ذخیره‌شدهٔ محلی.
     */
    fun rateItem(
            context: Context,
            contentId: Long,
            value: Int,
            resultCallback: (Rate?) -> Unit
    ) {
        // The caller's callback runs first, on the main thread, and the local save is started
        // after it.
        submitRate(context, 1, contentId, value) { rate ->
            resultCallback(rate)
            if (rate != null) {
                launchInLifecycleScopeIo {
                    // Only an existing local record is updated with the new rate; if none is
                    // found, nothing is inserted.
                    val existing = ContentRepository.loadContentWithUser(contentId)
                    if (existing != null) {
                        existing.rate = rate
                        ContentRepository.saveContent(existing)
                    }
                }
            }
        }
    }

    /**
     * باز کردن شیت برای یک محتوا؛ کاربر مهمان به صفحهٔ ورود هدایت می‌شود.
     */
    fun openPlaylistPicker(
            activity: FragmentActivity,
            contentId: Long,
            navId: Int
    ) {
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account != null && !account.isGuest) {
            // A non-guest gets ReportSheetDialog for this contentId and navId. This method has no
            // callback, so guests only see the dialog.
            app.dialog.ReportSheetDialog.INSTANCE.show(activity, contentId, navId)
        } else {
            activity.alert {
                titleRes = ResourceIds.guestDialogTitle
                messageRes = ResourceIds.guestDialogMessage
                positiveButton(ResourceIds.guestDialogLogin) {
                    activity.startActivity(
                            Intent().setClassName(
                                    activity,
                                    "com.norletor.mahak.view.auth.ActivityAuth"
                            ).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                    )
                }
                negativeTextRes = ResourceIds.guestDialogDismiss
            }
        }
    }

    /**
     * ثبت یک کد (off/morabbi/organization/presenter).
     *
     * @param code شیء کد که نوعش درخواست ارسالی را تعیین می‌کند.
     * @param resultCallback نتیجهٔ ارسال کد در main thread.
     */
    fun redeemCode(
            context: Context,
            code: Code,
            resultCallback: (Respond<*>) -> Unit
    ) {
        // Unlike the other actions, this one has no guest check, so the request is sent for any
        // account.
        launchInLifecycleScope {
            val response = when (code.type) {
                Code.Type.OFF -> MahakApi.fetchByToken(code.value)
                Code.Type.MORABBI -> MahakApi.fetchByUrl(code.value)
                Code.Type.ORGANIZATION -> MahakApi.fetchByUsername(code.value)
                Code.Type.PRESENTER -> MahakApi.fetchByEmail(code.value)
                // Any other type is sent with the same request as PRESENTER.
                else -> MahakApi.fetchByEmail(code.value)
            }
            // A toast appears only when the request succeeded and returned a non-null message; the
            // callback runs in both cases.
            withMainContext {
                if (response.isSuccess) {
                    response.message?.let { android.widget.Toast.makeText(context, it, android.widget.Toast.LENGTH_LONG).show() }
                }
                resultCallback(response)
            }
            // The account sync starts after the callback, so the caller sees the response before
            // the sync finishes.
            if (response.isSuccess) {
                val accountSyncer = AccountSyncer()
                accountSyncer.syncAccount()
            }
        }
    }
}
