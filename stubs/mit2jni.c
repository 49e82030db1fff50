/*
 * Stand-in for libmit2jni, the licensed native modem that Mit2JNI loads and that can't be had here.
 * It makes no wave and reads none: its licence stays in force, no key is made for it, so haha
 * refuses every key (answers 0) and every modem call answers null.
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_priberio_mit2jni_Mit2JNI_haha(JNIEnv *env, jobject self, jbyteArray key)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_priberio_mit2jni_Mit2JNI_waveToData(JNIEnv *env, jobject self, jlong me, jshortArray wave, jbyteArray data)
{
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_priberio_mit2jni_Mit2JNI_waveToData2(JNIEnv *env, jobject self, jlong me, jdoubleArray dwave, jbyteArray data)
{
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_priberio_mit2jni_Mit2JNI_getHead(JNIEnv *env, jobject self, jlong me)
{
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_priberio_mit2jni_Mit2JNI_getRtype(JNIEnv *env, jobject self, jlong me)
{
	return NULL;
}

JNIEXPORT jshortArray JNICALL Java_com_priberio_mit2jni_Mit2JNI_MasakaDataToWave(JNIEnv *env, jobject self, jlong me, jbyteArray data)
{
	return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_priberio_mit2jni_Mit2JNI_MasakaWaveToData(JNIEnv *env, jobject self, jlong me, jshortArray data)
{
	return NULL;
}
