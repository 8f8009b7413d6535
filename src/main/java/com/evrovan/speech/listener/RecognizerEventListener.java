/*
 * Callbacks that RecognizerDialog registers on its speech session, turning start, volume, audio,
 * results and codes into view and handler updates.
 */
package com.evrovan.speech.listener;

import android.os.Bundle;

import java.util.List;

public interface RecognizerEventListener {
	void onStart();

	void onVolume(float volume);

	void onState(int state);

	void onMeta(Bundle bundle);

	void onResult(List<List<String>> results);

	void onAudio(short[] audioData);

	void onStop();

	void onPartial(List<List<String>> partialResults);

	void onCode(int audioDataLength);
}
