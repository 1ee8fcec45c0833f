/*
 * Wraps a File as a SimpleResource by passing it straight to the superclass.
 */
package file;

import imagedecoder.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource {
    public FileResource(File file) {
        super(file);
    }
}
