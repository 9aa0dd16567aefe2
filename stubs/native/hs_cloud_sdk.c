/*
 * Stand-in for the vendor's native cloud library (libhsCloudSdk): LSPrivateProtocolIml loads it but
 * declares no method of it, so it is empty.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
