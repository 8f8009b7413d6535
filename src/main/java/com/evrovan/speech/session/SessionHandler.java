/*
 * Runs on the session's looper and passes each message to RecognitionSession.dispatchMessage,
 * printing and swallowing any exception so that it cannot escape the message loop.
 */
package com.evrovan.speech.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SessionHandler extends Handler {
    final RecognitionSession owner;

    SessionHandler(RecognitionSession recognitionSession, Looper looper) {
        super(looper);
        this.owner = recognitionSession;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            this.owner.dispatchMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
