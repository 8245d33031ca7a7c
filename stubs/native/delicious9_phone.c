/*
 * Stand-in for the game engine library delicious9_phone, which is not here and is not rebuilt.
 * Each native method that the Java side declares prints its call with its arguments (through
 * System.out, so that a run shows it beside the app's own output), and does nothing more.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
	char line[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Prints a call whose one argument is a string. */
static void sayString(JNIEnv *env, const char *call, jstring value)
{
	const char *text = (*env)->GetStringUTFChars(env, value, NULL);
	say(env, "engine: %s(\"%s\")", call, text);
	(*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeSurfaceCreated(JNIEnv *env, jclass cls)
{
	say(env, "engine: GF2Renderer.nativeSurfaceCreated()");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
	say(env, "engine: GF2Renderer.nativeSurfaceChanged(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeStartGame(JNIEnv *env, jclass cls, jstring dataFilePath, jstring packageName)
{
	const char *path = (*env)->GetStringUTFChars(env, dataFilePath, NULL);
	const char *name = (*env)->GetStringUTFChars(env, packageName, NULL);
	say(env, "engine: GF2Renderer.nativeStartGame(\"%s\", \"%s\")", path, name);
	(*env)->ReleaseStringUTFChars(env, dataFilePath, path);
	(*env)->ReleaseStringUTFChars(env, packageName, name);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeDrawFrame(JNIEnv *env, jclass cls)
{
	say(env, "engine: GF2Renderer.nativeDrawFrame()");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2GLSurfaceView_nativeTouch(JNIEnv *env, jclass cls, jint action, jint pointerId, jfloat x, jfloat y)
{
	say(env, "engine: GF2GLSurfaceView.nativeTouch(%d, %d, %.1f, %.1f)", action, pointerId, x, y);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2EditText_nativeTextChanged(JNIEnv *env, jclass cls, jstring text)
{
	sayString(env, "GF2EditText.nativeTextChanged", text);
}

JNIEXPORT void JNICALL Java_org_bradero_util_Facebook_nativeLoginCallback(JNIEnv *env, jclass cls, jlong callback, jlong data, jboolean result)
{
	say(env, "engine: Facebook.nativeLoginCallback(%lld, %lld, %s)", (long long)callback, (long long)data, result ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_bradero_game_GameActivity_nativeOnGameCenterLoginFailed(JNIEnv *env, jclass cls)
{
	say(env, "engine: GameActivity.nativeOnGameCenterLoginFailed()");
}

JNIEXPORT void JNICALL Java_com_bradero_game_GameActivity_nativeOnGameCenterLoginSucceed(JNIEnv *env, jclass cls, jstring playerID)
{
	sayString(env, "GameActivity.nativeOnGameCenterLoginSucceed", playerID);
}
