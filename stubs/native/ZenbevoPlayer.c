/* Stand-in for the "ZenbevoPlayer" native library, the game's video renderer, which is not rebuilt
 * here. It only keeps what a player is created with (name, engine path, output Surface) and returns
 * that record's address as the player handle; it decodes and draws nothing. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *name;
    char *enginePath;
    jobject surface; /* global reference, or NULL when the player draws to no Surface */
} Player;

static char *copy(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *result = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return result;
}

static jlong create(JNIEnv *env, jstring name, jstring enginePath, jobject surface) {
    Player *player = malloc(sizeof(Player));
    if (player == NULL) return 0;
    player->name = copy(env, name);
    player->enginePath = copy(env, enginePath);
    player->surface = surface == NULL ? NULL : (*env)->NewGlobalRef(env, surface);
    return (jlong)(intptr_t)player;
}

JNIEXPORT jlong JNICALL Java_com_zenbevo_ZenbevoPlayer_createZenbevoPlayer(
        JNIEnv *env, jclass cls, jstring name, jstring enginePath) {
    return create(env, name, enginePath, NULL);
}

JNIEXPORT jlong JNICALL Java_com_zenbevo_ZenbevoPlayer_createZenbevoPlayerWithSurface(
        JNIEnv *env, jclass cls, jstring name, jstring enginePath, jobject surface) {
    return create(env, name, enginePath, surface);
}
