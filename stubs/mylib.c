/*
 * Stand-in for libmylib, the app's native album engine and renderer, which is not rebuilt here.
 * It implements every native method that GL2JNIActivity declares, reports each call with its
 * arguments as one android.util.Log line under the tag "mylib", and returns 0 or null.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...) {
	char line[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "mylib"), (*env)->NewStringUTF(env, line));
}

static void reportString(JNIEnv *env, const char *name, jstring value, const char *rest) {
	const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : "null";
	report(env, "%s(%s%s)", name, chars, rest);
	if (value)
		(*env)->ReleaseStringUTFChars(env, value, chars);
}

#define FN(name) JNICALL Java_com_altanix_dzxc_GL2JNIActivity_##name

JNIEXPORT jstring FN(F5)(JNIEnv *env, jobject self, jobject assets) {
	report(env, "F5(%s)", assets ? "AssetManager" : "null");
	return NULL;
}

JNIEXPORT void FN(FF)(JNIEnv *env, jobject self, jint type) {
	report(env, "FF(%d)", type);
}

JNIEXPORT jint FN(F2)(JNIEnv *env, jobject self, jint state) {
	report(env, "F2(%d)", state);
	return 0;
}

JNIEXPORT void FN(wxCode)(JNIEnv *env, jobject self, jint code) {
	report(env, "wxCode(%d)", code);
}

JNIEXPORT void FN(F7)(JNIEnv *env, jobject self, jbyteArray bytes) {
	report(env, "F7(%d bytes)", bytes ? (*env)->GetArrayLength(env, bytes) : 0);
}

JNIEXPORT void FN(F8)(JNIEnv *env, jobject self, jstring paths, jint num) {
	char rest[32];
	snprintf(rest, sizeof rest, ", %d", num);
	reportString(env, "F8", paths, rest);
}

JNIEXPORT void FN(FF1)(JNIEnv *env, jobject self, jstring path) {
	reportString(env, "FF1", path, "");
}

JNIEXPORT void FN(F1)(JNIEnv *env, jobject self, jint result) {
	report(env, "F1(%d)", result);
}

JNIEXPORT void FN(payResult)(JNIEnv *env, jobject self, jint kind, jint cash) {
	report(env, "payResult(%d, %d)", kind, cash);
}

JNIEXPORT void FN(F3)(JNIEnv *env, jclass type, jint pos, jint val) {
	report(env, "F3(%d, %d)", pos, val);
}

JNIEXPORT void FN(F4)(JNIEnv *env, jclass type, jint pos, jint val) {
	report(env, "F4(%d, %d)", pos, val);
}

JNIEXPORT void FN(FA)(JNIEnv *env, jclass type, jint act, jfloat x, jfloat y) {
	report(env, "FA(%d, %.1f, %.1f)", act, x, y);
}

JNIEXPORT void FN(F6)(JNIEnv *env, jclass type) {
	report(env, "F6()");
}

JNIEXPORT void FN(F9)(JNIEnv *env, jclass type) {
	report(env, "F9()");
}
