/*
 * Stand-in for libSparta, the device-fingerprint SDK's native library (served by no registry and
 * built for Android devices only). com.pingan.sparta.ActFlighting loads it and calls
 *     private static native String active(JSONObject json);
 * This returns an identifier computed from the attributes it is given: two 64-bit FNV-1a hashes
 * (different offsets) of the JSON text, as 32 hex digits; null if the JSON cannot be read.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>

static uint64_t fnv1a(const char *text, uint64_t hash) {
    for (const unsigned char *p = (const unsigned char *) text; *p; p++) {
        hash ^= *p;
        hash *= 1099511628211ULL;
    }
    return hash;
}

JNIEXPORT jstring JNICALL Java_com_pingan_sparta_ActFlighting_active(JNIEnv *env, jclass cls, jobject json) {
    if (json == NULL) {
        return NULL;
    }
    jclass type = (*env)->GetObjectClass(env, json);
    jmethodID toString = (*env)->GetMethodID(env, type, "toString", "()Ljava/lang/String;");
    jstring text = toString ? (jstring) (*env)->CallObjectMethod(env, json, toString) : NULL;
    if ((*env)->ExceptionCheck(env) || text == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    if (chars == NULL) {
        return NULL;
    }
    char id[33];
    snprintf(id, sizeof id, "%016llx%016llx",
             (unsigned long long) fnv1a(chars, 14695981039346656037ULL),
             (unsigned long long) fnv1a(chars, 0x6c62272e07bb0142ULL));
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return (*env)->NewStringUTF(env, id);
}
