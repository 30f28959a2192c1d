/*
 * Robolectric tests for PdfiumRenderer on a two-page fixture, covering opening, page sizes,
 * rendered pixel colours under clips and render modes, and closing pages and the document.
 */
package net.norrorio.pdfiumwrapper;

import static net.norrorio.pdfiumwrapper.PdfiumRenderer.RenderMode.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.os.ParcelFileDescriptor;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page 1, 200x100: red square at x 20..80, unprinted blue annotation at 120..180; render() samples x 50, 100, 150. */
@RunWith(RobolectricTestRunner.class)
public class PdfiumRendererTest {
    static final File PDF = new File("src/test/resources/two-pages.pdf");
    static final int GREEN = 0xFF00FF00, RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    final PdfiumRenderer renderer = new PdfiumRenderer(PDF);

    @Test
    public void opens() throws Exception {
        assertEquals(2, renderer.getPageCount());
        PdfiumRenderer r = new PdfiumRenderer(ParcelFileDescriptor.open(PDF, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(2, r.getPageCount());
        // A file that exists but is not a PDF leaves the renderer unopened with zero pages instead
        // of throwing, unlike the missing file below.
        r = new PdfiumRenderer(new File("pom.xml"));
        assertFalse(r.isOpen());
        assertEquals(0, r.getPageCount());
        assertThrows(RuntimeException.class, () -> new PdfiumRenderer(new File("none")));
    }

    @Test
    public void pageSize() {
        Point size = new Point();
        renderer.getPageSize(1, size);
        assertEquals(new Point(300, 400), size);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> renderer.getPageSize(2, size));
    }

    int[] render(Rect clip, PdfiumRenderer.RenderMode mode) {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Pixels the renderer does not paint keep this green, which is how the assertions detect
        // skipped or clipped areas.
        b.eraseColor(GREEN);
        // The destination covers the whole 200x100 bitmap, so page and bitmap coordinates match
        // one to one.
        renderer.renderPage(0, b, clip, new Rect(0, 0, 200, 100), mode);
        return new int[] {b.getPixel(50, 50), b.getPixel(100, 50), b.getPixel(150, 50)};
    }

    @Test
    public void renders() {
        assertArrayEquals(new int[] {RED, GREEN, BLUE}, render(null, RENDER_MODE_FOR_DISPLAY));
        // Clipping to x 100..200 skips the red square, so x 50 stays green while the annotation at
        // 150 is still drawn.
        assertArrayEquals(new int[] {GREEN, GREEN, BLUE}, render(new Rect(100, 0, 200, 100), RENDER_MODE_FOR_DISPLAY));
        Bitmap rgb = Bitmap.createBitmap(9, 9, Bitmap.Config.RGB_565);
        assertThrows(IllegalArgumentException.class, () -> renderer.renderPage(0, rgb, null, null, null));
        // A clip one pixel wider than the 200-wide bitmap is rejected.
        assertThrows(IllegalArgumentException.class, () -> render(new Rect(0, 0, 201, 100), RENDER_MODE_FOR_DISPLAY));
    }

    @Test
    public void printLeavesOutAnnotation() {
        assertArrayEquals(new int[] {RED, GREEN, GREEN}, render(null, RENDER_MODE_FOR_PRINT));
    }

    @Test
    public void closes() {
        render(null, RENDER_MODE_FOR_DISPLAY);
        renderer.closePage(0);
        assertEquals(RED, render(null, RENDER_MODE_FOR_DISPLAY)[0]);
        // Counts this process's open descriptors through Linux /proc so close() can be shown to
        // release exactly one.
        int open = new File("/proc/self/fd").list().length;
        renderer.close();
        assertEquals(open - 1, new File("/proc/self/fd").list().length);
        assertFalse(renderer.isOpen());
        // A second close must not throw.
        renderer.close();
    }
}
