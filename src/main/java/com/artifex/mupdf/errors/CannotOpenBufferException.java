package com.artifex.mupdf.errors;

/** Thrown when a buffer can't be opened. */
public class CannotOpenBufferException extends Exception {

}
