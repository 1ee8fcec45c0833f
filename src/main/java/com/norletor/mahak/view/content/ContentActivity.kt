/*
 * Routes taps on content action buttons to payment, download, cancellation, opening or an
 * attachment picker, depending on the button's state and on whether the content has several
 * attachments. onButtonAction is the entry point: multi-attachment content either goes to payment
 * or opens a sheet whose per-attachment buttons feed back into onClickSingleAttachment, while
 * single-attachment content goes straight there. Subclasses supply the view model and the section
 * and product ids, and those ids are passed along when an attachment is opened. The payment
 * launcher is kept in paymentDialog, registered anew on each payment and unregistered when its
 * result arrives.
 */
package com.norletor.mahak.view.content

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.media.ThemedActivity
import app.book.DownloadSession
import com.norletor.mahak.core.ui.dialog.SheetDialog
import com.norletor.mahak.core.ui.dialog.createDialog
import com.norletor.mahak.core.ui.dialog.showLoginAlertDialog
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.view.custom.ButtonActionUI
import app.data.AppPrefsObject as AppPrefs
import app.data.NetworkMonitor
import common.R as DR
import views.LinearContainer
import kotlinx.coroutines.runBlocking
import logging.AppLogging
import app.helpers.ContentOpener
import app.database.migrations.DataRepository
import app.viewmodel.AccountAwareViewModel
import views.addToLinearContainer

abstract class ContentActivity : ThemedActivity() {
    abstract val viewModel: AccountAwareViewModel
    abstract val sectionId: Long
    abstract val productId: Long
    /**
     * Holds the launcher from the latest onPayment call; it is unregistered before a new one
     * replaces it, and again once the payment result comes back.
     */
    private var paymentDialog: ActivityResultLauncher<com.norletor.mahak.model.Paymentable>? = null

    /**
     * Registered when the activity is constructed, as result launchers must be; the Boolean result
     * of opening content goes to onContentRead.
     */
    private val readContentLauncher =
        registerForActivityResult(SelectIntentContract()) { onResult ->
            onContentRead(onResult)
        }

    private fun cancelDownload(url: String) {
        DownloadSession.cancelDownload(url)
    }

    private fun startDownload(
    content: ContentBase,
    contentId: Long,
    attachment: Attachment,
    callback: DownloadSession.DownloadCallback
) {

    // Checked before any download: the gate applies only when there is a current account, the
    // flavor name equals the literal, and the usage count has reached 3 (a count of 2 goes
    // straight on to enqueue). Inside the gate the method returns in both branches, so nothing is
    // enqueued.
    if (viewModel.currentAccount != null && "Yadovin" == NetworkMonitor.AppFlavor.MAHAK.flavorName && AppPrefs.usageCount >= 3) {
        // runBlocking waits for the repository lookup on the calling thread; a null result fails
        // the isGuest == false test, so it leads to the login prompt.
        val ac = runBlocking { DataRepository.findAllAccounts() }
        // Logged-in users stop here; guests are asked to log in
        if (ac?.isGuest == false) {
            return
        }
        showLoginAlertDialog {
            setTitleRes(DR.string.team_purchase)
            setMessageRes(DR.string.free_sub_dialog_message)
            setPositiveButtonRes(DR.string.action_login) {
                // The auth screen is addressed by a class-name string; CLEAR_TOP brings an
                // existing instance forward and drops the activities above it.
                val intent = Intent().setClassName(
                    this@ContentActivity,"com.norletor.mahak.view.auth.ActivityAuth"

                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                 startActivity(intent)
            }
            setNegativeTextRes(DR.string.act_exit)
        }
        return
    }

    // A null URL skips the enqueue silently, and the callback is not called here.
    attachment.url?.let {
        DownloadSession.enqueue(
            content.id,
            contentId,
            content.title,
            attachment.isEncrypted,
            attachment.fileType(content),
            it,
            callback,
        )
    }

}
    private fun onPaymentResult(result: Boolean) {
        paymentDialog?.unregister()
        if (result) {
            // Only a true result triggers refresh; a false result leaves the view model untouched.
            viewModel.refresh()
        }
    }

    private fun handleMultiAttachmentAction(
        buttonState: ButtonActionUI.ButtonState,
        content: ContentBase,
        contentId: Long
    ) {
        when (buttonState) {
            ButtonActionUI.ButtonState.NEED_TO_PAY -> {
                // Pricing is wrapped together with type, title, description and picture into the
                // payment module's Paymentable, which onPayment then copies into the model's type.
                onPayment(content.pricing.let { Paymentable(content.itemType.toString(),content.title,content.desc, content.pic, it) })
            }

            else -> {
                // Every state other than NEED_TO_PAY opens the picker; per-attachment states are
                // handled by the buttons inside it.
                showAttachmentsDialog(content, contentId)
            }
        }
    }
    private fun onClickSingleAttachment(
        buttonState:ButtonActionUI.ButtonState,
        content: ContentBase,
        contentId: Long,
        attachment: Attachment,
        callback:DownloadSession.DownloadCallback
    ) {
        // Each button state maps to one action, so the state passed in decides what a tap does.
        when (buttonState) {
            ButtonActionUI.ButtonState.NEED_TO_PAY -> {
                onPayment(content.pricing.let { Paymentable(content.itemType.toString(),content.title,content.desc, content.pic, it) })
            }
            ButtonActionUI.ButtonState.IDLE -> {
                startDownload(content,contentId,attachment,callback)
            }
            // Queued and running downloads are both cancelled by URL; with no URL nothing happens.
            ButtonActionUI.ButtonState.PENDING,ButtonActionUI.ButtonState.DOWNLOADING -> {
                attachment.url?.let { cancelDownload(it) }
            }

            // Taps during extraction are ignored.
            ButtonActionUI.ButtonState.EXTRACTING->{}
            ButtonActionUI.ButtonState.DOWNLOADED -> {
                openContent(content,attachment)
            }
        }
    }
    private fun setupSheetDialog(
        content: ContentBase,
        contentId: Long,
        builder: SheetDialog.SheetBuilder
    ) {
        // Supplies an empty negative-button factory for the sheet.
        builder.negativeButtonFactory = {  }
        builder.uiFactory = {
            showAttachmentsList(content,contentId,this)
        }
    }
    private fun showAttachmentsList(
        it: ContentBase,
        contentId: Long,
        container: LinearContainer
    ) {
        // Each attachment row's button calls onClickSingleAttachment with its own attachment and
        // callback, so picks made in the sheet skip the multi-attachment branch.
        container.addToLinearContainer(
                AttachmentsUI(
                    this,
                    themeIndex,
                    it,
                    contentId,
                onClickButton = { buttonState, content, contentId, attachment, callback ->
                    onClickSingleAttachment(
                        buttonState,
                        content,
                        contentId,
                        attachment,
                        callback
                    )

                }))

    }
    fun showAttachmentsDialog(content: ContentBase, contentId: Long) {
        createDialog(this) {
            setupSheetDialog(content, contentId, this)
        }
    }

    private fun openContent(content: ContentBase, attachment: Attachment) {
        // The opener may return null; then nothing is launched and no result is reported.
        val intent = ContentOpener.INSTANCE.createIntent(this, content.id, content.type, attachment, productId, sectionId)
        if (intent != null) {
            readContentLauncher.launch(intent)
        }
    }

    private fun onContentRead(result: Boolean) {
        AppLogging.debug("on read content:" + result)
        if(result){
            // Only a true result sets RESULT_OK; a false result leaves the activity's result as it
            // was.
            setResult(RESULT_OK)
        }
    }
    fun onButtonAction(
        buttonState:ButtonActionUI.ButtonState,
        content: ContentBase,
        contentId: Long,
        attachment: Attachment,
        callback:DownloadSession.DownloadCallback
    ) {
        AppLogging.debug("on click content action button with state:" + buttonState)

        // The multi-attachment path ignores the attachment and callback it was given.
        if (content.hasMultiAttachment) {
            handleMultiAttachmentAction(buttonState = buttonState, content = content, contentId = contentId)
            return
        }
        onClickSingleAttachment(buttonState = buttonState, content = content, contentId = contentId, attachment = attachment, callback = callback)
    }

    fun onPayment(p: Paymentable) {
        val ac = viewModel.currentAccount
        // A null account also fails this test, so a missing account gets the login prompt, just as
        // a guest does.
        if (ac?.isGuest == false) {
            paymentDialog?.unregister()
            // The launcher lives on the model's Paymentable; the module's Paymentable is copied into one.
            val payment = with(p) { com.norletor.mahak.model.Paymentable(productType, title, desc, pic, pricing, offCode, offPricing) }
            // The result callback passes the Boolean outcome to onPaymentResult, which unregisters
            // this launcher.
            paymentDialog = payment.getPaymentLauncher(activityResultRegistry) { onPaymentResult(it) }
            paymentDialog?.launch(payment)
        }else {
            showLoginAlertDialog {
                setTitleRes(DR.string.team_purchase)
                setMessageRes(DR.string.free_sub_dialog_message)
                setPositiveButtonRes(DR.string.action_login) {
                    val intent = Intent().setClassName(
                        this@ContentActivity,"com.norletor.mahak.view.auth.ActivityAuth"

                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                setNegativeTextRes(DR.string.act_exit)
            }
        }


    }

}
