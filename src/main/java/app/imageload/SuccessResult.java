/*
 * Holds the outcome of a finished image request: the image, the request that produced it, its data
 * source, the memory and disk cache keys and two flags. It is an immutable value whose equality,
 * hash and text form cover all seven fields.
 */
package app.imageload;

import app.image.Image;

import app.image.cache.MemoryCache;

import app.media.MediaGuideDialog;

import kotlin.jvm.internal.Intrinsics;

public final class SuccessResult implements ImageResult {
    private final Image image;
    private final ImageRequest request;
    private final MediaGuideDialog dataSource;
    private final MemoryCache.Key memoryCacheKey;
    private final String diskCacheKey;
    private final boolean isSampled;
    private final boolean isPlaceholderCached;

    public SuccessResult(Image image, ImageRequest request, MediaGuideDialog dataSource,
                         MemoryCache.Key key, String diskCacheKey,
                         boolean isSampled, boolean isPlaceholderCached) {
        this.image = image;
        this.request = request;
        this.dataSource = dataSource;
        this.memoryCacheKey = key;
        this.diskCacheKey = diskCacheKey;
        this.isSampled = isSampled;
        this.isPlaceholderCached = isPlaceholderCached;
    }

    public final MediaGuideDialog getDataSource() {
        return dataSource;
    }

    @Override
    public ImageRequest getRequest() {
        return request;
    }

    public final boolean isPlaceholderCached() {
        return isPlaceholderCached;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SuccessResult)) return false;
        SuccessResult that = (SuccessResult) other;
        if (!Intrinsics.areEqual(image, that.image)) return false;
        if (!Intrinsics.areEqual(request, that.request)) return false;
        // The data source is compared by reference, while the other objects go through
        // Intrinsics.areEqual, which tolerates nulls on either side.
        if (dataSource != that.dataSource) return false;
        if (!Intrinsics.areEqual(memoryCacheKey, that.memoryCacheKey)) return false;
        if (!Intrinsics.areEqual(diskCacheKey, that.diskCacheKey)) return false;
        if (isSampled != that.isSampled) return false;
        return isPlaceholderCached == that.isPlaceholderCached;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31; image, request and dataSource are
        // dereferenced directly, so they must be non-null here, while the two cache keys count as
        // 0 when null.
        int result = ((image.hashCode() * 31 + request.hashCode()) * 31 + dataSource.hashCode()) * 31;
        int keyHash = (result + (memoryCacheKey == null ? 0 : memoryCacheKey.hashCode())) * 31;
        // Boolean.hashCode gives 1231 for true and 1237 for false, so with isSampled true and
        // isPlaceholderCached false the last steps add 1231, multiply by 31, then add 1237.
        return ((keyHash + (diskCacheKey != null ? diskCacheKey.hashCode() : 0)) * 31 + Boolean.hashCode(isSampled)) * 31 + Boolean.hashCode(isPlaceholderCached);
    }

    @Override
    public String toString() {
        return "SuccessResult(image=" + image + ", request=" + request + ", dataSource=" + dataSource
                + ", memoryCacheKey=" + memoryCacheKey + ", diskCacheKey=" + diskCacheKey
                + ", isSampled=" + isSampled + ", isPlaceholderCached=" + isPlaceholderCached + ")";
    }

    @Override
    public Image getImage() {
        return image;
    }
}
