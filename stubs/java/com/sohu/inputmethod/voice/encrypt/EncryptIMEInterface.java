package com.sohu.inputmethod.voice.encrypt;

/**
 * Stand-in for the input method's cookie encryption library, which can't be had. It does no
 * encryption: encryptSource writes the source bytes as lower-case hex, which the replacement
 * speech server (stubs/server) reads back.
 */
public class EncryptIMEInterface {

    public static EncryptIMEInterface getInterface() {
        return new EncryptIMEInterface();
    }

    /** Returns the number of bytes written to dest; what doesn't fit is left out. */
    public int encryptSource(byte[] source, byte[] dest) {
        int len = Math.min(source.length, dest.length / 2);
        for (int i = 0; i < len; i++) {
            dest[2 * i] = (byte) Character.forDigit((source[i] >> 4) & 0xf, 16);
            dest[2 * i + 1] = (byte) Character.forDigit(source[i] & 0xf, 16);
        }
        return 2 * len;
    }

    public void destroy() {
    }
}
