/*
 * RecognizerDialog reports partial results, final results and error codes through these callbacks.
 */
package com.evrovan.speech.listener;

import java.util.List;

public interface RecognizerListener {
	void onPartResults(List<List<String>> results);
	void onResults(List<List<String>> results);
	void onError(int errorId);
	void onQuitQuietly(int audioDataLength);
}
