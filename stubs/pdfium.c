/* Stand-in for the PDFium library: the calls in fpdfview.h, handed on to poppler-glib and cairo. */
#include <poppler.h>
#include "fpdfview.h"

void FPDF_InitLibrary(void) {}

FPDF_DOCUMENT FPDF_LoadCustomDocument(FPDF_FILEACCESS *a, const char *password) {
    guchar *buf = g_malloc(a->m_FileLen);
    GBytes *bytes = g_bytes_new_take(buf, a->m_FileLen);
    FPDF_DOCUMENT doc = a->m_GetBlock(a->m_Param, 0, buf, a->m_FileLen)
            ? poppler_document_new_from_bytes(bytes, password, NULL) : NULL;
    g_bytes_unref(bytes);
    return doc;
}

int FPDF_GetPageCount(FPDF_DOCUMENT doc) { return poppler_document_get_n_pages(doc); }

FPDF_PAGE FPDF_LoadPage(FPDF_DOCUMENT doc, int index) { return poppler_document_get_page(doc, index); }

double FPDF_GetPageWidth(FPDF_PAGE page) {
    double w;
    poppler_page_get_size(page, &w, NULL);
    return w;
}

double FPDF_GetPageHeight(FPDF_PAGE page) {
    double h;
    poppler_page_get_size(page, NULL, &h);
    return h;
}

/* cairo's ARGB32 lies in memory as B,G,R,A */
FPDF_BITMAP FPDFBitmap_CreateEx(int width, int height, int format, void *first_scan, int stride) {
    return cairo_image_surface_create_for_data(first_scan, CAIRO_FORMAT_ARGB32, width, height, stride);
}

void FPDF_RenderPageBitmap(FPDF_BITMAP bitmap, FPDF_PAGE page, int x, int y, int width, int height, int rotate, int flags) {
    cairo_t *cr = cairo_create(bitmap);
    cairo_translate(cr, x, y);
    cairo_scale(cr, width / FPDF_GetPageWidth(page), height / FPDF_GetPageHeight(page));
    (flags & FPDF_PRINTING ? poppler_page_render_for_printing : poppler_page_render)(page, cr);
    cairo_destroy(cr);
}

void FPDFBitmap_Destroy(FPDF_BITMAP bitmap) { cairo_surface_destroy(bitmap); }

void FPDF_ClosePage(FPDF_PAGE page) { g_object_unref(page); }

void FPDF_CloseDocument(FPDF_DOCUMENT doc) { g_object_unref(doc); }
