// Stand-in for the ir.afraapps progress bar library's horizontal bar style, written from the app's calls.
package ir.afraapps.widget.progressbar;

/** The style the app gives horizontal bars, both as a theme for their context and to their constructor. */
public final class ProgressBarDefaults {
    public static final int defStyleAttr = android.R.style.Widget_Material_ProgressBar_Horizontal;

    private ProgressBarDefaults() {
    }
}
