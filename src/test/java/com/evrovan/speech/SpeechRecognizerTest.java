/*
 * Drives RecognizerDialog against the stub speech server with samples said into Robolectric's
 * recorder. It checks the recognized words, early submission, silence, and the voice detector's
 * end-on-quiet rule. The dialog tests share open, which starts the server, feeds the samples,
 * shows the dialog and records onResults or onError into the fields, and listen, which then waits
 * for one of them.
 */
package com.evrovan.speech;

import android.app.Activity;
import android.app.Application;

import com.evrovan.speech.listener.RecognizerListener;
import com.evrovan.speech.recognition.VadAudioBuffer;
import com.evrovan.speech.ui.RecognizerDialog;
import com.velretia.news.Harness;
import com.velretia.stubserver.SpeechHandler;
import com.velretia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeechRecognizerTest {
    /**
     * Null until onResults fires; the tests assert on it after waiting.
     */
    private List<List<String>> results;
    /**
     * Null means no error has been reported yet.
     */
    private Integer error;

    private void listen(short[] speech) throws Exception {
        open(speech, true);
        // The main looper is run until either field is set.
        SpokenAudio.runMainUntil(() -> results != null || error != null);
    }

    /**
     * The fourth argument is passed as autoStop; when it is false, speech ends only when the user
     * submits.
     */
    private RecognizerDialog open(short[] speech, boolean autoStop) throws Exception {
        StubServer.start();
        SpeechHandler.register();
        // Samples are queued before the dialog is built and shown.
        SpokenAudio.feed(speech);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecognizerDialog dialog = new RecognizerDialog(activity, "test-app", "test-key", autoStop, true);
        dialog.setlistener(new RecognizerListener() {
            public void onPartResults(List<List<String>> partResults) {
            }

            public void onResults(List<List<String>> heard) {
                results = heard;
            }

            public void onError(int errorId) {
                error = errorId;
            }

            public void onQuitQuietly(int audioDataLength) {
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void dialogTurnsSpeechIntoItsWords() throws Exception {
        listen(SpokenAudio.speak("the news today"));
        // The expected value is one result holding one alternative, the phrase itself.
        assertEquals(Collections.singletonList(Collections.singletonList("the news today")), results);
    }

    /** Without the voice detector's stop, 我说完了 ends the speech and gives its words. */
    @Test
    public void submitGivesTheWordsSaidSoFar() throws Exception {
        short[] speech = SpokenAudio.speak("the news today");
        RecognizerDialog dialog = open(speech, false);
        // the quiet before the words, the words, then a pause longer than the voice detector's end
        long said = System.currentTimeMillis() + 3000 + speech.length / 16;
        // speech.length / 16 turns the 16 kHz sample count into milliseconds. For example, 32000
        // samples are 2000 ms, so the wait ends 5 s from now.
        SpokenAudio.runMainUntil(() -> System.currentTimeMillis() > said);
        Harness.click(dialog.findViewById(4)); // 我说完了
        SpokenAudio.runMainUntil(() -> results != null || error != null);
        assertEquals(Collections.singletonList(Collections.singletonList("the news today")), results);
        // Submitting also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void silenceGivesNoResult() throws Exception {
        // With no samples, the recorder gives nothing but quiet.
        listen(new short[0]);
        assertNull(results);
        // 6: no speech heard
        assertEquals(Integer.valueOf(6), error);
    }

    /** Speech ends after about 1.2 s of quiet, and only when the VAD is told to end on it. */
    @Test
    public void vadEndsSpeechAfterQuiet() throws Exception {
        short[] speech = SpokenAudio.speak("the news today");
        int end = speech.length;
        // Trailing zero samples are trimmed, so the quiet chunks fed later are what follows the
        // words.
        while (speech[end - 1] == 0) {
            end--;
        }
        VadAudioBuffer ending = vad(true);
        VadAudioBuffer listening = vad(false);
        short[] quiet = new short[SpokenAudio.CHUNK];
        // A constant low level stands for quiet here instead of zeros.
        Arrays.fill(quiet, (short) 10);
        for (int at = 0; at < end; at += SpokenAudio.CHUNK) {
            // copyOfRange pads with zeros past the end of the array, so the last chunk still has
            // full length.
            short[] chunk = Arrays.copyOfRange(speech, at, at + SpokenAudio.CHUNK);
            ending.feed(chunk, chunk.length);
            listening.feed(chunk, chunk.length);
        }
        // After the words, the ending buffer reports active.
        assertTrue(ending.state.active);
        // 8 chunks are 1.02 s
        for (int i = 0; i < 8; i++) {
            ending.feed(quiet, quiet.length);
            listening.feed(quiet, quiet.length);
        }
        assertFalse(ending.state.started);
        for (int i = 0; i < 4; i++) {
            ending.feed(quiet, quiet.length);
            listening.feed(quiet, quiet.length);
        }
        // After 12 quiet chunks, about 1.53 s, ending's started is true, while listening's stays
        // false.
        assertTrue(ending.state.started);
        assertFalse(listening.state.started);
    }

    /** As SpeexEncoder makes it, at 16 kHz. */
    private static VadAudioBuffer vad(boolean endOnQuiet) {
        // Both buffers get the same arguments and differ only in endOnQuiet.
        return new VadAudioBuffer(16, 16000, 400, 160, 2048, 8000, 0.8, 0.995, 0.96, 0.99,
                2.2, 2.5, 3.0, 4.0, 512, 8, 30, endOnQuiet);
    }
}
