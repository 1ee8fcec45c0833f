/*
 * Glide transformation that returns each resource unchanged and adds nothing to the disk cache
 * key; get() exposes one shared instance.
 */
package imagedecoder;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {
    private static final Transformation INSTANCE = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static IdentityTransformation get() {
        return (IdentityTransformation) INSTANCE;
    }

    /**
     * Leaving the digest untouched means this transformation has no effect on cache keys.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
