/*
 * Stand-in for libGame, the game engine (renderer and game logic), which is not rebuilt here.
 * It implements every native method of com.callalin.mv.* and com.renmelor.library.*: a void call
 * prints one line naming the call and its arguments to stdout; a value call returns the plain
 * value that lets the shell run. What the engine does for the shell and the code documents, it
 * does: nativePurchaseInit calls Main.InitGooglePurchase. Lines go through Java's System.out, so
 * a run or a test sees them in order with the Java side's output.
 */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>

#define FN(cls, name) JNICALL Java_com_callalin_mv_##cls##_##name
#define LIB(cls, name) JNICALL Java_com_renmelor_library_##cls##_##name

static void emit(JNIEnv *env, const char *fmt, ...)
{
	char line[512];
	va_list args;
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys, (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	va_start(args, fmt);
	vsnprintf(line, sizeof(line), fmt, args);
	va_end(args);
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define say(call) emit(env, "[engine] %s", call)

static void sayStr(JNIEnv *env, const char *call, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	emit(env, "[engine] %s(%s)", call, c ? c : "null");
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static void sayTouch(JNIEnv *env, const char *call, jfloatArray xs, jfloatArray ys, jint count)
{
	jfloat x[5] = {0}, y[5] = {0};
	char points[256] = "";
	int i, used = 0, n = count < 0 ? 0 : (count > 5 ? 5 : count);
	(*env)->GetFloatArrayRegion(env, xs, 0, n, x);
	(*env)->GetFloatArrayRegion(env, ys, 0, n, y);
	for (i = 0; i < n; i++)
		used += snprintf(points + used, sizeof(points) - used, " (%.1f,%.1f)", x[i], y[i]);
	emit(env, "[engine] %s(count=%d%s)", call, (int)count, points);
}

/* Main */
jboolean FN(Main, nativeDefaultLogEnable)(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
jboolean FN(Main, nativeGetSearchDocRes)(JNIEnv *env, jobject thiz) { return JNI_FALSE; }
jboolean FN(Main, nativeIsServiceVersion)(JNIEnv *env, jobject thiz) { return JNI_FALSE; }
void FN(Main, nativeDefaultResume)(JNIEnv *env, jobject thiz) { say("Main.nativeDefaultResume()"); }
void FN(Main, nativeDefaultPause)(JNIEnv *env, jobject thiz) { say("Main.nativeDefaultPause()"); }
void FN(Main, nativeDefaultStop)(JNIEnv *env, jobject thiz) { say("Main.nativeDefaultStop()"); }
void FN(Main, nativeDefaultRestart)(JNIEnv *env, jobject thiz) { say("Main.nativeDefaultRestart()"); }
jint FN(Main, nativeGetMarketCode)(JNIEnv *env, jobject thiz) { return 1; }
void FN(Main, nativeSetLanguageCode)(JNIEnv *env, jobject thiz, jint code)
{
	emit(env, "[engine] Main.nativeSetLanguageCode(%d)", (int)code);
}
void FN(Main, nativePurchaseInit)(JNIEnv *env, jobject thiz)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID init = (*env)->GetMethodID(env, cls, "InitGooglePurchase", "()V");
	say("Main.nativePurchaseInit()");
	(*env)->CallVoidMethod(env, thiz, init);
}
void FN(Main, nativePurchaseCallbackSuccess)(JNIEnv *env, jobject thiz, jstring orderID, jstring responseData,
		jstring signature, jint startID, jstring notificationID, jint productId, jstring targetUserUid)
{
	const char *o = orderID ? (*env)->GetStringUTFChars(env, orderID, NULL) : NULL;
	const char *n = notificationID ? (*env)->GetStringUTFChars(env, notificationID, NULL) : NULL;
	const char *u = targetUserUid ? (*env)->GetStringUTFChars(env, targetUserUid, NULL) : NULL;
	emit(env, "[engine] Main.nativePurchaseCallbackSuccess(%s, %d, %s, %d, %s)", o ? o : "null", (int)startID,
			n ? n : "null", (int)productId, u ? u : "null");
	if (o) (*env)->ReleaseStringUTFChars(env, orderID, o);
	if (n) (*env)->ReleaseStringUTFChars(env, notificationID, n);
	if (u) (*env)->ReleaseStringUTFChars(env, targetUserUid, u);
}
void FN(Main, nativePurchaseCallbackFailure)(JNIEnv *env, jobject thiz) { say("Main.nativePurchaseCallbackFailure()"); }
void FN(Main, nativePurchaseCallbackRemoveLoadingImage)(JNIEnv *env, jobject thiz)
{
	say("Main.nativePurchaseCallbackRemoveLoadingImage()");
}

/* GameRenderer */
void FN(GameRenderer, nativeDefaultResize)(JNIEnv *env, jobject thiz, jint w, jint h)
{
	emit(env, "[engine] GameRenderer.nativeDefaultResize(%d, %d)", (int)w, (int)h);
}
void FN(GameRenderer, nativeDefaultStep)(JNIEnv *env, jobject thiz) { say("GameRenderer.nativeDefaultStep()"); }
void FN(GameRenderer, nativeDefaultUnloadTexture)(JNIEnv *env, jobject thiz) { say("GameRenderer.nativeDefaultUnloadTexture()"); }
void FN(GameRenderer, nativeDefaultPrepareReloadTexture)(JNIEnv *env, jobject thiz) { say("GameRenderer.nativeDefaultPrepareReloadTexture()"); }
void FN(GameRenderer, nativeDefaultPrepareReloadImage)(JNIEnv *env, jobject thiz) { say("GameRenderer.nativeDefaultPrepareReloadImage()"); }
void FN(GameRenderer, nativeDefaultDrawReloadImage)(JNIEnv *env, jobject thiz) { say("GameRenderer.nativeDefaultDrawReloadImage()"); }
void FN(GameRenderer, nativeDefaultDeleteReloadImage)(JNIEnv *env, jobject thiz) { say("GameRenderer.nativeDefaultDeleteReloadImage()"); }
void FN(GameRenderer, nativeDefaultResume)(JNIEnv *env, jobject thiz) { say("GameRenderer.nativeDefaultResume()"); }
jboolean FN(GameRenderer, nativeDefaultReloadTexture)(JNIEnv *env, jobject thiz)
{
	say("GameRenderer.nativeDefaultReloadTexture()");
	return JNI_TRUE;
}

/* GameGLSurfaceView */
void FN(GameGLSurfaceView, nativeDefaultAccelerometer)(JNIEnv *env, jobject thiz, jfloat x, jfloat y, jfloat z)
{
	emit(env, "[engine] GameGLSurfaceView.nativeDefaultAccelerometer(%.2f, %.2f, %.2f)", x, y, z);
}
void FN(GameGLSurfaceView, nativeDefaultDone)(JNIEnv *env, jobject thiz) { say("GameGLSurfaceView.nativeDefaultDone()"); }
void FN(GameGLSurfaceView, nativeDefaultInit)(JNIEnv *env, jobject thiz, jstring apk, jstring data)
{
	const char *a = apk ? (*env)->GetStringUTFChars(env, apk, NULL) : NULL;
	const char *d = data ? (*env)->GetStringUTFChars(env, data, NULL) : NULL;
	emit(env, "[engine] GameGLSurfaceView.nativeDefaultInit(%s, %s)", a ? a : "null", d ? d : "null");
	if (a) (*env)->ReleaseStringUTFChars(env, apk, a);
	if (d) (*env)->ReleaseStringUTFChars(env, data, d);
}
void FN(GameGLSurfaceView, nativeDefaultTouchDown)(JNIEnv *env, jobject thiz, jfloatArray x, jfloatArray y, jint n)
{
	sayTouch(env, "GameGLSurfaceView.nativeDefaultTouchDown", x, y, n);
}
void FN(GameGLSurfaceView, nativeDefaultTouchUp)(JNIEnv *env, jobject thiz, jfloatArray x, jfloatArray y, jint n)
{
	sayTouch(env, "GameGLSurfaceView.nativeDefaultTouchUp", x, y, n);
}
void FN(GameGLSurfaceView, nativeDefaultTouchMove)(JNIEnv *env, jobject thiz, jfloatArray x, jfloatArray y, jint n)
{
	sayTouch(env, "GameGLSurfaceView.nativeDefaultTouchMove", x, y, n);
}

/* DefaultManager */
void FN(DefaultManager, nativeDefaultCallback)(JNIEnv *env, jobject thiz) { say("DefaultManager.nativeDefaultCallback()"); }
jboolean FN(DefaultManager, nativeNotifyInputDone)(JNIEnv *env, jobject thiz)
{
	say("DefaultManager.nativeNotifyInputDone()");
	return JNI_TRUE;
}
void FN(DefaultManager, nativeMvLogout)(JNIEnv *env, jobject thiz) { say("DefaultManager.nativeMvLogout()"); }
void FN(DefaultManager, nativePushAlertNotification)(JNIEnv *env, jobject thiz, jstring m)
{
	sayStr(env, "DefaultManager.nativePushAlertNotification", m);
}

/* Updater */
void FN(Updater, nativeUpdaterCallback)(JNIEnv *env, jobject thiz) { say("Updater.nativeUpdaterCallback()"); }

/* C2dmMessenger */
void FN(C2dmMessenger, nativeOnPushAlertNotification)(JNIEnv *env, jclass cls, jstring m)
{
	sayStr(env, "C2dmMessenger.nativeOnPushAlertNotification", m);
}
void FN(C2dmMessenger, nativeSetDeviceToken)(JNIEnv *env, jclass cls, jstring t)
{
	sayStr(env, "C2dmMessenger.nativeSetDeviceToken", t);
}

/* com.renmelor.library */
void LIB(RTSUtility, nativeInit)(JNIEnv *env, jobject thiz) { say("RTSUtility.nativeInit()"); }
void LIB(RTSUtility, JOnClickMsgboxButton)(JNIEnv *env, jclass cls, jint id, jint index)
{
	emit(env, "[engine] RTSUtility.JOnClickMsgboxButton(%d, %d)", (int)id, (int)index);
}
void LIB(TextToImage, nativeTextToImageCallBack)(JNIEnv *env, jobject thiz) { say("TextToImage.nativeTextToImageCallBack()"); }
void LIB(Sound, nativeSoundCallBack)(JNIEnv *env, jobject thiz) { say("Sound.nativeSoundCallBack()"); }
void LIB(Sound, nativeSoundMusicEndCallBack)(JNIEnv *env, jobject thiz) { say("Sound.nativeSoundMusicEndCallBack()"); }
