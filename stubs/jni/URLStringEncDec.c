/*
 * Stands in for the native library URLStringEncDec (class
 * com.fenbevel.util.URLStringEncDec). Only decode(String), the member the app
 * calls, is here: URL (percent) decoding. Each %XX becomes that byte, every
 * other character stays as it is; a % that two hex digits don't follow gives
 * null. The bytes are read back as UTF-8.
 */
#include <jni.h>
#include <stdlib.h>

static int hex(int c)
{
	if (c >= '0' && c <= '9')
		return c - '0';
	if (c >= 'a' && c <= 'f')
		return c - 'a' + 10;
	if (c >= 'A' && c <= 'F')
		return c - 'A' + 10;
	return -1;
}

JNIEXPORT jstring JNICALL Java_com_fenbevel_util_URLStringEncDec_decode(JNIEnv *env, jclass cls, jstring src)
{
	jclass strCls;
	jmethodID getBytes, ctor;
	jstring utf8, result = NULL;
	jbyteArray in, out;
	jbyte *s;
	char *d;
	jsize n, i, len = 0;

	if (src == NULL)
		return NULL;
	strCls = (*env)->FindClass(env, "java/lang/String");
	if (strCls == NULL)
		return NULL;
	getBytes = (*env)->GetMethodID(env, strCls, "getBytes", "(Ljava/lang/String;)[B");
	ctor = (*env)->GetMethodID(env, strCls, "<init>", "([BLjava/lang/String;)V");
	utf8 = (*env)->NewStringUTF(env, "UTF-8");
	if (getBytes == NULL || ctor == NULL || utf8 == NULL)
		return NULL;

	/* the source's characters as UTF-8 bytes */
	in = (*env)->CallObjectMethod(env, src, getBytes, utf8);
	if ((*env)->ExceptionCheck(env) || in == NULL)
		return NULL;
	n = (*env)->GetArrayLength(env, in);
	s = (*env)->GetByteArrayElements(env, in, NULL);
	d = malloc(n ? n : 1);
	if (s == NULL || d == NULL) {
		free(d);
		if (s != NULL)
			(*env)->ReleaseByteArrayElements(env, in, s, JNI_ABORT);
		return NULL;
	}

	for (i = 0; i < n; i++) {
		if (s[i] == '%') {
			int hi = i + 2 < n ? hex(s[i + 1]) : -1;
			int lo = i + 2 < n ? hex(s[i + 2]) : -1;
			if (hi < 0 || lo < 0)
				break;
			d[len++] = (char)(hi * 16 + lo);
			i += 2;
		} else {
			d[len++] = s[i];
		}
	}
	(*env)->ReleaseByteArrayElements(env, in, s, JNI_ABORT);

	if (i == n) {
		out = (*env)->NewByteArray(env, len);
		if (out != NULL) {
			(*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *)d);
			result = (*env)->NewObject(env, strCls, ctor, out, utf8);
		}
	}
	free(d);
	return result;
}
