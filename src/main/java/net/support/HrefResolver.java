package net.support;

import android.net.Uri;
import android.webkit.URLUtil;

import java.net.URI;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import logging.Logger;
import paths.PathUtils;

public final class HrefResolver {
    private final String href;
    private final String baseHref;

    /**
     * Create a new HREF to be "resolved".
     * @param href The HREF to resolve.
     * @param baseHref The HREF base, "/" when empty.
     */
    public HrefResolver(String href, String baseHref) {
        Intrinsics.checkNotNullParameter(href, "href");
        Intrinsics.checkNotNullParameter(baseHref, "baseHref");
        this.href = href;
        this.baseHref = (baseHref.length() == 0) ? "/" : baseHref;
    }

    private final String encodePath(String str) {
        String encode = Uri.encode(str, "$&+,/:=@");
        Intrinsics.checkNotNullExpressionValue(encode, "encode(this, \"$&+,/:=@\")");
        return encode;
    }

    private final String decodeSafely(String str) {
        String decode = Uri.decode(str);
        Intrinsics.checkNotNullExpressionValue(decode, "");
        // A malformed escape (a bare "%") decodes to U+FFFD; such an input is kept as it is.
        return StringsKt.contains(decode, "\uFFFD", false) ? str : decode;
    }

    /**
     * Resolves the HREF against the base HREF.
     * Blank HREFs and HREFs containing "#" are appended to the base as they are, absolute URIs
     * are returned as they are. If resolving fails, base and HREF are joined with a slash.
     * @return The "resolved" HREF.
     */
    public final String resolve() {
        String base = decodeSafely(this.baseHref);
        String target = decodeSafely(this.href);
        if (!StringsKt.isBlank(target) && !StringsKt.contains(target, "#", false)) {
            if (Uri.parse(target).isAbsolute()) {
                return target;
            }
            int splitIndex;
            Integer queryIndex = StringsKt.indexOf(target, "?", 0, false);
            if (queryIndex.intValue() == -1) {
                queryIndex = null;
            }
            if (queryIndex != null) {
                splitIndex = queryIndex.intValue();
            } else {
                Integer fragmentIndex = StringsKt.indexOf(target, "#", 0, false);
                if (fragmentIndex.intValue() == -1) {
                    fragmentIndex = null;
                }
                splitIndex = fragmentIndex != null ? fragmentIndex.intValue() : StringsKt.getLastIndex(target) + 1;
            }
            String path = target.substring(0, splitIndex);
            Intrinsics.checkNotNullExpressionValue(path, "this as java.lang.String…ing(startIndex, endIndex)");
            String suffix = target.substring(splitIndex);
            Intrinsics.checkNotNullExpressionValue(suffix, "this as java.lang.String).substring(startIndex)");
            try {
                URI resolved = URI.create(encodePath(base)).resolve(encodePath(path));
                StringBuilder sb = new StringBuilder();
                String normalized;
                if (URLUtil.isNetworkUrl(resolved.toString())) {
                    normalized = resolved.toString();
                } else {
                    String resolvedPath = resolved.getPath();
                    Intrinsics.checkNotNullExpressionValue(resolvedPath, "uri.path");
                    normalized = PathUtils.normalize(resolvedPath, "");
                }
                return decodeSafely(sb.append(normalized).append(suffix).toString());
            } catch (Exception e) {
                Logger.COMPANION.error(e);
                return base + '/' + target;
            }
        }
        return base + target;
    }

    public HrefResolver(String str, String str2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(str, (i & 2) != 0 ? "/" : str2);
    }
}
