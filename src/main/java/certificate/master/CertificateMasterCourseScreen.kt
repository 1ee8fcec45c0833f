/*
 * Renders a master course's certificate screen: a banner with the course image, title and
 * description, then an optional virtual-certificate card and an optional physical-certificate
 * card. State comes in as Compose State holders and actions go out through callbacks.
 * CertificateMasterCourseScreen shows ContentUI once the course is non-null. ContentUI derives
 * state that both cards share, namely whether buttons are enabled and where the saved certificate
 * file is. Both cards build on CertUI and choose their button labels from numeric certificate
 * status codes.
 */
package certificate.master

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.lms.R
import java.io.File
import app.lms.model.Certificate
import app.lms.model.MasterCourse
import certificate.address.DisplayMode
import app.storage.LmsStorage
import app.ui.common.Button
import app.ui.common.CircularLoading
import app.ui.common.CircularProgress
import app.ui.common.LoadingUI
import app.ui.common.ScreenBase
import app.ui.common.cardBackground
import app.ui.common.cardHeaderBackground
import app.ui.theme.Primary
import app.ui.theme.SurfaceLight
import app.dialog.AnimatedFadeContent

/**
 * Shared card layout with a header row and an optional bullet list. The header holds a tinted
 * icon, a one-line title that takes the remaining width through weight, and the caller's button
 * slot at the end. Below it comes one bullet row per description.
 */
@Composable
private fun CertUI(
    @DrawableRes icon: Int,
    title: String,
    descriptions: List<String>?,
    button: @Composable () -> Unit
) {
    Column(
        Modifier
            .fillMaxWidth()
            .cardBackground()
            .padding(10.dp)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .cardHeaderBackground()
                .padding(10.dp)
        ) {
            Icon(
                painterResource(icon),
                null,
                Modifier.size(20.dp),
                tint = Primary
            )
            Spacer(Modifier.width(4.dp))
            Text(
                title,
                Modifier.weight(1f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            // The slot is invoked inside the Row, so whatever the caller emits sits at the end of
            // the header, after the weighted title.
            button.invoke()
        }
        // A null list skips both the spacer and the bullets. An empty list still adds the 8dp
        // spacer but no rows.
        descriptions?.filterNotNull()?.let {
            Spacer(Modifier.height(8.dp))
            it.forEach { description ->
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painterResource(R.drawable.ic_bullet),
                        null,
                        Modifier.size(9.dp)
                    )
                    Spacer(
                        Modifier.width(3.dp)
                    )
                    // Descriptions are limited to one line, so long text is cut off instead of
                    // wrapping.
                    Text(
                        description,
                        fontSize = 10.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Wraps the content in ScreenBase with the certificate title and back handler. Everything inside
 * is keyed on the current course value.
 */
@Composable
fun CertificateMasterCourseScreen(
    course: State<MasterCourse?>,
    courseFetchState: State<FetchState?>,
    virtualCertificate: State<DisplayMode.Virtual?>,
    physicalCertificate: State<DisplayMode.Physical?>,
    certificatesFetchState: State<FetchState?>,
    payVirtualCertificate: (Certificate?) -> Unit,
    payPhysicalCertificate: (Certificate?) -> Unit,
    downloadCertificate: (Certificate?) -> Unit,
    downloadCertificateState: State<DownloadState>,
    openCertificateFile: (File) -> Unit,
    onBackPressed: () -> Unit
) {
    ScreenBase(
        title = stringResource(id = R.string.course_certificate_title),
        onBack = onBackPressed
    ) {
        // The target is course.value, so the content fades whenever the course instance changes,
        // including the change from null to a loaded course.
        AnimatedFadeContent(
            targetState = course.value,
        ) { masterCourse ->
            masterCourse?.let {
                ContentUI(
                    masterCourse = masterCourse,
                    virtualCertificate = virtualCertificate,
                    physicalCertificate = physicalCertificate,
                    certificatesFetchState = certificatesFetchState,
                    payVirtualCertificate = payVirtualCertificate,
                    payPhysicalCertificate = payPhysicalCertificate,
                    downloadCertificate = downloadCertificate,
                    downloadCertificateState = downloadCertificateState,
                    openCertificateFile = openCertificateFile
                )
            } ?: run {
                // With no course, the loading indicator appears only while the course fetch is
                // Loading. Any other fetch state with a null course leaves the area empty.
                if (courseFetchState.value is FetchState.Loading && course.value == null)
                    LoadingUI()
            }
        }
    }
}

/**
 * Course banner at a 2:1 aspect ratio with rounded corners. The image is cropped to fill, and a
 * light gray placeholder shows until it loads.
 */
@Composable
private fun CourseUI(course: MasterCourse) {
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(2f)
            .clip(RoundedCornerShape(20.dp))
    ) {
        AsyncImage(
            model = course.image,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = ColorPainter(Color.LightGray),
            contentScale = ContentScale.Crop
        )
        // Declared after AsyncImage inside the Box, so this panel draws over the image at the
        // Box's default top-start position.
        Column(
            Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .cardHeaderBackground()
                .padding(10.dp)
        ) {
            // A null title or description renders as empty text instead of being left out, so the
            // panel keeps both rows.
            Text(course.title ?: "", fontWeight = FontWeight.Bold)
            Text(
                course.description ?: "",
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 3
            )
        }
    }
}

/**
 * Card for the physical certificate. Its trailing element is either a clickable button or a static
 * pill label, depending on isDisable.
 */
@Composable
private fun PhisycalCertificateUI(
    certificate: DisplayMode.Physical,
    scrollEnable: Boolean,
    onPay: (Certificate?) -> Unit
) {
    // True when there is no certificate info, or the info reports pending or final. This choice
    // picks between the Button and the Text branch below.
    val isDisable =
        certificate.info == null || certificate.info.isPending || certificate.info.isFinal
    // Status codes map to labels: 2 or 3 means received, 4 means shipping and 5 means canceled.
    // Any other value, including a null info, falls back to the pay label.
    val title = when (certificate.info?.status) {
        2, 3 -> R.string.certificate_received
        4 -> R.string.certificate_shipping
        5 -> R.string.certificate_canceled
        else -> R.string.certificate_pay
    }
    CertUI(
        icon = R.drawable.certificate_receive_stamp,
        title = stringResource(R.string.certificate_receive),
        descriptions = certificate.descriptions,
        button = {
            if (isDisable) {
                // The click hands certificate.info, which may be null, to onPay. enabled follows
                // scrollEnable, which ContentUI keeps false while the certificate fetch is
                // Loading.
                Button(
                    text = stringResource(id = title),
                    enabled = scrollEnable,
                    color = Primary,
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    icon = {
                        Icon(
                            painterResource(R.drawable.ic_arrow),
                            null,
                            Modifier.size(10.dp),
                            tint = MaterialTheme.colorScheme.onPrimary
                        )
                    },
                    onClick = {
                        onPay.invoke(certificate.info)
                    }
                )
            } else {
                // Non-clickable pill that draws the label on a circular SurfaceLight background
                // with horizontal padding.
                Text(
                    stringResource(id = title),
                    Modifier
                        .background(SurfaceLight, CircleShape)
                        .clip(CircleShape)
                        .padding(horizontal = 8.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    )
}

/**
 * Card for the virtual certificate. While a download runs, it shows a progress circle. Otherwise
 * it shows a button that opens the saved file if downloadingDir exists, and calls onPay with the
 * certificate info if it does not.
 */
@Composable
private fun VirtualCertificateUI(
    certificate: DisplayMode.Virtual,
    scrollEnable: Boolean,
    onPay: (Certificate?) -> Unit,
    downloadingDir: File?,
    onDownload: (Certificate?) -> Unit,
    downloadCertificateState: State<DownloadState>,
    openCertificateFile: (File) -> Unit
) {

    // Seeded from the download state at first composition. A download already running when the
    // card appears then shows the progress circle before the effect below has run.
    var isDownloading by remember {
        mutableStateOf(
            downloadCertificateState.value.isRunning()
        )
    }
    // Kept in a float state and read through a lambda by CircularProgress, so the value is read
    // where the progress is drawn.
    val downloadProgress = remember { mutableFloatStateOf(0f) }
    // Re-runs each time the download state value changes. A Progress state copies its fraction and
    // every other state resets it to 0. For example, Progress(0.4) gives 0.4, and a following
    // Success gives 0 with isDownloading taken from isRunning.
    LaunchedEffect(downloadCertificateState.value) {
        isDownloading = downloadCertificateState.value.isRunning()
        downloadProgress.floatValue =
            if (downloadCertificateState.value is DownloadState.Progress)
                (downloadCertificateState.value as DownloadState.Progress).progress else 0f
    }
    // Same rule as the physical card: the info is missing, pending or final. Here it only decides,
    // together with the file check, whether the arrow is rotated.
    val isDisable =
        certificate.info == null || certificate.info.isPending || certificate.info.isFinal
    // Status 0 shows the pay label only when the certificate has a price. Status 8 shows the
    // download label only when the saved file already exists. Anything else, including a null
    // info, shows the disable label. For example, status 8 while downloadingDir is still null
    // yields disable.
    val title = when (certificate.info?.status) {
        0 -> if (certificate.info?.hasPrice == true) R.string.certificate_virtual_pay else R.string.disable
        8 -> if (downloadingDir?.exists() == true) R.string.certificate_download else R.string.disable
        else -> R.string.disable
    }
    CertUI(
        icon = R.drawable.certificate_virtual_stamp,
        title = stringResource(R.string.certificate_virtual),
        descriptions = certificate.descriptions,
        button = {
            if (isDownloading) {
                // While downloading, the button is replaced by a 28dp primary circle that holds
                // the arrow with a 24dp ring drawn over it.
                Box(
                    Modifier
                        .size(28.dp)
                        .background(Primary, CircleShape)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painterResource(R.drawable.ic_arrow),
                        null,
                        Modifier.size(10.dp),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                    // A determinate ring appears once a progress above zero has arrived. At
                    // exactly 0, as for a running state that is not Progress, an indeterminate
                    // spinner shows instead.
                    if (downloadProgress.floatValue > 0f) {
                        CircularProgress(
                            { downloadProgress.floatValue },
                            Modifier.size(24.dp),
                            MaterialTheme.colorScheme.onPrimary
                        )
                    } else {
                        CircularLoading(
                            Modifier.size(24.dp),
                            MaterialTheme.colorScheme.onPrimary
                        )
                    }
                }
            } else Button(
                text = stringResource(id = title),
                enabled = scrollEnable,
                color = Primary,
                contentPadding = PaddingValues(horizontal = 8.dp),
                icon = {
                    // Arrow is turned when the certificate can't be bought or the file is already saved
                    Icon(
                        painterResource(R.drawable.ic_arrow),
                        null,
                        Modifier
                            .size(10.dp)
                            .then(
                                if (isDisable || downloadingDir?.exists() == true) Modifier.rotate(90f)
                                else Modifier
                            ),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                },
                onClick = {
                    if (downloadingDir != null && downloadingDir.exists())
                        openCertificateFile.invoke(downloadingDir)
                    else onPay.invoke(certificate.info)
                }
            )
        }
    )
}

/**
 * Lays out the banner and whichever certificate cards the course offers. It also owns the enable
 * flag and the saved-file path that the cards read.
 */
@Composable
private fun ContentUI(
    masterCourse: MasterCourse,
    virtualCertificate: State<DisplayMode.Virtual?>,
    physicalCertificate: State<DisplayMode.Physical?>,
    certificatesFetchState: State<FetchState?>,
    payVirtualCertificate: (Certificate?) -> Unit,
    payPhysicalCertificate: (Certificate?) -> Unit,
    downloadCertificate: (Certificate?) -> Unit,
    downloadCertificateState: State<DownloadState>,
    openCertificateFile: (File) -> Unit
) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // Starts false, so the card buttons stay disabled until the effect below sees a certificate
    // fetch state other than Loading.
    var scrollEnable by remember { mutableStateOf(false) }
    // Path of the saved virtual certificate, filled by the effect below. While it is null, the
    // virtual card treats the file as absent, both for the label and for the click action.
    val downloadingDir = remember { mutableStateOf<File?>(null) }
    LaunchedEffect(certificatesFetchState.value) {
        scrollEnable = certificatesFetchState.value !is FetchState.Loading
    }
    // Keyed on both the download state and the virtual certificate. The file is looked up again
    // when a download settles or when new certificate info arrives.
    LaunchedEffect(
        downloadCertificateState.value,
        virtualCertificate.value
    ) {
        // Only the Idle and Success states trigger a lookup, and only when the virtual certificate
        // and its info are non-null. In any other download state, the previous path is kept.
        if (downloadCertificateState.value is DownloadState.Idle || downloadCertificateState.value is DownloadState.Success)
            virtualCertificate.value?.let { certificate ->
                if (certificate.info != null)
                    // Storage is queried by this course's id. Whether the returned File exists is
                    // checked later, in VirtualCertificateUI, on each composition.
                    downloadingDir.value = LmsStorage.INSTANCE.getMasterCertificate(context, masterCourse.id)
            }
    }
    // The column scrolls vertically, so the banner and cards can run past the screen height.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(horizontal = 15.dp)
    ) {
        Spacer(Modifier.height(20.dp))
        CourseUI(masterCourse)
        Spacer(Modifier.height(24.dp))
        // The virtual card appears only when the course's certificate flags virtual as true and
        // the virtual display state is non-null. The spacer after it is added whenever the flag is
        // true, even while that state is still null.
        if (masterCourse.certificate?.virtual == true) {
            virtualCertificate.value?.let { _virtualCertificate ->
                VirtualCertificateUI(
                    certificate = _virtualCertificate,
                    scrollEnable = scrollEnable,
                    onPay = payVirtualCertificate,
                    downloadingDir = downloadingDir.value,
                    onDownload = downloadCertificate,
                    downloadCertificateState = downloadCertificateState,
                    openCertificateFile = openCertificateFile
                )
            }
            Spacer(Modifier.height(24.dp))
        }
        // Same gating for the physical card, using the physical flag and the physical display
        // state. Its spacer also follows the flag alone.
        if (masterCourse.certificate?.physical == true) {
            physicalCertificate.value?.let {
                PhisycalCertificateUI(
                    certificate = it,
                    scrollEnable = scrollEnable,
                    onPay = payPhysicalCertificate
                )
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
