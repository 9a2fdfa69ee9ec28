/* Stand-in for the native EOS SDK library (a sign-in service that can't be had here): auth hands
 * the browser's redirect URL on by setting the Java system property eossdk.auth to it. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_evrivel_mobile_eossdk_EOSAuthHandlerActivity_auth(JNIEnv *env, jobject activity, jstring url)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
		"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, setProperty, (*env)->NewStringUTF(env, "eossdk.auth"), url);
}
