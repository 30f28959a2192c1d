/*
 * Wraps a native PDFium document opened from a file descriptor so its pages can be sized and drawn
 * into bitmaps. Pages are opened lazily and cached with their native handle and size, so repeated
 * size queries and renders reuse one native page. Every public method is synchronized on the
 * instance, which guards the shared document handle and page cache. Callers construct, then query
 * or render, then call close, which releases all cached pages, the document and the descriptor.
 */
package net.norrorio.pdfiumwrapper;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PdfiumRenderer {


    /**
     * Holds a native page handle and the page size that the native open call writes in.
     */
    private static class Page {
        long ptr;
        final Point size =  new Point();
    }

    /**
     * Zero means no open document; isOpen and close test this value.
     */
    private long documentPtr = 0;
    /**
     * Sized once to the page count; a null slot is a page not yet opened or already closed.
     */
    private Page[] pages;
    private ParcelFileDescriptor fd;

    public PdfiumRenderer(ParcelFileDescriptor fd) {
        this.fd = fd;
        // The native side gets the raw int descriptor, and fd is kept so close can release it.
        documentPtr = nativeOpen(HackHelper.getFileDescriptorFd(fd.getFileDescriptor()));
        pages = new Page[getPageCount()];
    }

    public PdfiumRenderer(File file) {
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            documentPtr = nativeOpen(HackHelper.getFileDescriptorFd(fd.getFileDescriptor()));
            // The page count needs documentPtr, so it is read only after nativeOpen.
            pages = new Page[getPageCount()];
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so this constructor declares no checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    public synchronized int getPageCount() {
        return nativeGetPageCount(documentPtr);
    }

    /**
     * Writes the size of the given page into {@code outSize}, opening the page
     * if it isn't open yet.
     */
    public synchronized void getPageSize(int pageIndex, Point outSize) {
        Page page = openPage(pageIndex);
        outSize.set(page.size.x, page.size.y);
    }

    /**
     * A page is opened natively only on its first request; later calls return the cached entry,
     * and an out-of-range index fails on the array access before any native call.
     */
    private synchronized Page openPage(int pageIndex) {
        Page page = pages[pageIndex];
        if (page == null) {
            page = new Page();
            pages[pageIndex] = page;
            page.ptr = nativeOpenPageAndGetSize(documentPtr, pageIndex, page.size);
        }
        return page;
    }

    public synchronized void closePage(int pageIndex) {
        Page page = pages[pageIndex];
        if (page != null) {
            nativeClosePage(page.ptr);
            // Clearing the slot makes a later openPage reopen the page and keeps close from
            // freeing it twice.
            pages[pageIndex] = null;
        }
    }

    /**
     * Renders (part) of a page onto a bitmap.
     *
     * @param destination  The destination bitmap to draw in. Must be ARGB_8888.
     * @param destClip     The area of the bitmap to draw in. It must lie inside
     *                     the bitmap. If null, the whole bitmap is used.
     * @param targetRect   The target location on the bitmap for the rendered page.
     * @param renderMode   The render mode controls the appearance of the page.
     */
    public synchronized void renderPage(
            int pageIndex,
            Bitmap destination,
            Rect destClip,
            Rect targetRect,
            RenderMode renderMode) {
        if (destination.getConfig() != Bitmap.Config.ARGB_8888)
            throw new IllegalArgumentException("Unsupported pixel format");
        // Right and bottom may equal the bitmap size, since they are exclusive edges.
        if (destClip != null && (destClip.left < 0 || destClip.top < 0
                || destClip.right > destination.getWidth() || destClip.bottom > destination.getHeight())) {
            throw new IllegalArgumentException("destBounds not in destination");
        }
        // With a null clip on an 800x600 bitmap the area is 0,0,800,600.
        int contentLeft = destClip != null ? destClip.left : 0;
        int contentTop = destClip != null ? destClip.top : 0;
        int contentRight = destClip != null ? destClip.right : destination.getWidth();
        int contentBottom = destClip != null ? destClip.bottom : destination.getHeight();
        Page page = openPage(pageIndex);
        nativeRenderPage(documentPtr, page.ptr,
                destination, contentLeft, contentTop, contentRight, contentBottom,
                targetRect, renderMode.flags);
    }

    public synchronized boolean isOpen() {
        return documentPtr != 0;
    }

    public synchronized void close() {
        if (documentPtr != 0) {
            // Every cached page is closed before the document handle itself.
            for (Page p : pages) {
                if (p != null) {
                    nativeClosePage(p.ptr);
                }
            }
            nativeClose(documentPtr);
            // Resetting the handle makes a second close skip the native calls, though fd.close
            // still runs each time.
            documentPtr = 0;
        }
        try {
            fd.close();
        } catch (IOException ignored) {
        }
    }

    static {
        // Both libraries load once, when the class is first initialized, before any native method
        // can run.
        System.loadLibrary("pdfium");
        System.loadLibrary("pdfiumwrapper");
    }


    private static native long nativeOpen(int fileDescriptor);

    private static native int nativeGetPageCount(long document);

    private static native long nativeOpenPageAndGetSize(long document, int pageIndex, Point outSize);

    private static native void nativeRenderPage(
            long document, long page, Bitmap dest, int contentLeft, int contentTop,
            int contentRight, int contentBottom, Rect targetRect, int flags);

    private static native long nativeClosePage(long pagePtr);

    private static native long nativeClose(long documentPtr);

    /**
     * The flags value of the chosen mode is passed straight to nativeRenderPage.
     */
    public enum RenderMode {

        RENDER_MODE_FOR_DISPLAY(1),
        RENDER_MODE_FOR_PRINT(2);

        final int flags;

        RenderMode(int flags) {
            this.flags = flags;
        }
    }
}
