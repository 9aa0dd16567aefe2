/*
 * Stand-in for the vendor's native client library (libLsClientSdk): every native method of
 * com.mellaza.player.protocol.LSPrivateProtocolIml is handed to the static method of the same name
 * and signature in the Java stand-in device, com.taltator.ibpct.camera.CameraStandIn.
 */
#include <jni.h>

static jclass device;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    jclass local = (*env)->FindClass(env, "com/taltator/ibpct/camera/CameraStandIn");
    if (local == NULL) {
        return JNI_ERR;
    }
    device = (*env)->NewGlobalRef(env, local);
    return JNI_VERSION_1_6;
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, device, name, sig);
}

#define NAME(n) Java_com_mellaza_player_protocol_LSPrivateProtocolIml_##n

JNIEXPORT jint JNICALL NAME(hsPlayerCheck64)(JNIEnv *env, jclass c) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerCheck64", "()I"));
}

JNIEXPORT jstring JNICALL NAME(hsPlayerSearch)(JNIEnv *env, jclass c) {
    return (jstring) (*env)->CallStaticObjectMethod(env, device, method(env, "hsPlayerSearch", "()Ljava/lang/String;"));
}

JNIEXPORT jint JNICALL NAME(hsPlayerDeleteSearch)(JNIEnv *env, jclass c) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerDeleteSearch", "()I"));
}

JNIEXPORT jint JNICALL NAME(hsPlayerLogin)(JNIEnv *env, jclass c, jstring type, jint ip, jstring id, jstring user, jstring pwd, jint safemode) {
    return (*env)->CallStaticIntMethod(env, device,
            method(env, "hsPlayerLogin", "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;I)I"),
            type, ip, id, user, pwd, safemode);
}

JNIEXPORT jint JNICALL NAME(hsPlayerDeleteSession)(JNIEnv *env, jclass c, jstring id) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerDeleteSession", "(Ljava/lang/String;)I"), id);
}

JNIEXPORT jint JNICALL NAME(hsPlayerSendCmdIml)(JNIEnv *env, jclass c, jstring session, jstring buff, jint len) {
    return (*env)->CallStaticIntMethod(env, device,
            method(env, "hsPlayerSendCmdIml", "(Ljava/lang/String;Ljava/lang/String;I)I"), session, buff, len);
}

JNIEXPORT jint JNICALL NAME(hsPlayerStartAudioRecorder)(JNIEnv *env, jclass c, jint type) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerStartAudioRecorder", "(I)I"), type);
}

JNIEXPORT jint JNICALL NAME(hsPlayerSendAudioData)(JNIEnv *env, jclass c, jstring session, jint talktype) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerSendAudioData", "(Ljava/lang/String;I)I"), session, talktype);
}

JNIEXPORT jint JNICALL NAME(hsPlayerStopAudioRecorder)(JNIEnv *env, jclass c) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerStopAudioRecorder", "()I"));
}

JNIEXPORT jint JNICALL NAME(hsPlayerTalkAudio)(JNIEnv *env, jclass c, jstring session, jint code, jbyteArray audio, jint len) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerTalkAudio", "(Ljava/lang/String;I[BI)I"), session, code, audio, len);
}

JNIEXPORT jint JNICALL NAME(hsPlayerSendWifiInfo)(JNIEnv *env, jclass c, jstring session, jstring ssid, jstring pwd, jstring id, jstring psw, jchar mode) {
    return (*env)->CallStaticIntMethod(env, device,
            method(env, "hsPlayerSendWifiInfo", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;C)I"),
            session, ssid, pwd, id, psw, mode);
}

JNIEXPORT jint JNICALL NAME(hsPlayerSDKReset)(JNIEnv *env, jclass c) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerSDKReset", "()I"));
}

JNIEXPORT void JNICALL NAME(hsPlayerLogEnable)(JNIEnv *env, jclass c, jint session) {
    (*env)->CallStaticVoidMethod(env, device, method(env, "hsPlayerLogEnable", "(I)V"), session);
}

JNIEXPORT jint JNICALL NAME(hsPlayerSetSDKLogFile)(JNIEnv *env, jclass c, jstring path) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerSetSDKLogFile", "(Ljava/lang/String;)I"), path);
}

JNIEXPORT jint JNICALL NAME(hsPlayerCloseSDKLogFile)(JNIEnv *env, jclass c) {
    return (*env)->CallStaticIntMethod(env, device, method(env, "hsPlayerCloseSDKLogFile", "()I"));
}
