/*
 * Glide resource that wraps one object, which must not be null. get returns that object, the
 * resource class is its runtime class, the size is reported as 1, and recycle does nothing.
 */
package imagedecoder;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class SimpleResource implements Resource {
    protected final Object data;

    public SimpleResource(Object data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public Class getResourceClass() {
        return this.data.getClass();
    }

    @Override
    public final Object get() {
        return this.data;
    }

    @Override
    public final int getSize() {
        // Size is fixed at 1 whatever the wrapped object holds.
        return 1;
    }

    @Override
    public void recycle() {
    }
}
