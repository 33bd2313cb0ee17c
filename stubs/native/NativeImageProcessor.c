/* Stand-in for libNativeImageProcessor, the native part of com.zomato.photofilters (AndroidPhotoFilters):
   the pixel work of its sub-filters on ARGB int arrays (from Bitmap.getPixels). Alpha is kept. */
#include <jni.h>
#include <stdlib.h>

#define FN(cls, name) JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_subfilters_##cls##_##name

static int clamp(double v)
{
    return v <= 0 ? 0 : v >= 255 ? 255 : (int) (v + 0.5);
}

static jint pack(unsigned int c, int r, int g, int b)
{
    return (jint) ((c & 0xFF000000u) | (unsigned int) r << 16 | (unsigned int) g << 8 | (unsigned int) b);
}

/* Maps R, G and B of every pixel through its own table. */
static void apply_luts(JNIEnv *env, jintArray arr, int lut[3][256])
{
    jsize i, n = (*env)->GetArrayLength(env, arr);
    jint *p = (*env)->GetIntArrayElements(env, arr, NULL);
    for (i = 0; i < n; i++) {
        unsigned int c = (unsigned int) p[i];
        p[i] = pack(c, lut[0][(c >> 16) & 255], lut[1][(c >> 8) & 255], lut[2][c & 255]);
    }
    (*env)->ReleaseIntArrayElements(env, arr, p, 0);
}

FN(BrightnessSubFilter, brightness)(JNIEnv *env, jclass cls, jintArray px, jint value)
{
    int lut[3][256], v;
    (void) cls;
    for (v = 0; v < 256; v++)
        lut[0][v] = lut[1][v] = lut[2][v] = clamp(v + value);
    apply_luts(env, px, lut);
}

FN(ContrastSubFilter, contrast)(JNIEnv *env, jclass cls, jintArray px, jfloat value)
{
    int lut[3][256], v;
    (void) cls;
    for (v = 0; v < 256; v++)
        lut[0][v] = lut[1][v] = lut[2][v] = clamp((v - 128) * value + 128);
    apply_luts(env, px, lut);
}

FN(ColorOverlaySubFilter, overlay)(JNIEnv *env, jclass cls, jintArray px, jint depth, jfloat r, jfloat g, jfloat b)
{
    int lut[3][256], v;
    (void) cls;
    for (v = 0; v < 256; v++) {
        lut[0][v] = clamp(v + depth * r);
        lut[1][v] = clamp(v + depth * g);
        lut[2][v] = clamp(v + depth * b);
    }
    apply_luts(env, px, lut);
}

/* Natural cubic spline through the knots (sorted by x), flat outside them. */
FN(ToneCurveSubFilter, toneCurve)(JNIEnv *env, jclass cls, jintArray px, jfloatArray xa, jfloatArray ya)
{
    int lut[3][256], n = (*env)->GetArrayLength(env, xa), i, v;
    jfloat *x = (*env)->GetFloatArrayElements(env, xa, NULL), *y = (*env)->GetFloatArrayElements(env, ya, NULL);
    double *m = calloc(n, sizeof *m), *c = calloc(n, sizeof *c);
    (void) cls;
    for (i = 1; i < n - 1; i++) {
        double h0 = x[i] - x[i - 1], h1 = x[i + 1] - x[i];
        double den = 2 * (h0 + h1) - h0 * c[i - 1];
        c[i] = h1 / den;
        m[i] = (6 * ((y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0) - h0 * m[i - 1]) / den;
    }
    for (i = n - 2; i > 0; i--)
        m[i] -= c[i] * m[i + 1];
    for (v = 0, i = 0; v < 256; v++) {
        while (i < n - 2 && v > x[i + 1])
            i++;
        if (v <= x[0]) {
            lut[0][v] = clamp(y[0]);
        } else if (v >= x[n - 1]) {
            lut[0][v] = clamp(y[n - 1]);
        } else {
            double h = x[i + 1] - x[i], a = (x[i + 1] - v) / h, b = 1 - a;
            lut[0][v] = clamp(a * y[i] + b * y[i + 1] + ((a * a * a - a) * m[i] + (b * b * b - b) * m[i + 1]) * h * h / 6);
        }
        lut[1][v] = lut[2][v] = lut[0][v];
    }
    free(m);
    free(c);
    (*env)->ReleaseFloatArrayElements(env, xa, x, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, ya, y, JNI_ABORT);
    apply_luts(env, px, lut);
}

FN(SaturationSubFilter, saturation)(JNIEnv *env, jclass cls, jintArray arr, jfloat value)
{
    jsize i, n = (*env)->GetArrayLength(env, arr);
    jint *p = (*env)->GetIntArrayElements(env, arr, NULL);
    (void) cls;
    for (i = 0; i < n; i++) {
        unsigned int c = (unsigned int) p[i];
        int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
        double grey = 0.299 * r + 0.587 * g + 0.114 * b;
        p[i] = pack(c, clamp(grey + (r - grey) * value), clamp(grey + (g - grey) * value), clamp(grey + (b - grey) * value));
    }
    (*env)->ReleaseIntArrayElements(env, arr, p, 0);
}

/* Scales R, G and B by 1 - alpha/255 * d^2, d going from 0 at the centre to 1 at the corners. */
FN(VignetteSubFilter, vignette)(JNIEnv *env, jclass cls, jintArray arr, jint w, jint h, jint alpha)
{
    jint *p = (*env)->GetIntArrayElements(env, arr, NULL);
    int x, y;
    (void) cls;
    for (y = 0; y < h; y++) {
        double dy = (2.0 * y + 1) / h - 1;
        for (x = 0; x < w; x++) {
            double dx = (2.0 * x + 1) / w - 1, f = 1 - alpha / 255.0 * (dx * dx + dy * dy) / 2;
            unsigned int c = (unsigned int) p[y * w + x];
            p[y * w + x] = pack(c, clamp(((c >> 16) & 255) * f), clamp(((c >> 8) & 255) * f), clamp((c & 255) * f));
        }
    }
    (*env)->ReleaseIntArrayElements(env, arr, p, 0);
}
