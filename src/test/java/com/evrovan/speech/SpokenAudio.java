/*
 * Turns text into 16 kHz mono samples and plays them to Robolectric's AudioRecord as a microphone
 * would. speak runs espeak-ng into a temporary WAV file and resamples it. feed installs a
 * replacement AudioRecord source that serves those samples; it must be called before the code
 * under test starts reading. runMainUntil then runs main-thread callbacks while the test waits.
 */
package com.evrovan.speech;

import android.os.Looper;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Spoken audio for the speech recognizer's example and tests: words said by espeak-ng, at 16 kHz,
 * fed to Robolectric's AudioRecord as a microphone would give them.
 */
public class SpokenAudio {
    public static final int CHUNK = 2048;

    public static short[] speak(String words) throws Exception {
        File wav = File.createTempFile("spoken", ".wav");
        new ProcessBuilder("espeak-ng", "-v", "en-us", "-s", "140", "-w", wav.getPath(), words)
                .inheritIO().start().waitFor();
        byte[] bytes = Files.readAllBytes(wav.toPath());
        wav.delete();
        // 16-bit mono after a 44-byte header, at the rate the header names (22050 Hz)
        int rate = ByteBuffer.wrap(bytes, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        ShortBuffer in = ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // The last input sample is left out so that k + 1 is always in range: i stays below (n -
        // 1) * 16000 / rate, so at stays below n - 1. With 22051 input samples at 22050 Hz this
        // gives 16000 outputs, one second.
        short[] out = new short[(int) ((long) (in.remaining() - 1) * 16000 / rate)];
        for (int i = 0; i < out.length; i++) {
            double at = (double) i * rate / 16000;
            int k = (int) at;
            // Linear interpolation between neighbours. For i = 1 at 22050 Hz, at = 1.378125, so
            // the result is sample 1 plus 0.378 of the step to sample 2.
            out[i] = (short) (in.get(k) + (in.get(k + 1) - in.get(k)) * (at - k));
        }
        return out;
    }

    /** Half a second of quiet, the samples, then quiet on and on; in real time, CHUNK samples a read. */
    public static void feed(final short[] samples) {
        final Random random = new Random(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Negative positions are the 8000 lead-in samples. Every position outside the array
            // gets noise, including those past samples.length.
            int position = -8000;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                int n = Math.min(size, CHUNK);
                for (int i = 0; i < n; i++, position++) {
                    // Quiet is noise in -30..30 from a fixed seed, so every run hears the same
                    // background.
                    buffer[offset + i] = position >= 0 && position < samples.length
                            ? samples[position] : (short) (random.nextInt(61) - 30);
                }
                try {
                    Thread.sleep(n / 16);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0, though position has already moved past this
                    // chunk.
                    return 0;
                }
                return n;
            }
        });
    }

    /** Runs the main looper until done returns true, for at most 40 s. */
    public static void runMainUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        // done is checked before each pass. After 40 s the loop just ends without failing, so the
        // caller must check done itself.
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
