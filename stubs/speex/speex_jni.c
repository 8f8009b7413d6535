/*
 * Replacement for the native library speex_sogou_v42 behind
 * com.sohu.inputmethod.voice.encode.SpeexIMEInterface, which can't be had. It holds only the
 * natives that are called, over Debian's libspeex (codec) and libspeexdsp (preprocessor).
 * open(4, 0, 7, 1, value) is read as: speech coder quality 4 in Speex mode 0 (narrowband),
 * multimedia coder quality 7 in mode 1 (wideband). Each frame is encoded into a slot of fixed
 * size (the coders run at a constant bit rate), so a stream cut anywhere can be joined and
 * decoded again. The state's address is kept in the first bytes of the caller's value array.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex.h>
#include <speex/speex_preprocess.h>

#define SPEECH 0
#define MEDIA 1

typedef struct {
    void *enc[2];
    void *dec;
    int frame[2];
    int bytes[2];
    SpeexBits bits;
} Codec;

static void put(JNIEnv *env, jbyteArray value, void *p) {
    jlong h = (jlong) (intptr_t) p;
    (*env)->SetByteArrayRegion(env, value, 0, sizeof h, (jbyte *) &h);
}

static void *get(JNIEnv *env, jbyteArray value) {
    jlong h = 0;
    (*env)->GetByteArrayRegion(env, value, 0, sizeof h, (jbyte *) &h);
    return (void *) (intptr_t) h;
}

static void *encoder(int mode, int quality, int *frame, int *bytes) {
    int rate, bitrate;
    void *st = speex_encoder_init(speex_lib_get_mode(mode));
    speex_encoder_ctl(st, SPEEX_SET_QUALITY, &quality);
    speex_encoder_ctl(st, SPEEX_GET_FRAME_SIZE, frame);
    speex_encoder_ctl(st, SPEEX_GET_SAMPLING_RATE, &rate);
    speex_encoder_ctl(st, SPEEX_GET_BITRATE, &bitrate);
    *bytes = (int) (((long) bitrate * *frame / rate + 7) / 8);
    return st;
}

JNIEXPORT jlong JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_open(
        JNIEnv *env, jobject self, jint speechQuality, jint speechMode, jint mediaQuality,
        jint mediaMode, jbyteArray value) {
    Codec *c = calloc(1, sizeof(Codec));
    c->enc[SPEECH] = encoder(speechMode, speechQuality, &c->frame[SPEECH], &c->bytes[SPEECH]);
    c->enc[MEDIA] = encoder(mediaMode, mediaQuality, &c->frame[MEDIA], &c->bytes[MEDIA]);
    c->dec = speex_decoder_init(speex_lib_get_mode(mediaMode));
    speex_bits_init(&c->bits);
    put(env, value, c);
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_close(
        JNIEnv *env, jobject self, jbyteArray value) {
    Codec *c = get(env, value);
    if (c == NULL) return;
    speex_encoder_destroy(c->enc[SPEECH]);
    speex_encoder_destroy(c->enc[MEDIA]);
    speex_decoder_destroy(c->dec);
    speex_bits_destroy(&c->bits);
    free(c);
    put(env, value, NULL);
}

/* Bytes that length samples take: whole frames, the last one padded. isSpeech 1 is the speech coder. */
JNIEXPORT jint JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_destSize(
        JNIEnv *env, jobject self, jint isSpeech, jint length, jbyteArray value) {
    Codec *c = get(env, value);
    int k = isSpeech == 1 ? SPEECH : MEDIA;
    return (length + c->frame[k] - 1) / c->frame[k] * c->bytes[k];
}

static jint encode(JNIEnv *env, Codec *c, int k, jshortArray raw, jint offset, jbyteArray out,
        jint size) {
    int frame = c->frame[k], bytes = c->bytes[k];
    int n = (size + frame - 1) / frame, i;
    if (n * bytes > (*env)->GetArrayLength(env, out)) n = (*env)->GetArrayLength(env, out) / bytes;
    spx_int16_t *pcm = calloc((size_t) n * frame + 1, sizeof(spx_int16_t));
    char *buf = calloc((size_t) n * bytes + 1, 1);
    int have = size < n * frame ? size : n * frame;
    (*env)->GetShortArrayRegion(env, raw, offset, have, pcm);
    for (i = 0; i < n; i++) {
        speex_bits_reset(&c->bits);
        speex_encode_int(c->enc[k], pcm + i * frame, &c->bits);
        speex_bits_write(&c->bits, buf + i * bytes, bytes);
    }
    (*env)->SetByteArrayRegion(env, out, 0, n * bytes, (jbyte *) buf);
    free(pcm);
    free(buf);
    return n * bytes;
}

JNIEXPORT jint JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_encodeSpeech(
        JNIEnv *env, jobject self, jshortArray raw, jint offset, jbyteArray out, jint size,
        jbyteArray value) {
    return encode(env, get(env, value), SPEECH, raw, offset, out, size);
}

JNIEXPORT jint JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_encodeMultimedia(
        JNIEnv *env, jobject self, jshortArray raw, jint offset, jbyteArray out, jint size,
        jbyteArray value) {
    return encode(env, get(env, value), MEDIA, raw, offset, out, size);
}

/* Decodes size bytes of multimedia frames into out; returns the number of samples. */
JNIEXPORT jint JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_decodeMultimedia(
        JNIEnv *env, jobject self, jbyteArray in, jshortArray out, jint size, jbyteArray value) {
    Codec *c = get(env, value);
    int frame = c->frame[MEDIA], bytes = c->bytes[MEDIA];
    int n = size / bytes, i;
    if (n * frame > (*env)->GetArrayLength(env, out)) n = (*env)->GetArrayLength(env, out) / frame;
    char *buf = malloc((size_t) n * bytes + 1);
    spx_int16_t *pcm = malloc((size_t) n * frame * sizeof(spx_int16_t) + 1);
    (*env)->GetByteArrayRegion(env, in, 0, n * bytes, (jbyte *) buf);
    for (i = 0; i < n; i++) {
        speex_bits_read_from(&c->bits, buf + i * bytes, bytes);
        speex_decode_int(c->dec, &c->bits, pcm + i * frame);
    }
    (*env)->SetShortArrayRegion(env, out, 0, n * frame, pcm);
    free(buf);
    free(pcm);
    return n * frame;
}

/* mode 0 is 8000 Hz, 1 is 16000 Hz; the preprocessor works on 20 ms frames. */
JNIEXPORT jlong JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_dspOpen(
        JNIEnv *env, jobject self, jint mode, jbyteArray value) {
    int rate = mode == 0 ? 8000 : 16000;
    SpeexPreprocessState *st = speex_preprocess_state_init(rate / 50, rate);
    put(env, value, st);
    return (jlong) (intptr_t) st;
}

JNIEXPORT void JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_dspClose(
        JNIEnv *env, jobject self, jbyteArray value) {
    SpeexPreprocessState *st = get(env, value);
    if (st != NULL) speex_preprocess_state_destroy(st);
    put(env, value, NULL);
}
