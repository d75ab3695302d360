/*
 * Plain stand-in for the maker's image-improvement library behind IIUtils (ffaipii), which
 * can't be had. Only the calls that run are here: SetEnv sets the variable, Initialize answers 0
 * (AppSettings.initIILib); for ImageHelper.enhanceImage, analysing and setting the parameters
 * answer 0 and enhancing copies the input file unchanged to the output file. The other ten
 * library names IIUtils loads are built from empty.c, so that every load succeeds.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_elsadex_fb_mcopy_utils_iilib_IIUtils_NATIVE_1SetEnv(
        JNIEnv *env, jclass cls, jstring name, jstring value) {
    if (name == NULL || value == NULL) return -1;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    int rc = setenv(n, v, 1);
    (*env)->ReleaseStringUTFChars(env, name, n);
    (*env)->ReleaseStringUTFChars(env, value, v);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_elsadex_fb_mcopy_utils_iilib_IIUtils_NATIVE_1AIPII_1Initialize(
        JNIEnv *env, jclass cls, jstring profileFolder) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_elsadex_fb_mcopy_utils_iilib_IIUtils_NATIVE_1AIPII_1AnalyzeImage(
        JNIEnv *env, jclass cls, jobject image, jint imageType, jobject analysisData,
        jstring thumbnail, jobject tagData, jobject faceInfo) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_elsadex_fb_mcopy_utils_iilib_IIUtils_NATIVE_1AIPII_1SetEnhanceParamExtend(
        JNIEnv *env, jclass cls, jint dcVersion, jobject param) {
    return 0;
}

/* The file field of a J_AIP_Image, as a C string the caller frees; NULL when unset. */
static char *image_file(JNIEnv *env, jobject image) {
    jclass c = (*env)->GetObjectClass(env, image);
    jfieldID f = (*env)->GetFieldID(env, c, "file", "Ljava/lang/String;");
    jstring s = (jstring) (*env)->GetObjectField(env, image, f);
    if (s == NULL) return NULL;
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return copy;
}

JNIEXPORT jint JNICALL Java_com_elsadex_fb_mcopy_utils_iilib_IIUtils_NATIVE_1AIPII_1EnhanceImageExtend(
        JNIEnv *env, jclass cls, jobject inImage, jobject outImage, jobject analysisData,
        jobject param, jstring frm) {
    char *in = image_file(env, inImage), *out = image_file(env, outImage);
    int rc = -1;
    FILE *src = in ? fopen(in, "rb") : NULL, *dst = (src && out) ? fopen(out, "wb") : NULL;
    if (dst != NULL) {
        char buf[65536];
        size_t n;
        rc = 0;
        while ((n = fread(buf, 1, sizeof buf, src)) > 0) {
            if (fwrite(buf, 1, n, dst) != n) rc = -1;
        }
        if (fclose(dst) != 0) rc = -1;
    }
    if (src != NULL) fclose(src);
    free(in);
    free(out);
    return rc;
}
