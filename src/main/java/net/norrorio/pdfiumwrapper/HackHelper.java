/*
 * Reads the raw integer descriptor out of a FileDescriptor by reflection, trying a second field
 * name if the first is absent, and rethrows any reflection failure unchecked.
 */
package net.norrorio.pdfiumwrapper;

import java.io.FileDescriptor;
import java.lang.reflect.Field;

class HackHelper {

    /** The private field "descriptor" on Android, "fd" on the JVM. */
    static int getFileDescriptorFd(FileDescriptor fileDescriptor) {
        try {
            Field field;
            try {
                field = FileDescriptor.class.getDeclaredField("descriptor");
            } catch (NoSuchFieldException e) {
                // If this name is also missing, the exception reaches the outer handler.
                field = FileDescriptor.class.getDeclaredField("fd");
            }
            // The field is private, so access checks must be lifted before reading it.
            field.setAccessible(true);
            return field.getInt(fileDescriptor);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
