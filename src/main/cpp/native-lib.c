/* JNI library native-lib: the seven MyApplication natives, returning the app's keys (values made up
 * for this project). Key (AES-128 key) and BabyE (AES/CBC IV) must agree with the server
 * replacement's constants in stubs/msub/fortv/channel/stubserver/StubServer.java. */
#include <jni.h>

#define NATIVE(name, value) \
    JNIEXPORT jstring JNICALL Java_msub_fortv_channel_helper_MyApplication_##name(JNIEnv *env, jobject thiz) \
    { (void) thiz; return (*env)->NewStringUTF(env, value); }

NATIVE(stringFromJNI, "local-api-key-7f3a91")
NATIVE(stringFromZatCar, "zatcar-local-42")
NATIVE(stringFromSeries, "series-local-17")
NATIVE(stringFromKey, "k3yF0rT1tl3s2021")
NATIVE(stringFromHash, "local-hash-secret")
NATIVE(stringFromVStream, "vstream-local-hash")
NATIVE(stringFromEncrypt, "1v4Bb8yEc0nst16x")
