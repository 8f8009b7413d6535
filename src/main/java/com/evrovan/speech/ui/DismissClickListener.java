/*
 * A click handler that cancels the dialog's current session whenever the view it is attached to is
 * clicked.
 */
package com.evrovan.speech.ui;

import android.view.View;

class DismissClickListener
implements View.OnClickListener {
final RecognizerDialog dialog;

DismissClickListener(RecognizerDialog dialog) {
        this.dialog = dialog;
}

@Override
public void onClick(View view) {
        this.dialog.cancelSession();
}
}
