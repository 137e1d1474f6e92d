/* Stand-in for libgame.so, the cocos2d-x engine and the game's C++: it writes to stderr what the
   game receives from Java and keeps the received result codes for the tests to read. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char received[4096];

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_ChannelWrapper_nativeOnChannelResult(
		JNIEnv *env, jclass cls, jstring className, jint ret, jstring msg) {
	const char *name = (*env)->GetStringUTFChars(env, className, NULL);
	const char *text = (*env)->GetStringUTFChars(env, msg, NULL);
	fprintf(stderr, "game received from %s: code %d, message \"%s\"\n", name, (int) ret, text);
	size_t used = strlen(received);
	snprintf(received + used, sizeof received - used, "%d ", (int) ret);
	(*env)->ReleaseStringUTFChars(env, msg, text);
	(*env)->ReleaseStringUTFChars(env, className, name);
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_plugin_NativeGame_received(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, received);
}
