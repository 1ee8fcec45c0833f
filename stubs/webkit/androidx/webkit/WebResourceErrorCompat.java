// Stand-in for androidx.webkit's WebResourceErrorCompat (not served), written from the app's calls.
package androidx.webkit;

import android.webkit.WebResourceError;

/** The platform's error for a failed resource load. */
public class WebResourceErrorCompat {
    private final WebResourceError error;

    WebResourceErrorCompat(WebResourceError error) {
        this.error = error;
    }
}
