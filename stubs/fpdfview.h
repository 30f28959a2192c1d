/* Stand-in for PDFium's fpdfview.h: what the wrapper calls, under PDFium's names. */
typedef void *FPDF_DOCUMENT;
typedef void *FPDF_PAGE;
typedef void *FPDF_BITMAP;
typedef struct {
    unsigned long m_FileLen;
    int (*m_GetBlock)(void *param, unsigned long position, unsigned char *pBuf, unsigned long size);
    void *m_Param;
} FPDF_FILEACCESS;
#define FPDFBitmap_BGRA 4
#define FPDF_ANNOT 0x01
#define FPDF_PRINTING 0x800
void FPDF_InitLibrary(void);
FPDF_DOCUMENT FPDF_LoadCustomDocument(FPDF_FILEACCESS *, const char *password);
int FPDF_GetPageCount(FPDF_DOCUMENT);
FPDF_PAGE FPDF_LoadPage(FPDF_DOCUMENT, int);
double FPDF_GetPageWidth(FPDF_PAGE);
double FPDF_GetPageHeight(FPDF_PAGE);
FPDF_BITMAP FPDFBitmap_CreateEx(int width, int height, int format, void *first_scan, int stride);
void FPDF_RenderPageBitmap(FPDF_BITMAP, FPDF_PAGE, int x, int y, int width, int height, int rotate, int flags);
void FPDFBitmap_Destroy(FPDF_BITMAP);
void FPDF_ClosePage(FPDF_PAGE);
void FPDF_CloseDocument(FPDF_DOCUMENT);
