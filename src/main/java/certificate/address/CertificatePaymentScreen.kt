/*
 * Shows a payment screen for a course certificate. The public CertificatePaymentScreen collects
 * the caller's flows into Compose state and hands them to a private overload. That overload lays
 * out the certificate card, an optional address and a footer pinned to the bottom with the payable
 * amount and a pay button. The button is enabled only while none of the payment, discount-submit
 * and discount-delete states is Loading. A successful payment response, or back navigation with
 * null, leaves through exit, and a discount sheet fades in whenever openSheet holds a certificate.
 */
package certificate.address

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lms.model.Certificate
import checkout.R as CheckoutR
import app.payment.theme.DisabledColor as disabledColor
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.PaymentResponse
import com.norletor.mahak.module.payment.model.Price
import app.ui.common.FooterBox
import app.ui.common.ScreenBase
import app.ui.common.TextButton
import app.ui.common.roundBackground as cardSurface
import app.ui.common.roundBorderAlt as innerCardSurface
import app.dialog.AnimatedFadeContent
import extensions.formatThousands
import kotlinx.coroutines.flow.Flow
import lms.R
import app.payment.DiscountSheetUI as DiscountSheetUi
import com.norletor.mahak.module.payment.currencyUnitLabel
import texts.NumberText
import app.ui.theme.PrimaryColor as accentColor

@Composable
private fun CertificateInfoUI(courseTitle: String, certificate: Certificate) {
    // Only the exact string "virtual" selects the virtual wording; any other type, including a
    // differently cased one, falls back to the paper and delivery texts.
    val isVirtual = certificate.type == "virtual"

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .cardSurface()
            .padding(10.dp)
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .innerCardSurface()
                .padding(10.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_certificate),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = accentColor
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The course title is passed as a format argument to both string resources, and
            // maxLines = 1 keeps a long title on one line.
            Text(
                text = if (isVirtual) stringResource(R.string.certificate_address_title, courseTitle)
                else stringResource(R.string.certificate_delivery_title, courseTitle),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
        }

        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier.padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (isVirtual) stringResource(R.string.certificate_type_virtual)
                else stringResource(R.string.certificate_type_paper),
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )

            Spacer(modifier = Modifier.width(4.dp))
            // The card shows the base price (price.price), while the footer shows
            // price.finalPrice, so the two can differ once a discount applies.
            NumberText(
                text = formatThousands(certificate.price.price),
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.width(4.dp))

            // The currency label is chosen from the whole Price object, not from the number alone.
            Text(
                text = currencyUnitLabel(certificate.price),
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
        }

    }
}


@Composable
private fun CertificatePaymentScreen(
    courseTitle: String,
    certificate: Certificate,
    showDiscount: () -> Unit,
    discountResult: State<Order?>,
    flowDiscountFetchState: State<FetchState?>,
    deleteDiscount: () -> Unit,
    deleteState: State<FetchState?>,
    pay: () -> Unit,
    certPaymentState: State<FetchState?>,
    exit: (PaymentResponse?) -> Unit

) {
    // System back is routed through exit with no payment response, just like the top bar's back
    // action passed to ScreenBase.
    BackHandler { exit(null) }

    val scrollState = rememberScrollState()
    // Holds a copy of the scroll offset, refreshed by the effect below each time the offset
    // changes.
    val scrollValue = remember { mutableStateOf(scrollState.value) }
    // Starts as true, so the button is usable on the first frame before the effect below has run.
    val isEnabled = remember { mutableStateOf(true) }

    LaunchedEffect(scrollState.value) {
        scrollValue.value = scrollState.value
    }

    // تا وقتی یکی از درخواست‌ها در حال بارگذاری است، دکمهٔ پرداخت غیرفعال می‌ماند
    LaunchedEffect(certPaymentState.value, flowDiscountFetchState.value, deleteState.value) {
        // Recomputed when any of the three states changes; for example, discount submit Loading
        // with payment and delete Idle gives false, and it flips back to true once the submit
        // state leaves Loading. A null state counts as not loading.
        isEnabled.value = certPaymentState.value !is FetchState.Loading &&
            flowDiscountFetchState.value !is FetchState.Loading &&
            deleteState.value !is FetchState.Loading
    }

    ScreenBase(
        title = "",
        onBack = { exit(null) }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 15.dp)
        ) {

            Spacer(modifier = Modifier.height(20.dp))

            CertificateInfoUI(courseTitle, certificate)

            // The address block and its spacing appear only when the certificate carries an
            // address.
            certificate.address?.let {
                Spacer(modifier = Modifier.height(24.dp))
                Text(text = it.address)
            }

            // Empty space at the bottom lets the last content scroll above the footer, which is
            // drawn over the bottom of the column.
            Spacer(modifier = Modifier.height(140.dp))

        }
        // Drawn after the scrolling column and aligned to the bottom of ScreenBase's content, so
        // it stays on top while the content scrolls beneath it.
        FooterUI(
            Modifier.align(Alignment.BottomCenter),
            certificate.price,
            isEnabled.value
        ) { pay() }

    }
}

@Composable
private fun FooterUI(
    modifier: Modifier,
    price: Price,
    enabled: Boolean,
    onClick: () -> Unit
) {

    // An opaque background hides any scrolled content that passes under the footer.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .then(modifier)
    ) {

        Row(
            modifier = Modifier.padding(24.dp, 8.dp).then(modifier),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(CheckoutR.string.payable_amount),
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            // The weighted spacer takes all free width, pushing the amount and its unit to the far
            // end of the row.
            Spacer(modifier = Modifier.weight(1f))
            NumberText(
                text = formatThousands(price.finalPrice),
                fontSize = 24.sp,
                maxLines = 1,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = currencyUnitLabel(price),
                style = MaterialTheme.typography.titleMedium
            )
        }


        // The background colour and the button's enabled flag both follow enabled, so a disabled
        // button also looks disabled.
        FooterBox(
            backgroundColor = if (enabled) MaterialTheme.colorScheme.secondary else disabledColor,
            content = {
                TextButton(
                    text = stringResource(CheckoutR.string.pay),
                    enabled = enabled
                ) { onClick() }
            }
        )

    }
}

@Composable
fun CertificatePaymentScreen(
    courseTitle: String,
    certificate: Certificate,
    submitDiscount: (String) -> Unit,
    flowDiscount: Flow<Order?>,
    flowDiscountFetchState: Flow<FetchState>,
    deleteDiscount: () -> Unit,
    flowDiscountDeleteState: Flow<FetchState?>,
    resetDiscountFetchState: () -> Unit,
    pay: () -> Unit,
    flowCertPaymentState: Flow<FetchState?>,
    flowCertPayment: Flow<Respond<*>?>,

    exit: (PaymentResponse?) -> Unit
) {


    // Until the flows emit, the discount is null and each fetch state is a fresh Idle.
    val discountResult = flowDiscount.collectAsState(null)
    val flowDiscountFetchState = flowDiscountFetchState.collectAsState(run { FetchState.Idle() })
    val deleteState = flowDiscountDeleteState.collectAsState(run { FetchState.Idle() })
    // Holds the certificate whose discount sheet is open; null means the sheet is hidden.
    val openSheet = remember {
        mutableStateOf<Certificate?>(
            null
        )
    }
    val certPaymentState = flowCertPaymentState.collectAsState(run { FetchState.Idle() })
    val certPaymentRespond = flowCertPayment.collectAsState(null)

    // پس از پرداخت موفق، دادهٔ پاسخ به exit داده می‌شود
    LaunchedEffect(certPaymentRespond.value) {
        // The effect reruns on every new respond value, but exit is called only for a non-null,
        // successful one.
        val r = certPaymentRespond.value
        if (r != null && r.isSuccess) {
            // The safe cast passes null to exit when the success data is not a PaymentResponse.
            exit(r.data as? PaymentResponse)
        }
    }

    // The showDiscount lambda opens the sheet by storing this certificate in openSheet.
    CertificatePaymentScreen(
        courseTitle,
        certificate,
        { openSheet.value = certificate },
        discountResult,
        flowDiscountFetchState,
        deleteDiscount,
        deleteState,
        pay,
        certPaymentState,
        exit
    )

    // The fade runs whenever openSheet switches between null and a certificate.
    AnimatedFadeContent(targetState = openSheet.value) { visibleSheet ->
        if (visibleSheet != null) {

            DiscountSheetUi(
                flowDiscountFetchState,
                { submitDiscount(it) },
                {
                    // Closing the sheet first resets the discount fetch state and only then clears
                    // openSheet, which fades the sheet out.
                    resetDiscountFetchState()
                    openSheet.value = null
                }
            )

        }
    }
}
