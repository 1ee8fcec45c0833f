package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.norletor.mahak.R

/** Colours of the certificate screens, from the app's colour resources (written from their callers). */
val PrimaryColor: Color
    @Composable get() = colorResource(R.color.colorPrimary)

/** Background of the round status badge beside a certificate. */
val StatusBackgroundColor: Color
    @Composable get() = colorResource(R.color.page_background)
val SurfaceLight: Color
    @Composable get() = StatusBackgroundColor
