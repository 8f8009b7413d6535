/*
 * Starts the stub speech server, turns a phrase into samples for the fake microphone and opens a
 * RecognizerDialog on a Robolectric activity. Every listener callback is printed. The main looper
 * is then run until a final result or an error sets finished.
 */
package com.evrovan.speech;

import android.app.Activity;
import android.app.Application;

import com.evrovan.speech.listener.RecognizerListener;
import com.evrovan.speech.ui.RecognizerDialog;
import com.velretia.stubserver.SpeechHandler;
import com.velretia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Example: shows the speech recognizer's dialog and prints what its listener receives. The
 * microphone is Robolectric's AudioRecord, fed with words said by espeak-ng; the speech server is
 * the replacement in stubs/server. Run: mvn -B -q test -Dtest=SpeechExample -Dwords="the news today"
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeechExample {
    /**
     * Set by onResults or onError; the run loop at the end stops once it is true.
     */
    private boolean finished;

    @Test
    public void run() throws Exception {
        // The stub server and its speech handler are up before the dialog opens, so its requests
        // have somewhere to go.
        StubServer.start();
        SpeechHandler.register();
        // Defaults to "the news today" when -Dwords is not given.
        String words = System.getProperty("words", "the news today");
        System.out.println("saying: " + words);
        // The spoken samples are queued for the recorder before the dialog is shown.
        SpokenAudio.feed(SpokenAudio.speak(words));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecognizerDialog dialog = new RecognizerDialog(activity, "example-app", "example-key", true, true);
        dialog.setlistener(new RecognizerListener() {
            @Override
            public void onPartResults(List<List<String>> results) {
                // Partial results are only printed; they do not end the wait.
                System.out.println("onPartResults " + results);
            }

            @Override
            public void onResults(List<List<String>> results) {
                System.out.println("onResults " + results);
                finished = true;
            }

            @Override
            public void onError(int errorId) {
                System.out.println("onError " + errorId);
                finished = true;
            }

            @Override
            public void onQuitQuietly(int audioDataLength) {
                // This does not set finished, so the loop below keeps waiting for onResults or
                // onError.
                System.out.println("onQuitQuietly " + audioDataLength);
            }
        });
        dialog.show();
        // Keeps the main looper running until finished becomes true.
        SpokenAudio.runMainUntil(() -> finished);
    }
}
