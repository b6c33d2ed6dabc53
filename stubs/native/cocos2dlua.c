/* Stand-in for the cocos2d-x engine's native library (libcocos2dlua): it answers only the two
 * queries that Origin makes of the engine. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_vallavel_line_Origin_nativeIsDebug(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_vallavel_line_Origin_nativeIsLandScape(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}
