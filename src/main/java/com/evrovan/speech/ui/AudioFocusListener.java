/*
 * Forwards a permanent audio focus loss to the dialog's abandonFocus; every other focus change,
 * including transient loss and gain, is ignored.
 */
package com.evrovan.speech.ui;

import android.media.AudioManager;

class AudioFocusListener implements
		AudioManager.OnAudioFocusChangeListener {
	final RecognizerDialog dialog;

	AudioFocusListener(RecognizerDialog activity) {
		this.dialog = activity;
	}

	@Override
	public void onAudioFocusChange(int focus) {
		switch (focus) {
		case AudioManager.AUDIOFOCUS_LOSS:
			dialog.abandonFocus();
			break;
		default:
		}
	}
}
