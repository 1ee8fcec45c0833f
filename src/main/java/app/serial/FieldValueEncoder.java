/*
 * Encodes named fields, with a method for objects and one for each of the boolean, double, int and
 * long primitive types. Each call returns an encoder, so calls can be chained, and any call may
 * throw IOException.
 */
package app.serial;

import java.io.IOException;

public interface FieldValueEncoder {

    FieldValueEncoder addObject(FieldDescriptor descriptor, Object value) throws IOException;
    FieldValueEncoder addBoolean(FieldDescriptor descriptor, boolean value) throws IOException;
    FieldValueEncoder addDouble(FieldDescriptor descriptor, double value) throws IOException;
    FieldValueEncoder addInt(FieldDescriptor descriptor, int value) throws IOException;
    FieldValueEncoder addLong(FieldDescriptor descriptor, long value) throws IOException;
}
