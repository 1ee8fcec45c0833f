/*
 * Runs the certificate purchase flow for one master course. The activity reads the course id from
 * its launch intent, builds the course view model and renders a header screen fed by that model's
 * flows. Two pieces of local Compose state control the overlays: a certificate that needs a
 * delivery address shows the address screen, and a certificate that needs payment shows the
 * payment screen. Callbacks move a certificate from one state to the next, either directly when
 * its status is 0 or after the view model fetches fresh details. Setting either state to null
 * closes its overlay.
 */
package com.norletor.mahak.module.lms.ui.view.certificate.master

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.dialog.AnimatedFadeContent
import app.dialog.AnimatedFadeVisibility
import app.ui.BaseActivity
import app.city.picker.showCityPicker
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.PostableUserAddress
import certificate.master.CertificateMasterCourseScreen as CertificateMasterCourseHeaderScreen
import app.tools.DateFormatting.createViewIntent
import logging.Logger
import app.lms.model.Certificate
import certificate.address.CertificateUserAddressScreen
import certificate.address.CertificatePaymentScreen as certificatePaymentScreen
import theme.AppTheme
import app.data.NetworkMonitor
import answers.viewmodel.CertificateMasterCourseViewModel
import answers.viewmodel.OrderViewModel
import java.io.File

class ActivityCertificateMasterCourse : BaseActivity() {
    /**
     * Set in onCreate before setContent, so every composable and callback below can read it.
     * Reading it before that point throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: CertificateMasterCourseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A missing extra yields 0, which is passed to the view model unchanged. start() is what
        // puts the id under this key.
        val id = intent.getLongExtra(EXTRA_MASTER_COURSE_ID, 0L)
        viewModel = CertificateMasterCourseViewModel.create(this, id)
        setContent {
            AppTheme(systemBarsPadding = false) {
                renderScreen(id)
            }
        }
    }

    @Composable
    private fun renderScreen(courseId: Long) {
        // Each collectAsState supplies an initial value, so the first frames show null or Idle
        // states until the flows emit.
        val certificate = viewModel.certificateFlow.collectAsState(initial = null)
        val certificateFetchState = viewModel.certificateFetchStateFlow.collectAsState(initial = FetchState.Idle())
        val pricing = viewModel.priceFlow.collectAsState(initial = null)
        val purchaseResult = viewModel.purchaseFlow.collectAsState(initial = null)
        val addressFetch = viewModel.fetchStateFlow.collectAsState(initial = FetchState.Idle())
        val downloadState = viewModel.downloadStateFlow.collectAsState(initial = DownloadState.Idle())
        val verifyState = viewModel.verifyStateFlow.collectAsState(initial = FetchState.Idle())
        // addressedCert holds the certificate whose address is being entered, and purchasedCert
        // holds the one on the payment screen. Null hides the matching overlay. Both survive
        // recomposition but not a configuration change, because remember is used rather than
        // rememberSaveable.
        val addressedCert = remember { mutableStateOf<Certificate?>(null) }
        val purchasedCert = remember { mutableStateOf<Certificate?>(null) }
        // Chain for the header's first pay action: reuse or fetch the certificate, then open
        // payment for a priced one, or verify and download one without a price.
        val onVerify: (Certificate) -> Unit = { cert -> onVerifyCertificate(cert) }
        val onPickCertificate: (Certificate) -> Unit = { cert -> onCertificateClicked(purchasedCert, onVerify, cert) }
        val onRequestCertificateAddress: (Certificate?) -> Unit = { cert -> requestCertificateAddress(addressedCert, cert) }
        val onFetchCertificate: (Certificate?) -> Unit = { cert -> fetchCertificate(onPickCertificate, cert) }
        val onSetCertificateAddress: (Long) -> Unit = { id -> onSetCertificateAddress(addressedCert, purchasedCert, id) }
        CertificateMasterCourseHeaderScreen(
            course = certificate,
            courseFetchState = certificateFetchState,
            virtualCertificate = pricing,
            physicalCertificate = purchaseResult,
            certificatesFetchState = addressFetch,
            payVirtualCertificate = onFetchCertificate,
            payPhysicalCertificate = onRequestCertificateAddress,
            downloadCertificate = { cert -> cert?.let { viewModel.startDownload(it.id) } },
            downloadCertificateState = downloadState,
            openCertificateFile = ::openCertificateFile,
            onBackPressed = { finishAfterTransition() }
        )
        AnimatedFadeVisibility(addressedCert.value != null) {
            onCityFieldRequest(
                addressId = addressedCert.value?.address?.id,
                verifyState = verifyState,
                onSetCertificateAddress = onSetCertificateAddress,
                addressedCert = addressedCert
            )
        }
        // Animates between payment screens as purchasedCert changes. A null target draws nothing,
        // because onAddressRequest renders only for a non-null certificate.
        AnimatedFadeContent(
            targetState = purchasedCert.value,
        ) { targetState->
            onAddressRequest(courseId, targetState, purchasedCert)
        }
    }

    @Composable
    private fun onCityFieldRequest(
        addressId: Long?,
        verifyState: State<FetchState>,
        onSetCertificateAddress: (Long) -> Unit,
        addressedCert: MutableState<Certificate?>
    ) {
        // Leaving this screen only clears addressedCert, which closes the address overlay and
        // leaves purchasedCert as it is.
        CertificateUserAddressScreen(
            orderId = addressId,
            pickCity = ::pickCity,
            setOrderAddressFetchState = verifyState,
            next = onSetCertificateAddress,
            exit = {
                addressedCert.value = null
            }
        )
    }

    @Composable
    private fun onAddressRequest(
        courseId: Long,
        targetState: Certificate?,
        purchasedCert: MutableState<Certificate?>
    ) {
        if (targetState != null) {
            // The initializer runs only when no OrderViewModel is stored under this course and
            // certificate id. Each certificate of the course gets its own instance.
            val paymentViewModel = viewModel<OrderViewModel>(
                key = "${courseId}_${targetState.id}",
                factory = viewModelFactory {
                    initializer {
                        OrderViewModel(
                            courseId,
                            targetState,
                            isMasterCourse = true,
                        )
                    }
                }
            )
            val title = viewModel.getCertificateTitle()
            certificatePaymentScreen(
                courseTitle = title,
                certificate = targetState,
                submitDiscount = paymentViewModel::applyDiscount,
                flowDiscount = paymentViewModel.pendingOrderFlow,
                flowDiscountFetchState = paymentViewModel.discountFetchStateFlow,
                deleteDiscount = paymentViewModel::placeOrder,
                flowDiscountDeleteState = paymentViewModel.submitStateFlow,
                resetDiscountFetchState = paymentViewModel::resetDiscount,
                pay = paymentViewModel::fetchOrder,
                flowCertPaymentState = paymentViewModel.orderFetchStateFlow,
                flowCertPayment = paymentViewModel.responseStateFlow,
                exit = { paymentResponse ->
                    if (paymentResponse != null) {
                        // Once the payment screen exits with a response, purchased == true reloads
                        // the course data. Any other value, including null, opens the direct URL
                        // if one was returned. purchasedCert is then cleared in every case, which
                        // closes the overlay.
                        if (paymentResponse.purchased == true) {
                            viewModel.refreshIfLoaded()
                        } else {
                            paymentResponse.directUrl?.let { launchPaymentLink(it) }
                        }
                    }
                    purchasedCert.value = null
                })
        }
    }

    private fun fetchCertificate(
        onPickCertificate: (Certificate) -> Unit,
        cert: Certificate?
    ) {
        // With status 0 the certificate in hand is used as is. A null certificate or any other
        // status triggers a detail fetch instead. If that fetch fails or returns no data, nothing
        // opens. Example: status 2 → fetchCertificateDetails → success with data →
        // onPickCertificate(data).
        if (cert != null && cert.status == 0) onPickCertificate(cert)
        else viewModel.fetchCertificateDetails { certRes ->
            if (certRes.isSuccess) certRes.data?.let {
                onPickCertificate(it)
            }
        }
    }

    private fun requestCertificateAddress(
        addressedCert: MutableState<Certificate?>,
        cert: Certificate?
    ) {
        // Follows the same pattern as fetchCertificate, but the result opens the address screen
        // through addressedCert instead of the pick chain.
        if (cert != null && cert.status == 0) {
            addressedCert.value = cert
        } else {
            viewModel.fetchCertificateInfo { certResult ->
                if (certResult.isSuccess) certResult.data?.let {
                    addressedCert.value =
                        it
                }
            }
        }
    }

    private fun onSetCertificateAddress(
        addressedCert: MutableState<Certificate?>,
        purchasedCert: MutableState<Certificate?>,
        addressId: Long
    ) {
        // Does nothing when no certificate is waiting for an address or the id is 0 or less, so
        // the address screen stays open. If the id matches the address already on the certificate,
        // no request is sent and the certificate goes straight to payment. Otherwise the view
        // model attaches the address and its result becomes the payment target. A null result
        // closes both overlays.
        addressedCert.value?.let { certificate ->
            if (addressId > 0)
                if (certificate.address?.id == addressId) {
                    purchasedCert.value = certificate
                    addressedCert.value = null
                } else viewModel.requestCertificate(certificate.id, addressId) { result ->
                    purchasedCert.value = result
                    addressedCert.value = null
                }
        }
    }

    private fun onVerifyCertificate(certificate: Certificate) {
        // The download starts only after verification succeeds. A failed verification leaves the
        // download state untouched.
        viewModel.verifyCertificate(certificate) { res ->
            if (res.isSuccess) viewModel.startDownload(certificate.id)
        }
    }

    private fun onCertificateClicked(
        purchasedCert: MutableState<Certificate?>,
        onVerify: (Certificate) -> Unit,
        cert: Certificate
    ) {
        // Priced certificates open the payment overlay. All others skip payment and go straight to
        // verification and download.
        if (cert.hasPrice) purchasedCert.value = cert
        else onVerify(cert)
    }

    private fun openCertificateFile(file: File) {
        NetworkMonitor.openFile(this, "com.norletor.mahak.action.VIEW_PDF", file, "application/pdf")
    }

    private fun launchPaymentLink(link: String) {
        Logger.AppLogging.log("direct payment link:$link")
        // runCatching swallows any failure from building or starting the view intent, such as no
        // app being able to open the link, so the activity stays where it is. Only the log line
        // above records the link.
        runCatching {
            val browserIntent = createViewIntent(link)
            startActivity(browserIntent)
        }
    }

    private fun pickCity(userAddress: MutableState<PostableUserAddress>) {
        // Only state and city are replaced, while copy keeps the other address fields. Assigning a
        // new object to the MutableState lets the address screen recompose.
        showCityPicker { res ->
            userAddress.value = userAddress.value.copy(
                state = res.state,
                city = res.city
            )
        }
    }

    companion object {
        private const val EXTRA_MASTER_COURSE_ID = "extra.MASTER_COURSE_ID"

        /**
         * Puts the course id under the same key that onCreate reads, so callers that launch
         * through here always pass an id.
         */
        fun start(context: Context, courseId: Long) {
            val intent = Intent(context, ActivityCertificateMasterCourse::class.java)
            intent.putExtra(EXTRA_MASTER_COURSE_ID, courseId)
            context.startActivity(intent)
        }
    }
}
