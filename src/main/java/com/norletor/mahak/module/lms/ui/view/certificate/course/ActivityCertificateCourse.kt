/*
 * Shows the certificate of one course on a Compose screen, with two overlays on top: one to pick a
 * delivery address and one to pay. CertificateViewModel is created from the course id in the
 * launch intent, and its flows feed CertificateCourseScreen. Buying or editing an address may
 * first reload the certificate, so the latest data reaches the overlays. Two remembered states,
 * userAddress and payment, decide which overlay is open. Choosing an address moves the certificate
 * from the address overlay to the payment overlay, and the payment result closes that overlay.
 */
package com.norletor.mahak.module.lms.ui.view.certificate.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.AnimatedFadeContent
import app.dialog.AnimatedFadeVisibility
import app.ui.BaseActivity
import app.city.picker.showCityPicker as showCityPickerDialog
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.PostableUserAddress
import certificate.course.CertificateCourseScreen
import app.data.NetworkMonitor as FileOpener
import app.tools.DateFormatting.createViewIntent
import logging.AppLogging
import app.lms.model.Certificate
import certificate.address.CertificatePaymentScreen
import certificate.address.CertificateUserAddressScreen
import theme.AppTheme
import answers.viewmodel.CertificateViewModel
import answers.viewmodel.OrderViewModel
import java.io.File

class ActivityCertificateCourse : BaseActivity() {
    /**
     * Assigned in onCreate before setContent, so the composable lambdas can read it. Any access
     * before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: CertificateViewModel

    companion object{
        const val COURSE_ID = "extra.COURSE_ID"
        /**
         * Stores the id as a Long extra under COURSE_ID, which onCreate reads back with
         * getLongExtra.
         */
        fun start(context: Context, courseId: Long){
            context.startActivity(Intent(context, ActivityCertificateCourse::class.java).putExtra(COURSE_ID,courseId))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A launch without the extra gives course id 0, because 0 is the default value.
        val courseId = intent.getLongExtra(COURSE_ID,0)
        viewModel = CertificateViewModel.get(this, courseId)
        setContent {
            AppTheme(dynamicColor = false) {
                // Each flow is collected with a starting value of null or Idle, which the screen
                // shows until the flow's first emission.
                val certificateCheck = viewModel.certificateCheckFlow.collectAsState(null)
                val state = viewModel.certificateFetchStateFlow.collectAsState(FetchState.Idle())
                val price = viewModel.priceFlow.collectAsState(null)
                val certificate = viewModel.certificateFlow.collectAsState(null)
                val downloadFetchState = viewModel.priceFetchStateFlow.collectAsState(FetchState.Idle())
                val downloadState = viewModel.downloadStateFlow.collectAsState(DownloadState.Idle())
                val addressFetchState = viewModel.downloadFetchStateFlow.collectAsState(FetchState.Idle())
                // Holds the certificate whose address overlay is open, and null hides the overlay.
                // remember keeps it only across recompositions, so it resets when the activity is
                // recreated.
                val userAddress = remember {
                    mutableStateOf<Certificate?>(null)
                }
                // Holds the certificate whose payment overlay is open, and null closes it.
                val payment = remember {
                    mutableStateOf<Certificate?>(null)
                }
                // The download starts only after verifyCertificate reports success. A failed check
                // does nothing.
                val downloadCertificate: (Certificate) -> Unit = { cert ->
                    viewModel.verifyCertificate(cert) { respond ->
                        if (respond.isSuccess) {
                            viewModel.downloadCertificate(cert.id)
                        }
                    }
                }
                // Payable certificates open the payment sheet, the rest are requested and downloaded directly
                val purchaseCertificate: (Certificate) -> Unit = { cert ->
                    if (cert.hasPrice) {
                        payment.value = cert
                    } else {
                        downloadCertificate(cert)
                    }
                }
                // Only a non-null certificate with status 0 is used as passed. For example, status
                // 1 or a null certificate calls fetchCertificateDetails first. A failed fetch, or
                // a success with null data, does nothing.
                val buyCertificate: (Certificate?) -> Unit = { cert ->
                    if (cert != null && cert.status == 0) {
                        purchaseCertificate(cert)
                    } else {
                        viewModel.fetchCertificateDetails { respond ->
                            if (respond.isSuccess) {
                                respond.data?.let { purchaseCertificate(it) }
                            }
                        }
                    }
                }
                // Follows the same status-0 rule as buyCertificate, but reloads through
                // fetchCertificateInfo and opens the address overlay instead of buying.
                val editAddress: (Certificate?) -> Unit = { cert ->
                    if (cert != null && cert.status == 0) {
                        userAddress.value = cert
                    } else {
                        viewModel.fetchCertificateInfo { respond ->
                            if (respond.isSuccess) {
                                respond.data?.let { userAddress.value = it }
                            }
                        }
                    }
                }
                // Does nothing when no address overlay is open or the address id is 0 or less. For
                // example, if the certificate's address id is 5, picking 5 reuses the certificate
                // without a request. Picking 7 asks fetchValidityRange for an updated certificate.
                // Both paths open payment and close the address overlay.
                val selectAddress: (Long) -> Unit = { addressId ->
                    val cert = userAddress.value
                    if (cert != null && addressId > 0L) {
                        val address = cert.address
                        if (address != null && address.id == addressId) {
                            payment.value = cert
                            userAddress.value = null
                        } else {
                            viewModel.fetchValidityRange(cert.id, addressId) { updated ->
                                payment.value = updated
                                userAddress.value = null
                            }
                        }
                    }
                }
                // The trailing lambda ends the activity and runs its exit transition.
                CertificateCourseScreen(
                    certificate,
                    state,
                    certificateCheck,
                    price,
                    downloadFetchState,
                    buyCertificate,
                    editAddress,
                    viewModel::downloadCertificate,
                    downloadState,
                    ::openCertificateFile
                ){
                    finishAfterTransition()
                }
                // Shown while userAddress is set. The certificate's current address id is passed
                // on, and dismissing clears userAddress.
                AnimatedFadeVisibility(userAddress.value != null) {
                    CertificateUserAddressScreen(
                        userAddress.value?.address?.id,
                        ::pickCity,
                        addressFetchState,
                        selectAddress
                    ) {
                        userAddress.value = null
                    }
                }

                // Switches with payment.value, and a null value draws nothing here.
                AnimatedFadeContent(payment.value) { cert ->
                    if (cert != null) {
                        // Keyed by course and certificate id, so each certificate of the course
                        // gets its own OrderViewModel. The initializer, and the certificate it
                        // captures, runs only when no instance exists yet for that key.
                        val paymentViewModel = viewModel<OrderViewModel>(key = "${courseId}_${cert.id}") {
                            OrderViewModel(courseId, cert)
                        }
                        CertificatePaymentScreen(
                            viewModel.courseTitle,
                            cert,
                            paymentViewModel::applyDiscount,
                            paymentViewModel.pendingOrderFlow,
                            paymentViewModel.discountFetchStateFlow,
                            paymentViewModel::placeOrder,
                            paymentViewModel.submitStateFlow,
                            paymentViewModel::resetDiscount,
                            paymentViewModel::fetchOrder,
                            paymentViewModel.orderFetchStateFlow,
                            paymentViewModel.responseStateFlow
                        ) { response ->
                            if (response != null) {
                                // A completed purchase refreshes the certificate through
                                // refreshIfDownloaded. Otherwise the returned directUrl, if there
                                // is one, is opened outside the app. In every case, a null
                                // response included, the payment overlay then closes.
                                if (response.purchased == true) {
                                    viewModel.refreshIfDownloaded()
                                } else {
                                    response.directUrl?.let { openPaymentLink(it) }
                                }
                            }
                            payment.value = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the file to FileOpener.openFile with the PDF MIME type and this action string.
     */
    private fun openCertificateFile(file: File){
        FileOpener.openFile(this, "com.norletor.mahak.action.VIEW_PDF", file, "application/pdf")
    }

    /**
     * Logs the link, then opens it through the intent that createViewIntent builds.
     */
    private fun openPaymentLink(link: String) {
        link.run {
            AppLogging.log("direct payment link:$this")
            // runCatching swallows any exception from startActivity, for example
            // ActivityNotFoundException when no app handles the link, so a failed launch does not
            // crash the screen.
            runCatching {
                startActivity(createViewIntent(this))
            }
        }
    }

    private fun pickCity(userAddress: MutableState<PostableUserAddress>) {
        // On a pick, the state is replaced by a copy with the picked state and city, so every
        // other address field stays the same. Writing a new value to the MutableState makes the
        // address screen recompose.
        showCityPickerDialog {
            userAddress.value = userAddress.value.copy(state = it.state, city = it.city)
        }
    }
}
