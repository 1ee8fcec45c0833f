package app.markdown.plugins;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class EpubLinkResolver extends io.noties.markwon.image.destination.ImageDestinationProcessor {
    @Override
    public String process(String destination) {
        Intrinsics.checkNotNullParameter(destination, "destination");
        timber.log.Timber.d("destination: " + destination);
        Uri destinationUri = Uri.parse(destination);
        timber.log.Timber.d("uri: " + destinationUri);
        // if destination has no scheme, we use epub scheme
        if (destinationUri.getScheme() == null || destinationUri.getScheme().length() == 0) {
            timber.log.Timber.d("destination has not scheme");
            return "epub://" + destination;
        }

        return destination;
    }
}
