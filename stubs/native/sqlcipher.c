/* Stand-in of sqlcipher-android's native library libsqlcipher.so, which is built for Android only:
 * it lets System.loadLibrary("sqlcipher") succeed on the JVM. The Java stand-in of
 * net.zetetic.database.sqlcipher (stubs/src/main/java) does the database work and calls no native
 * method, so this library only reports the JNI version it needs. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
