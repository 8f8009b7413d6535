/*
 * A click handler whose action depends on the dialog's current state value.
 */
package com.evrovan.speech.ui;

import android.view.View;

class StateClickListener
implements View.OnClickListener {
final RecognizerDialog dialog;

StateClickListener(RecognizerDialog dialog) {
        this.dialog = dialog;
}

@Override
public void onClick(View view) {
        // States 0 and 3 start a session, 1 pauses it and 2 stops it; any other value makes the
        // click do nothing.
        switch(this.dialog.state) {
        case 0:
        case 3:
                this.dialog.startSession();
                return;
        case 1:
                this.dialog.pauseSession();
                return;
        case 2:
                this.dialog.stopSession();
                return;
        default:
        }
}
}
