package app.markdown.plugins;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class EpubLinkResolver extends pf.a_2 {
    @Override
    public String b(String destination) {
        Intrinsics.checkNotNullParameter(destination, "destination");
        yj.a_2.a.f("destination: " + destination);
        Uri destinationUri = Uri.parse(destination);
        yj.a_2.a.f("uri: " + destinationUri);
        // if destination has no scheme, we use epub scheme
        if (destinationUri.getScheme() == null || destinationUri.getScheme().length() == 0) {
            yj.a_2.a.f("destination has not scheme");
            return "epub://" + destination;
        }

        return destination;
    }
}
