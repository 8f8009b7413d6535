/*
 * JNI bridge to the native library "speex_sogou_v42", loaded once when the class initialises, for
 * Speex encoding and decoding plus speexdsp noise preprocessing. Each native call takes a
 * caller-supplied byte array along with its data, and the wrappers pass it through unchanged. The
 * public wrappers check their arrays for null and, for the size queries, that the length is
 * positive. They choose the speech or multimedia native routine from a boolean and catch
 * exceptions, so any guard failure or thrown Exception comes back as 0. None of the wrappers call
 * open, close, dspOpen or dspClose; the caller must make those calls itself.
 */
package com.sohu.inputmethod.voice.encode;

public class SpeexIMEInterface {
    private static final String TAG = "Speex";
    private static final boolean DEBUG = false;

    public static final int DEFAULT_SPEECH_REC_MODE = 0;
    public static final int DEFAULT_SPEECH_REC_QUALITY = 4;
    public static final int DEFAULT_BAND = 1;// 1-高带宽 ， 0-低带宽
    public static final int DEFUALT_SPEECH_CHANNAL = 1;
    public static final int LOW_BAND = 0;
    public static final int LOW_SPEECH_REC_QUALITY = 4;

    public static final int DEFAULT_MULTIMEDIA_MODE = 1;
    public static final int DEFAULT_MULTIMEDIA_QUALITY = 7;
    public static final int HIGH_BAND = 1;
    public static final int LOW_MULTIMEDIA_QUALITY = 4;
    public static final int DEFUALT_MULTIMEDIA_CHANNAL = 1;

    static {
        // A failed load is caught inside load, so class initialisation still succeeds. Native
        // methods then throw UnsatisfiedLinkError, an Error that the wrappers' catch (Exception)
        // blocks do not catch.
        SpeexIMEInterface.load();
        LOGD("speex opened");
    }

    private static void load() {
        try {
            System.loadLibrary("speex_sogou_v42");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so every message is discarded whatever the DEBUG flag says.
     */
    private static void LOGD(String msg) {
    }

    /**
     * 获得解码后的byte大小
     *
     * @param isSpeech 判斷用哪種相關解碼
     * @param length   待解码数据长度
     * @param value    参与解码的指针地址
     * @return 解碼後的byte數據大小
     */
    public int getDestSize(boolean isSpeech, int length, byte value[]) {
        int size = 0;
        // A zero or negative length, or a null value, returns 0 without reaching native code.
        if (length > 0 && value != null) {
            try {
                int mode = 0;
                // The boolean is turned into destSize's int flag: true becomes 1 and false stays
                // 0, so getDestSize(true, 640, v) calls destSize(1, 640, v).
                if (isSpeech) mode = 1;
                size = destSize(mode, length, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    public int encodeToRaw(short raw[],
                           byte out[],
                           boolean isSpeech,
                           byte value[]
    ) {
        int size = 0;
        if (raw != null && out != null && value != null) {

            int numSamples = raw.length;
            try {
                if (isSpeech) {
                    // The second argument is always 0 and the count is the whole raw length, so a
                    // 320-sample array is passed in a single call as size 320.
                    size = encodeSpeech(raw, 0, out, numSamples, value);
                } else {
                    size = encodeMultimedia(raw, 0, out, numSamples, value);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // A return of 0 can mean a null argument, a caught exception or a native result of 0;
        // callers cannot tell these apart.
        return size;
    }

    public int decodeToRaw(byte in[],
                           short out[],
                           boolean isSpeech,
                           byte value[]
    ) {
        int size = 0;
        if (in != null && out != null && value != null) {

            // The whole input array is passed as one block, so callers must size in to exactly the
            // bytes to decode.
            int insize = in.length;
            try {
                if (isSpeech) {
                    size = decodeSpeech(in, out, insize, value);
                } else {
                    size = decodeMultimedia(in, out, insize, value);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return size;
    }


    /**
     * Returns a long that the wrappers here never read.
     */
    public native long open(int band, int mode, int quality, int channel, byte value[]);

    public native void close(byte value[]);

    public native int encodeSpeech(
            short raw[],
            int frameSize,
            byte out[],
            int size,
            byte value[]);

    public native int decodeSpeech(
            byte in[],
            short out[],
            int size,
            byte value[]);

    public native int encodeMultimedia(
            short raw[],
            int frameSize,
            byte out[],
            int size,
            byte value[]);

    public native int decodeMultimedia(
            byte in[],
            short out[],
            int size,
            byte value[]);

    public native int getEncFrameSizeSpeech(byte value[]);

    public native int getDecFrameSizeSpeech(byte value[]);

    public native int getEncFrameSizeMultimedia(byte value[]);

    public native int getDecFrameSizeMultimedia(byte value[]);

    /**
     * 粗略计算得到解码后的数据大小
     *
     * @param isSpeech 判斷用哪種相關解碼
     * @param length   待解码数据长度
     * @param value    参与解码的指针地址
     * @return 返回解码后的数据大小
     */
    public native int destSize(int isSpeech, int length, byte value[]);

    public native long dspOpen(int samplerate, byte value[]);

    public native void dspClose(byte value[]);

    public native int dspPreprocess(short in[], short out[], byte value[]);

    public native int dspDestSize(int length, byte value[]);

    /**
     * 噪声去除处理
     *
     * @param in 解码数据输入
     * @param out 去除噪声后的数据输出
     * @param value 返回dsp设备的指针 / open返回的值
     * @return 返回去除噪声后的数据大小 即out的数据大小
     */
    public int startSpeexdsp(short in[], short out[], byte value[]) {
        int size = 0;
        // Any null array returns 0 without reaching dspPreprocess.
        if (in != null && out != null && value != null) {

            try {
                size = dspPreprocess(in, out, value);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return size;
    }

    /**
     * 得到噪声去除处理后数据的大小
     *
     * @param length 去除噪声之前的数据的大小
     * @param value  返回dsp设备的指针 / open返回的值
     * @return 返回去除噪声后的数据大小
     */
    public int getDspDestSize(int length, byte value[]) {
        int size = 0;
        // It uses the same guard as getDestSize, so a length of 0 gives 0 without a native call.
        if (length > 0 && value != null) {

            try {
                size = dspDestSize(length, value);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return size;
    }

}
