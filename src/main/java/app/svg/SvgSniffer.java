package app.svg;

import coil3.decode.DecodeUtils;

import okio.BufferedSource;
import okio.ByteString;

import app.selection.ByteSearch;

public abstract class SvgSniffer {
    private static final ByteString svgTag;
    private static final ByteString tagStart;

    static {
        ByteString.Companion companion = ByteString.Companion;
        svgTag = companion.encodeUtf8("<svg");
        tagStart = companion.encodeUtf8("<");
    }

    // An SVG starts with '<' and has an "<svg" tag within its first 1024 bytes.
    public static final boolean isSvg(DecodeUtils decodeUtils, BufferedSource source) {
        // The '<' check runs first, so input that does not open with markup is rejected without
        // searching for the tag.
        return source.rangeEquals(0L, tagStart) && ByteSearch.indexOf(source, svgTag, 0L, 1024L) != -1;
    }
}
