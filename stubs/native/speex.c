/* Stand-in for the "speex" native library behind molo.media.Speex, which is not rebuilt here: the
 * JNI side of Speex.java's natives over Debian's libspeex (narrowband 8 kHz encoder and decoder)
 * and libspeexdsp (preprocessor with denoise, AGC and VAD; echo canceller), one 160-sample frame
 * per call. */
#include <jni.h>
#include <speex/speex.h>
#include <speex/speex_preprocess.h>
#include <speex/speex_echo.h>

#define FRAME 160
#define RATE 8000
#define ECHO_TAIL 1024

static void *encoder, *decoder;
static SpeexBits encBits, decBits;
static SpeexPreprocessState *pre;
static SpeexEchoState *echo;

static SpeexPreprocessState *preprocessor(void) {
    if (pre == NULL) pre = speex_preprocess_state_init(FRAME, RATE);
    return pre;
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_molo_media_Speex_##name

NATIVE(void, closeEncoder)(JNIEnv *env, jclass cls) {
    if (encoder == NULL) return;
    speex_encoder_destroy(encoder);
    speex_bits_destroy(&encBits);
    encoder = NULL;
}

NATIVE(void, openEncoder)(JNIEnv *env, jclass cls, jint quality) {
    Java_molo_media_Speex_closeEncoder(env, cls);
    encoder = speex_encoder_init(&speex_nb_mode);
    speex_encoder_ctl(encoder, SPEEX_SET_QUALITY, &quality);
    speex_bits_init(&encBits);
}

NATIVE(void, closeDecoder)(JNIEnv *env, jclass cls) {
    if (decoder == NULL) return;
    speex_decoder_destroy(decoder);
    speex_bits_destroy(&decBits);
    decoder = NULL;
}

NATIVE(void, openDecoder)(JNIEnv *env, jclass cls) {
    Java_molo_media_Speex_closeDecoder(env, cls);
    decoder = speex_decoder_init(&speex_nb_mode);
    speex_bits_init(&decBits);
}

NATIVE(void, closePreProcessor)(JNIEnv *env, jclass cls) {
    if (pre != NULL) speex_preprocess_state_destroy(pre);
    if (echo != NULL) speex_echo_state_destroy(echo);
    pre = NULL;
    echo = NULL;
}

/* maxIncrement is the level AGC brings speech to (libspeexdsp's default level is 8000). */
NATIVE(void, setAutomaticGainControl)(JNIEnv *env, jclass cls, jboolean enabled, jint maxIncrement) {
    int on = enabled;
    float level = maxIncrement;
    speex_preprocess_ctl(preprocessor(), SPEEX_PREPROCESS_SET_AGC, &on);
    speex_preprocess_ctl(preprocessor(), SPEEX_PREPROCESS_SET_AGC_LEVEL, &level);
}

NATIVE(void, setDenoise)(JNIEnv *env, jclass cls, jboolean enabled, jint supression) {
    int on = enabled;
    speex_preprocess_ctl(preprocessor(), SPEEX_PREPROCESS_SET_DENOISE, &on);
    speex_preprocess_ctl(preprocessor(), SPEEX_PREPROCESS_SET_NOISE_SUPPRESS, &supression);
}

NATIVE(void, setVoiceActivityDetector)(JNIEnv *env, jclass cls, jboolean enabled, jint start, jint cont) {
    int on = enabled;
    speex_preprocess_ctl(preprocessor(), SPEEX_PREPROCESS_SET_VAD, &on);
    speex_preprocess_ctl(preprocessor(), SPEEX_PREPROCESS_SET_PROB_START, &start);
    speex_preprocess_ctl(preprocessor(), SPEEX_PREPROCESS_SET_PROB_CONTINUE, &cont);
}

NATIVE(void, initialEchoCancellation)(JNIEnv *env, jclass cls) {
    int rate = RATE;
    if (echo != NULL) speex_echo_state_destroy(echo);
    echo = speex_echo_state_init(FRAME, ECHO_TAIL);
    speex_echo_ctl(echo, SPEEX_ECHO_SET_SAMPLING_RATE, &rate);
    speex_preprocess_ctl(preprocessor(), SPEEX_PREPROCESS_SET_ECHO_STATE, echo);
}

NATIVE(void, setEchoSample)(JNIEnv *env, jclass cls, jshortArray echoSample) {
    jshort *play = (*env)->GetShortArrayElements(env, echoSample, NULL);
    speex_echo_playback(echo, play);
    (*env)->ReleaseShortArrayElements(env, echoSample, play, JNI_ABORT);
}

NATIVE(void, echoCancellation)(JNIEnv *env, jclass cls, jshortArray in, jshortArray out) {
    jshort *rec = (*env)->GetShortArrayElements(env, in, NULL);
    jshort *res = (*env)->GetShortArrayElements(env, out, NULL);
    speex_echo_capture(echo, rec, res);
    (*env)->ReleaseShortArrayElements(env, in, rec, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, out, res, 0);
}

NATIVE(jint, preprocess)(JNIEnv *env, jclass cls, jshortArray lin) {
    jshort *frame = (*env)->GetShortArrayElements(env, lin, NULL);
    int voice = speex_preprocess_run(preprocessor(), frame);
    (*env)->ReleaseShortArrayElements(env, lin, frame, 0);
    return voice;
}

/* Returns the number of bytes written to encoded. */
NATIVE(jint, encode)(JNIEnv *env, jclass cls, jshortArray lin, jbyteArray encoded) {
    jshort *frame = (*env)->GetShortArrayElements(env, lin, NULL);
    speex_bits_reset(&encBits);
    speex_encode_int(encoder, frame, &encBits);
    (*env)->ReleaseShortArrayElements(env, lin, frame, JNI_ABORT);
    jbyte *out = (*env)->GetByteArrayElements(env, encoded, NULL);
    int size = speex_bits_write(&encBits, (char *)out, (*env)->GetArrayLength(env, encoded));
    (*env)->ReleaseByteArrayElements(env, encoded, out, 0);
    return size;
}

/* Returns the number of samples written to lin. */
NATIVE(jint, decode)(JNIEnv *env, jclass cls, jbyteArray encoded, jint size, jshortArray lin) {
    jbyte *in = (*env)->GetByteArrayElements(env, encoded, NULL);
    speex_bits_read_from(&decBits, (char *)in, size);
    (*env)->ReleaseByteArrayElements(env, encoded, in, JNI_ABORT);
    jshort *frame = (*env)->GetShortArrayElements(env, lin, NULL);
    speex_decode_int(decoder, &decBits, frame);
    (*env)->ReleaseShortArrayElements(env, lin, frame, 0);
    return FRAME;
}
