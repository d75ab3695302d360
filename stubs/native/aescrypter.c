/*
 * Stand-in for the aescrypter native library that AESUtils.AesCrypter loads.
 * AES-CBC with PKCS#5 padding through OpenSSL's libcrypto; the key's length (16, 24 or 32 bytes)
 * chooses AES-128, -192 or -256. Returns null on any failure, as AESUtils expects.
 */
#include <jni.h>
#include <stdlib.h>
#include <openssl/evp.h>

static jbyteArray crypt(JNIEnv *env, jbyteArray key, jbyteArray iv, jbyteArray data, int enc) {
    if (key == NULL || iv == NULL || data == NULL) return NULL;
    jsize klen = (*env)->GetArrayLength(env, key);
    const EVP_CIPHER *cipher = klen == 16 ? EVP_aes_128_cbc() : klen == 24 ? EVP_aes_192_cbc()
            : klen == 32 ? EVP_aes_256_cbc() : NULL;
    if (cipher == NULL || (*env)->GetArrayLength(env, iv) != 16) return NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
    jbyte *v = (*env)->GetByteArrayElements(env, iv, NULL);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    unsigned char *out = malloc((size_t) len + 32);
    int n1 = 0, n2 = 0, ok = 0;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    if (ctx && out && EVP_CipherInit_ex(ctx, cipher, NULL, (unsigned char *) k, (unsigned char *) v, enc)
            && EVP_CipherUpdate(ctx, out, &n1, (unsigned char *) in, len)
            && EVP_CipherFinal_ex(ctx, out + n1, &n2)) {
        ok = 1;
    }
    EVP_CIPHER_CTX_free(ctx);
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, iv, v, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    jbyteArray result = NULL;
    if (ok) {
        result = (*env)->NewByteArray(env, n1 + n2);
        if (result) (*env)->SetByteArrayRegion(env, result, 0, n1 + n2, (jbyte *) out);
    }
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_elsadex_fb_mcopy_utils_AESUtils_00024AesCrypter_EncryptNative(
        JNIEnv *env, jclass cls, jbyteArray key, jbyteArray iv, jbyteArray data) {
    return crypt(env, key, iv, data, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_elsadex_fb_mcopy_utils_AESUtils_00024AesCrypter_DecryptNative(
        JNIEnv *env, jclass cls, jbyteArray key, jbyteArray iv, jbyteArray data) {
    return crypt(env, key, iv, data, 0);
}
