/*
 * A decoder that accepts every File source and wraps it in a FileResource, ignoring the requested
 * width, height and options.
 */
package file;

import engine.Resource;

import java.io.File;

import load.Options;
import load.ResourceDecoder;

public class FileResourceDecoder implements ResourceDecoder {
    @Override
    public boolean handles(Object source, Options options) {
        // source must be a File; any other type fails the cast with ClassCastException.
        return handlesFile((File) source, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        return decodeFile((File) source, width, height, options);
    }

    public Resource decodeFile(File file, int width, int height, Options options) {
        return new FileResource(file);
    }

    public boolean handlesFile(File file, Options options) {
        return true;
    }
}
