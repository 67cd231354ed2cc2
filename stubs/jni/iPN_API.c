/*
 * Stands in for the native library iPN_API (class com.fenbevel.ipn.iPN_API):
 * the push-subscription client. The push server it talks to is left out;
 * instead this library keeps the server's subscriber table itself, in memory,
 * for the life of the process. Only the members the app calls are here.
 * Answers use iPN_API's iPN_Error_* codes.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define iPN_Error_Success 0
#define iPN_Error_Invalid_Token (-2)
#define iPN_Error_SubscriberID_NotExist (-6)
#define iPN_Error_Internal_Error (-7)

enum { CH_MQTT, CH_EMAIL, CH_XINGE, CH_VOIP };

struct sub {
	int channel;
	int id;
	char *data;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct sub *table;
static int count, cap;
static int next_id = 1;
static char *server, *key;	/* kept as given; the server string is not read */

static char *copy_string(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;

	if (s == NULL)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return NULL;
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* lock held */
static int find(int channel, int id)
{
	int i;

	for (i = 0; i < count; i++)
		if (table[i].channel == channel && table[i].id == id)
			return i;
	return -1;
}

/* lock held */
static int id_in_use(int id)
{
	int i;

	for (i = 0; i < count; i++)
		if (table[i].id == id)
			return 1;
	return 0;
}

static jint subscribe(JNIEnv *env, int channel, jstring token, jstring data, jintArray idArr)
{
	jint id = 0;
	char *d;
	int i;

	if (token == NULL || (*env)->GetStringLength(env, token) == 0)
		return iPN_Error_Invalid_Token;
	if (idArr == NULL || (*env)->GetArrayLength(env, idArr) < 1)
		return iPN_Error_Internal_Error;
	(*env)->GetIntArrayRegion(env, idArr, 0, 1, &id);
	d = copy_string(env, data);

	pthread_mutex_lock(&lock);
	if (id <= 0) {
		while (id_in_use(next_id))
			next_id++;
		id = next_id++;
	}
	i = find(channel, id);
	if (i >= 0) {
		free(table[i].data);
	} else {
		if (count == cap) {
			int ncap = cap ? cap * 2 : 16;
			struct sub *t = realloc(table, ncap * sizeof(*t));
			if (t == NULL) {
				pthread_mutex_unlock(&lock);
				free(d);
				return iPN_Error_Internal_Error;
			}
			table = t;
			cap = ncap;
		}
		i = count++;
		table[i].channel = channel;
		table[i].id = id;
	}
	table[i].data = d;
	pthread_mutex_unlock(&lock);

	(*env)->SetIntArrayRegion(env, idArr, 0, 1, &id);
	return iPN_Error_Success;
}

static jint unsubscribe(int channel, jint id)
{
	int i, rc = iPN_Error_SubscriberID_NotExist;

	pthread_mutex_lock(&lock);
	i = find(channel, id);
	if (i >= 0) {
		free(table[i].data);
		table[i] = table[--count];
		rc = iPN_Error_Success;
	}
	pthread_mutex_unlock(&lock);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1Initialize(JNIEnv *env, jclass cls, jstring serverAddress, jstring desKey)
{
	char *s = copy_string(env, serverAddress), *k = copy_string(env, desKey);

	pthread_mutex_lock(&lock);
	free(server);
	free(key);
	server = s;
	key = k;
	pthread_mutex_unlock(&lock);
	return iPN_Error_Success;
}

JNIEXPORT void JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1Debug(JNIEnv *env, jclass cls, jint level, jstring logFileName)
{
	/* callers pass -1: no log */
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1Subscribe_1MQTTMessage(JNIEnv *env, jclass cls, jstring token, jstring desKey, jstring data, jintArray id)
{
	return subscribe(env, CH_MQTT, token, data, id);
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1UnSubscribe_1MQTTMessage(JNIEnv *env, jclass cls, jstring token, jstring data, jint id)
{
	return unsubscribe(CH_MQTT, id);
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1Subscribe_1Email(JNIEnv *env, jclass cls, jstring token, jstring desKey, jstring data, jintArray id)
{
	return subscribe(env, CH_EMAIL, token, data, id);
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1UnSubscribe_1Email(JNIEnv *env, jclass cls, jstring token, jstring data, jint id)
{
	return unsubscribe(CH_EMAIL, id);
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1Subscribe_1XinGe(JNIEnv *env, jclass cls, jstring token, jstring desKey, jstring data, jintArray id)
{
	return subscribe(env, CH_XINGE, token, data, id);
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1UnSubscribe_1XinGe(JNIEnv *env, jclass cls, jstring token, jstring data, jint id)
{
	return unsubscribe(CH_XINGE, id);
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1Subscribe_1Voip(JNIEnv *env, jclass cls, jstring token, jstring desKey, jstring data, jintArray id)
{
	return subscribe(env, CH_VOIP, token, data, id);
}

JNIEXPORT jint JNICALL Java_com_fenbevel_ipn_iPN_1API_iPN_1UnSubscribe_1Voip(JNIEnv *env, jclass cls, jstring token, jstring data, jint id)
{
	return unsubscribe(CH_VOIP, id);
}
