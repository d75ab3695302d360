/*
 * Plain stand-in for the maker's image-improvement library behind IIUtils (ffaipii), which
 * can't be had. Only the calls that run are here (AppSettings.initIILib): SetEnv sets the
 * variable, Initialize answers 0. The other ten library names IIUtils loads are built from
 * empty.c, so that every load succeeds.
 */
#include <jni.h>
#include <stdlib.h>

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
