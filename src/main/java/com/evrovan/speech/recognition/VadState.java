/*
 * Holds the voice-activity flags and energy and level values shared with the VadAudioBuffer that
 * owns it, all starting false or zero.
 */
package com.evrovan.speech.recognition;

public class VadState {
	public VadState(VadAudioBuffer audioBuffer) {
		owner = audioBuffer;
		started = false;
		active = false;
		voiced = false;
		ended = false;
		finished = false;
		energy = 0;
		level = 0;
	}

	public boolean started, active, voiced, ended, finished;
	public double energy, level;
	final VadAudioBuffer owner;

}
