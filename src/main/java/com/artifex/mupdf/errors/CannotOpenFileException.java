package com.artifex.mupdf.errors;

/** Thrown when a file can't be opened. */
public class CannotOpenFileException extends Exception {

    /**
     * Kept apart from the message so callers can read the name directly.
     */
    private final String fileName;

    /**
     * Instantiates a new cannot open file exception.
     *
     * @param fileName the file name
     */
    public CannotOpenFileException(String fileName) {
        // A null name appears as "null" in the message.
        super("Cannot open file " + fileName);
        this.fileName = fileName;
    }

    /**
     * Gets the file name.
     *
     * @return the file name
     */
    public String getFileName() {
        return fileName;
    }
}
