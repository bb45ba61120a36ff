/*
 * Stand-in for the native font manager (libfntmangr.so) that
 * org.renvaren.app.lib.common.nativeinit.NativeLoader loads; the real
 * library is not available here. It keeps a copy of the font data and
 * the style index it is handed, as the font manager would.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static unsigned char *font_data = NULL;
static jsize font_size = 0;
static jint style_index = 0;

JNIEXPORT void JNICALL
Java_org_renvaren_app_lib_common_nativeinit_NativeLoader_initMobile(JNIEnv *env, jclass cls, jbyteArray data, jint style)
{
    if (data == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "no font data");
        return;
    }
    font_size = (*env)->GetArrayLength(env, data);
    free(font_data);
    font_data = malloc(font_size > 0 ? font_size : 1);
    (*env)->GetByteArrayRegion(env, data, 0, font_size, (jbyte *) font_data);
    style_index = style;
}
