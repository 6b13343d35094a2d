/* Stand-in for the game's native library (libcocos2dlua): the C side of PCCommHelper's natives.
 * It prints what arrives to stderr (native stdout would corrupt surefire's stream) and keeps the
 * last value of each call for Cocos2dxActivity.nativeLastValue to read back. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char battery[32], location[1024], scheme[2048];

static void keep(JNIEnv *env, jstring s, char *buf, size_t n, const char *fn) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(buf, n, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    fprintf(stderr, "C <- %s %s\n", fn, buf);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_utils_PCCommHelper_setBatteryInfoC(JNIEnv *env, jclass c, jint status, jint percent) {
    snprintf(battery, sizeof battery, "%d %d", status, percent);
    fprintf(stderr, "C <- setBatteryInfoC %s\n", battery);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_utils_PCCommHelper_setLocationInfoC(JNIEnv *env, jclass c, jstring s) {
    keep(env, s, location, sizeof location, "setLocationInfoC");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_utils_PCCommHelper_setSchemeUrlC(JNIEnv *env, jclass c, jstring s) {
    keep(env, s, scheme, sizeof scheme, "setSchemeUrlC");
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeLastValue(JNIEnv *env, jclass c, jstring fn) {
    const char *f = (*env)->GetStringUTFChars(env, fn, NULL);
    const char *v = !strcmp(f, "setBatteryInfoC") ? battery : !strcmp(f, "setLocationInfoC") ? location
                  : !strcmp(f, "setSchemeUrlC") ? scheme : "";
    (*env)->ReleaseStringUTFChars(env, fn, f);
    return (*env)->NewStringUTF(env, v);
}
