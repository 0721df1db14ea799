/* Stand-in for the app's native MP3 codec library liblame.so: the natives of com.welretix.codec.Mp3Encoder on Debian's libmp3lame. */
#include <jni.h>
#include <stdlib.h>
#include <lame/lame.h>

#define PCM_SAMPLES 8192
#define MP3_BUFFER_SIZE (PCM_SAMPLES * 5 / 4 + 7200)

static lame_global_flags *lame = NULL;

JNIEXPORT jint JNICALL Java_com_welretix_codec_Mp3Encoder_init(JNIEnv *env, jclass cls,
		jint sampleRate, jint channels, jint brate, jint outSampleRate, jint mode) {
	if (lame != NULL) {
		lame_close(lame);
	}
	lame = lame_init();
	if (lame == NULL) {
		return -1;
	}
	lame_set_in_samplerate(lame, sampleRate);
	lame_set_num_channels(lame, channels);
	lame_set_out_samplerate(lame, outSampleRate);
	lame_set_brate(lame, brate);
	lame_set_mode(lame, channels == 1 ? MONO : (MPEG_mode) mode);
	return lame_init_params(lame) < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_welretix_codec_Mp3Encoder_encodeBuffer(JNIEnv *env, jclass cls,
		jshortArray left, jshortArray right, jint samples, jbyteArray mp3buf) {
	if (lame == NULL) {
		return -1;
	}
	jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
	jshort *r = lame_get_num_channels(lame) == 1 ? NULL : (*env)->GetShortArrayElements(env, right, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	int size = (*env)->GetArrayLength(env, mp3buf);
	int written = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, size);
	(*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
	if (r != NULL) {
		(*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
	}
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return written;
}

JNIEXPORT jint JNICALL Java_com_welretix_codec_Mp3Encoder_encodeFlush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
	if (lame == NULL) {
		return -1;
	}
	jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	int size = (*env)->GetArrayLength(env, mp3buf);
	int written = lame_encode_flush(lame, (unsigned char *) out, size);
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return written;
}

JNIEXPORT jint JNICALL Java_com_welretix_codec_Mp3Encoder_unInit(JNIEnv *env, jclass cls) {
	if (lame != NULL) {
		lame_close(lame);
		lame = NULL;
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welretix_codec_Mp3Encoder_getPCMBufferSize(JNIEnv *env, jclass cls) {
	return PCM_SAMPLES;
}

JNIEXPORT jint JNICALL Java_com_welretix_codec_Mp3Encoder_getMP3BufferSize(JNIEnv *env, jclass cls) {
	return MP3_BUFFER_SIZE;
}
