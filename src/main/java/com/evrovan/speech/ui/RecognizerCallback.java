/*
 * Receives recognizer events and routes them into the dialog. Audio samples are appended to the
 * dialog's byte buffer, while codes, states, partial and final results, and the stop event become
 * messages on the dialog's handler, so they are handled on that handler's thread. Start and stop
 * schedule and remove the view's wave runnable.
 */
package com.evrovan.speech.ui;

import android.os.Bundle;
import android.os.Message;

import com.evrovan.speech.listener.RecognizerEventListener;

import java.util.List;

class RecognizerCallback implements RecognizerEventListener {
	final RecognizerDialog dialog;
	
	RecognizerCallback(RecognizerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onAudio(short[] audio) {

		for(short value : audio) {
			try {
			     // Writes each sample low byte first, two bytes per sample; for example, 0x1234
			     // becomes 0x34 followed by 0x12.
			     dialog.audioBuffer.write((byte) (value & 0xff));
			     dialog.audioBuffer.write((byte) (value >> 0x08 & 0xff));
			   } catch (Exception e) {
			   }
		}
	}

	@Override
	public void onCode(int code) {
		// Message 2 carries the event code under the key ERROR; onState sends message 6 using the
		// same key.
		Message message = dialog.handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putInt("ERROR", code);
		message.setData(data);
		message.sendToTarget();
	}

	@Override
	public void onMeta(Bundle meta) {
		dialog.requestFocus();
	}

	@Override
	public void onPartial(List<List<String>> partial) {
	        dialog.handler.obtainMessage(1, partial).sendToTarget();
	}

	@Override
	public void onResult(List<List<String>> results) {
		 dialog.handler.obtainMessage(5, results).sendToTarget();
	}

	@Override
	public void onState(int code) {
		Message message = dialog.handler.obtainMessage(6);
		Bundle data = new Bundle();
		data.putInt("ERROR", code);
		message.setData(data);
		message.sendToTarget();
	}

	@Override
	public void onStart() {
	        // Stores the buffer's byte count at session start in retries.
	        dialog.retries = dialog.audioBuffer.size();
		dialog.handler.postDelayed(
				dialog.view.getWaveRunnable(), 50);
	}

	@Override
	public void onStop() {
	        dialog.abandonFocus();
		dialog.handler.obtainMessage(4).sendToTarget();
		// Cancels the periodic wave updates that onStart scheduled.
		dialog.handler.removeCallbacks(dialog.view.getWaveRunnable());
	}

	@Override
	public void onVolume(float level) {
	        dialog.view.setWaveLevel(level);
	}
}
