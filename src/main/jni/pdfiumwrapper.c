/* JNI half of PdfiumRenderer, over PDFium's C API. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <unistd.h>
#include <sys/stat.h>
#include "fpdfview.h"

#define JNI(ret, name, ...) JNIEXPORT ret JNICALL \
    Java_net_norrorio_pdfiumwrapper_PdfiumRenderer_##name(JNIEnv *env, jclass c, __VA_ARGS__)
#define DOCUMENT(handle) ((Document *) (intptr_t) (handle))

typedef struct {
    FPDF_FILEACCESS access;
    FPDF_DOCUMENT document;
} Document;

static int getBlock(void *fd, unsigned long position, unsigned char *buf, unsigned long size) {
    return pread((intptr_t) fd, buf, size, position) == size;
}

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    FPDF_InitLibrary();
    return JNI_VERSION_1_6;
}

JNI(jlong, nativeOpen, jint fd) {
    struct stat st;
    fstat(fd, &st);
    Document *d = malloc(sizeof *d);
    d->access = (FPDF_FILEACCESS) {st.st_size, getBlock, (void *) (intptr_t) fd};
    d->document = FPDF_LoadCustomDocument(&d->access, NULL);
    if (d->document) return (intptr_t) d;
    free(d);
    return 0;
}

JNI(jint, nativeGetPageCount, jlong d) {
    return d ? FPDF_GetPageCount(DOCUMENT(d)->document) : 0;
}

JNI(jlong, nativeOpenPageAndGetSize, jlong d, jint index, jobject size) {
    FPDF_PAGE page = FPDF_LoadPage(DOCUMENT(d)->document, index);
    jmethodID set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, size), "set", "(II)V");
    (*env)->CallVoidMethod(env, size, set, (jint) FPDF_GetPageWidth(page), (jint) FPDF_GetPageHeight(page));
    return (intptr_t) page;
}

#define FIELD(name) (*env)->GetIntField(env, target, \
        (*env)->GetFieldID(env, (*env)->GetObjectClass(env, target), name, "I"))
#define PIXELS(name) (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, \
        (*env)->GetObjectClass(env, bitmap), name, "([IIIIIII)V"), a, 0, w, left, top, w, h)

JNI(void, nativeRenderPage, jlong d, jlong page, jobject bitmap,
        jint left, jint top, jint right, jint bottom, jobject target, jint flags) {
    int w = right - left, h = bottom - top, x = FIELD("left"), y = FIELD("top");
    jintArray a = (*env)->NewIntArray(env, w * h);
    PIXELS("getPixels");
    jint *buf = (*env)->GetIntArrayElements(env, a, NULL);
    FPDF_BITMAP b = FPDFBitmap_CreateEx(w, h, FPDFBitmap_BGRA, buf, w * 4);
    FPDF_RenderPageBitmap(b, (FPDF_PAGE) (intptr_t) page, x - left, y - top, FIELD("right") - x, FIELD("bottom") - y,
            0, flags == 2 ? FPDF_ANNOT | FPDF_PRINTING : FPDF_ANNOT);
    FPDFBitmap_Destroy(b);
    (*env)->ReleaseIntArrayElements(env, a, buf, 0);
    PIXELS("setPixels");
}

JNI(jlong, nativeClosePage, jlong page) {
    FPDF_ClosePage((FPDF_PAGE) (intptr_t) page);
    return 0;
}

JNI(jlong, nativeClose, jlong d) {
    FPDF_CloseDocument(DOCUMENT(d)->document);
    free(DOCUMENT(d));
    return 0;
}
