/*
 * Renders a course's certificate page. CertificateCourseScreen shows a spinner while the course
 * loads, then fades in CertificateContentUI once the course is present. That content draws a
 * course banner, followed by a virtual and a physical certificate card when the course's
 * certificate flags allow them. Both cards are built on drawCertificateSection, which gives a
 * header row with a caller-supplied action plus a bullet list. All data arrives as Compose State
 * holders and all actions as callbacks, so the screen only reads state, derives a little local
 * state in LaunchedEffect blocks, and forwards clicks.
 */
package certificate.course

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
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import app.dialog.AnimatedFadeContent
import app.storage.LmsStorage
import app.ui.common.LoadingUI
import app.ui.common.ScreenBase
import app.ui.common.TextButtonSmall
import app.ui.common.circularProgress
import app.ui.common.circularProgressWithProgress
import app.ui.common.roundBackground
import app.ui.common.roundBorderAlt
import app.ui.theme.PrimaryColor
import app.ui.theme.StatusBackgroundColor
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import java.io.File
import app.lms.model.Certificate as CertificateInfo
import app.lms.model.Course
import resources.CertificateIcons
import resources.StepColors
import certificate.address.DisplayMode

/**
 * Draws a rounded card whose bordered header holds the icon, a one-line title that takes all
 * leftover width through weight, and the action slot at the end. Below the header, each string in
 * items becomes a one-line bulleted row. A null or empty items list draws only the header, with no
 * gap under it.
 */
@Composable
private fun drawCertificateSection(
	iconResId: Int,
	title: String,
	items: List<String>?,
	action: (@Composable () -> Unit)
)
{
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.roundBackground()
			.padding(10.dp)
	)
	{
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.roundBorderAlt()
				.padding(10.dp)
		)
		{
			Icon(
				painter = painterResource(iconResId),
				contentDescription = null,
				tint = PrimaryColor,
				modifier = Modifier.size(20.dp)
			)
			Spacer(Modifier.width(4.dp))
			Text(
				modifier = Modifier.weight(1f),
				text = title,
				fontWeight = FontWeight.Medium,
				fontSize = 13.sp,
				maxLines = 1
			)

			// The action is emitted inside the header Row after the weighted title, so it keeps
			// its own width at the row's end.
			action()
		}

		if (!items.isNullOrEmpty())
		{
			Spacer(Modifier.height(8.dp))
			for (s in items)
			{
				Row(
					modifier = Modifier
						.fillMaxWidth(),
					verticalAlignment = Alignment.CenterVertically
				)
				{
					Icon(
						painter = painterResource(CertificateIcons.bullet),
						contentDescription = null,
						modifier = Modifier.size(9.dp)
					)
					Spacer(Modifier.width(3.dp))
					Text(
						fontSize = 10.sp,
						text = s,
						maxLines = 1
					)
				}
			}
		}
	}
}

/**
 * Takes State holders rather than plain values so that the reads happen inside this composition
 * and every change recomposes it. The course decides what is shown. The remaining states and
 * callbacks are passed unchanged to CertificateContentUI.
 */
@Composable
fun CertificateCourseScreen(
	course: State<Course?>,
	courseFetchState: State<FetchState>,
	virtualCertificate: State<DisplayMode.Virtual?>,
	physicalCertificate: State<DisplayMode.Physical?>,
	certificatesFetchState: State<FetchState>,
	payVirtualCertificate: (CertificateInfo?) -> Unit,
	payPhysicalCertificate: (CertificateInfo?) -> Unit,
	downloadCertificate: (Long) -> Unit,
	downloadCertificateState: State<DownloadState>,
	openCertificateFile: (File) -> Unit,
	onBackPressed: () -> Unit
)
{
	ScreenBase(
		title = stringResource(StepColors.certificateCourseTitle),
		onBackPressed = onBackPressed
	){
		// Switching between a null course and a loaded one animates as a fade keyed on the course
		// value.
		AnimatedFadeContent(targetState = course.value) {
			if (it != null) {
				CertificateContentUI(
					it,
					virtualCertificate,
					physicalCertificate,
					certificatesFetchState,
					payVirtualCertificate,
					payPhysicalCertificate,
					downloadCertificate,
					downloadCertificateState,
					openCertificateFile,
				)
			} else {
				// With no course, the spinner appears only while the course fetch is Loading; any
				// other fetch state leaves the area empty.
				if (
					courseFetchState.value is FetchState.Loading
					&& course.value == null
				)
				{
					circularProgress()
				}
			}
		}
	}
}
/**
 * Lays out the scrolling page for a loaded course. It derives two pieces of local state from the
 * incoming states: whether the certificate buttons are enabled, and which stored certificate file,
 * if any, belongs to this course.
 */
@Composable
private fun CertificateContentUI(
	course: Course,
	virtualCertificate: State<DisplayMode.Virtual?>,
	physicalCertificate: State<DisplayMode.Physical?>,
	certificatesFetchState: State<FetchState>,
	payVirtualCertificate: (CertificateInfo?) -> Unit,
	payPhysicalCertificate: (CertificateInfo?) -> Unit,
	downloadCertificate: (Long) -> Unit,
	downloadCertificateState: State<DownloadState>,
	openCertificateFile: (File) -> Unit
) {
	val context = LocalContext.current
	val scroll = rememberScrollState()
	// Despite its name, this holds true when certificates are not loading and is passed on as the
	// buttons' enable flag. It starts false, so the buttons stay disabled until the first effect
	// has run.
	val showLoading = remember { mutableStateOf(false) }
	val certificateFile = remember { mutableStateOf<File?>(null) }

	// Synchronize loading state and file availability
	LaunchedEffect(certificatesFetchState.value) {
		showLoading.value = certificatesFetchState.value !is FetchState.Loading
	}

	// Keyed on both the download state and the virtual certificate, so the stored file is looked
	// up again after a download reaches Success or once the virtual certificate's info arrives.
	// While a download is running or info is null, the previous file value is kept.
	LaunchedEffect(downloadCertificateState.value, virtualCertificate.value) {
		val state = downloadCertificateState.value
		val vc = virtualCertificate.value
		if (vc?.info != null && (state is DownloadState.Idle || state is DownloadState.Success)) {
			certificateFile.value = LmsStorage.INSTANCE.getCourseCertificate(context, course.id)
		}
	}

	Column(
		modifier = Modifier
			.fillMaxSize()
			.verticalScroll(scroll)
			.padding(horizontal = 15.dp)
	) {
		Spacer(Modifier.height(20.dp))

		drawCourseInfo(course = course)

		Spacer(Modifier.height(24.dp))

		// Virtual Certificate Section
		if (course.certificate?.virtual == true) {
			virtualCertificate.value?.let { vc ->
				drawVirtualCertificate(
					virtual = vc,
					enable = showLoading.value,
					payVirtualCertificate = payVirtualCertificate,
					certificateFile = certificateFile.value,
					downloadCertificate = downloadCertificate,
					downloadCertificateState = downloadCertificateState,
					openCertificateFile = openCertificateFile
				)
			}
			Spacer(Modifier.height(24.dp))
		}

		// Physical Certificate Section
		if (course.certificate?.physical == true) {
			physicalCertificate.value?.let { pc ->
				drawPhysicalCertificate(
					physical = pc,
					enable = showLoading.value,
					payPhysicalCertificate = payPhysicalCertificate
				)
			}
			Spacer(Modifier.height(24.dp))
		}
	}
}

/**
 * Shows the course picture cropped into a 2:1 box with rounded corners, overlaid at the bottom by
 * a bordered panel with the title and up to three lines of description. A null title or
 * description shows as empty text, and a light gray fill stands in while the image loads.
 */
@Composable
private fun drawCourseInfo(
	course: Course
)
{
	Box(
		modifier = Modifier
			.fillMaxWidth()
			.aspectRatio(2f)
			.clip(RoundedCornerShape(20.dp)),
		contentAlignment = Alignment.BottomCenter
	)
	{
		AsyncImage(
			model = course.picture,
			contentDescription = null,
			modifier = Modifier.fillMaxSize(),
			placeholder = ColorPainter(Color.LightGray),
			contentScale = ContentScale.Crop
		)
		Column(
			modifier = Modifier
				.padding(10.dp)
				.fillMaxWidth()
				.roundBorderAlt()
				.padding(10.dp)
		)
		{
			Text(
				text = course.title ?: "",
				fontWeight = FontWeight.Medium
			)
			Text(
				text = course.description ?: "",
				fontSize = 10.sp,
				fontWeight = FontWeight.Medium,
				maxLines = 3
			)
		}
	}
}

/**
 * Fills the shared card with the physical certificate's descriptions and a status action. That
 * action is a clickable button when paying is allowed, and otherwise a read-only pill showing the
 * same status text.
 */
@Composable
private fun drawPhysicalCertificate(
	physical: DisplayMode.Physical,
	enable: Boolean,
	payPhysicalCertificate: (CertificateInfo?) -> Unit
)
{
	// False only when info exists and both isPending and isFinal are false. A null info, or either
	// flag being true or null, allows paying; for example, isPending=false with isFinal=null still
	// gives true.
	val canPay = physical.info?.isPending != false || physical.info?.isFinal != false
	// Statuses 2 and 3 share one label, while 4 and 5 each have their own. Every other value,
	// including a null info, falls back to the default label.
	val statusText = when (physical.info?.status) {
		2, 3 -> stringResource(StepColors.physicalStatusCode2And3)
		4 -> stringResource(StepColors.physicalStatusCode4)
		5 -> stringResource(StepColors.physicalStatusCode5)
		else -> stringResource(StepColors.physicalStatusDefault)
	}

	drawCertificateSection(
		iconResId = CertificateIcons.physicalCertificate,
		title = stringResource(StepColors.physicalCertificateTitle),
		items = physical.descriptions
	)
	{
		if (canPay)
			// The click hands over physical.info as it is, which can be null when no info has been
			// loaded.
			TextButtonSmall(
				label = statusText,
				contentPadding = PaddingValues(horizontal = 8.dp),
				enable = enable,
				color = PrimaryColor,
				icon = {
					Icon(
						painter = painterResource(CertificateIcons.arrow),
						contentDescription = null,
						modifier = Modifier.size(10.dp),
						tint = MaterialTheme.colorScheme.onSurface
					)
				},
				onClick = { payPhysicalCertificate(physical.info) }
			)
		else Text(
			modifier = Modifier
				.background(StatusBackgroundColor, CircleShape)
				.clip(CircleShape)
				.padding(horizontal = 8.dp),
			text = statusText,
			color = MaterialTheme.colorScheme.onSurface,
			style = MaterialTheme.typography.bodySmall
		)
	}
}

/**
 * Fills the shared card for the virtual certificate. While a download runs, it shows a round
 * progress indicator in place of the button. Otherwise it shows a button whose label reflects the
 * status and whether the file is stored, and whose click either opens that file or starts paying.
 */
@Composable
private fun drawVirtualCertificate(
	virtual: DisplayMode.Virtual,
	enable: Boolean,
	payVirtualCertificate: (CertificateInfo?) -> Unit,
	certificateFile: File?,
	downloadCertificate: (Long) -> Unit,
	downloadCertificateState: State<DownloadState>,
	openCertificateFile: (File) -> Unit
)
{
	// Seeded from the current download state so the first frame already shows the right mode,
	// before the effect below has run.
	val isDownloading = remember { mutableStateOf(downloadCertificateState.value.isRunning()) }
	val progress = remember { mutableFloatStateOf(0f) }

	LaunchedEffect(downloadCertificateState.value) {
		isDownloading.value = downloadCertificateState.value.isRunning()
		val state = downloadCertificateState.value
		// Only a Progress state carries a fraction. Every other state resets it to 0, which brings
		// back the indeterminate spinner on the next download.
		progress.floatValue = if (state is DownloadState.Progress) state.progress else 0f
	}

	// Same rule as the physical card: false only when info exists with isPending and isFinal both
	// false. Here it decides only whether the arrow is rotated, not whether the button is shown.
	val canPay = virtual.info?.isPending != false || virtual.info?.isFinal != false
	// Status 0 picks its label from hasPrice. Status 8 shows the ready label only if the stored
	// file exists on disk, so a status 8 certificate without a local file reads like any other
	// status.
	val statusText = when {
		virtual.info?.status == 0 -> {
			if (virtual.info?.hasPrice == true) stringResource(StepColors.virtualStatusPriced)
			else stringResource(StepColors.virtualStatusDefault)
		}
		virtual.info?.status == 8 -> {
			if (certificateFile?.exists() == true) stringResource(StepColors.virtualStatusFileReady)
			else stringResource(StepColors.virtualStatusDefault)
		}
		else -> stringResource(StepColors.virtualStatusDefault)
	}

	drawCertificateSection(
		iconResId = CertificateIcons.virtualCertificate,
		title = stringResource(StepColors.virtualCertificateTitle),
		items = virtual.descriptions
	) {
		if (isDownloading.value) {
			Box(
				modifier = Modifier
					.size(28.dp)
					.background(PrimaryColor, CircleShape)
					.clip(CircleShape),
				contentAlignment = Alignment.Center
			) {
				Icon(
					painter = painterResource(CertificateIcons.arrow),
					contentDescription = null,
					tint = MaterialTheme.colorScheme.onSurface,
					modifier = Modifier.size(10.dp)
				)
				// A progress of exactly 0 counts as unknown, so the spinner is shown until the
				// first positive fraction arrives.
				if (progress.floatValue > 0f) {
					circularProgressWithProgress(
						progress = { progress.floatValue },
						modifier = Modifier.size(24.dp),
						color = MaterialTheme.colorScheme.onSurface
					)
				} else {
					circularProgress(
						modifier = Modifier.size(24.dp),
						color = MaterialTheme.colorScheme.onSurface
					)
				}
			}
		} else {
			// Shown whenever no download is running. It is enabled only by the certificate fetch
			// state, not by the download or payment status.
			TextButtonSmall(
				label = statusText,
				contentPadding = PaddingValues(horizontal = 8.dp),
				enable = enable,
				color = PrimaryColor,
				icon = {
					Icon(
						painter = painterResource(CertificateIcons.arrow),
						contentDescription = null,
						// The arrow is turned when paying is possible or the file is already stored
						modifier = Modifier
							.size(10.dp)
							.then(
								if (canPay || certificateFile?.exists() == true) Modifier.rotate(90f)
								else Modifier
							),
						tint = MaterialTheme.colorScheme.onSurface
					)
				},
				onClick = {
					if (certificateFile?.exists() == true) {
						// An existing stored file takes priority over paying, whatever the
						// certificate status is.
						openCertificateFile(certificateFile)
					} else {
						// Without a stored file, the click goes to payment with virtual.info,
						// which may be null.
						payVirtualCertificate(virtual.info)
					}
				}
			)
		}
	}
}
