/*
 * Stand-in for the game's native side (the cocos2d-x C++ game is not part of this build):
 * JniCallback's natives print their arguments through System.out and record the last call of
 * each in a system property named after it ("JniCallback.nativeLoginResultCallback" = "1|udid|id").
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *name, const char *text) {
    char line[4200];
    snprintf(line, sizeof line, "%s(%s)", name, text);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
            "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    char key[64];
    snprintf(key, sizeof key, "JniCallback.%s", name);
    (*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, key),
            (*env)->NewStringUTF(env, text));
}

static void append(JNIEnv *env, char *out, size_t size, jstring value) {
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    size_t used = 0;
    while (out[used]) used++;
    snprintf(out + used, size - used, "|%s", chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com_GalraVio_sdk_JniCallback_nativeLoginResultCallback(
        JNIEnv *env, jclass cls, jint result, jstring userId, jstring userName) {
    char text[1024];
    snprintf(text, sizeof text, "%d", result);
    append(env, text, sizeof text, userId);
    append(env, text, sizeof text, userName);
    record(env, "nativeLoginResultCallback", text);
}

JNIEXPORT void JNICALL Java_com_GalraVio_sdk_JniCallback_nativePayCallback(
        JNIEnv *env, jclass cls, jint result, jstring productId, jstring orderId, jstring data) {
    char text[4096];
    snprintf(text, sizeof text, "%d", result);
    append(env, text, sizeof text, productId);
    append(env, text, sizeof text, orderId);
    append(env, text, sizeof text, data);
    record(env, "nativePayCallback", text);
}
