/*
 * Gathers audio passed through a voice activity detector into a fixed short buffer and hands it
 * out in fixed-size chunks. feed pushes each raw frame into the detector, then branches on the
 * public VadState flags to decide whether detector output is appended at writePos. readChunk
 * consumes from readPos toward writePos.
 */
package com.evrovan.speech.recognition;

public class VadAudioBuffer {
	public VadState state;
	private short[] buffer;
	private int writePos;
	private int readPos;
	private boolean finished;
	private int frameIndex, frameLength, bitWidth;
	private VoiceActivityDetector detector;
	private boolean endOnTimeout;

	public VadAudioBuffer(int channelNum, int sampleBits, int sampleRate, int windowLength, int lookbackLength,
			int windowHop, double longAlpha, double shortAlpha, double trailFactor, double loudFactor,
			double distancePower, double energyStart, double energyStop, double ambientNoise,
			int leadingWindowCount, int trailingWindowCount, int secCapacityMax, boolean end_on_timeout) {
		bitWidth = sampleBits;
		frameLength = lookbackLength;
		endOnTimeout = end_on_timeout;
		state = new VadState(this);
		detector = new VoiceActivityDetector(sampleBits, sampleRate, windowLength, lookbackLength, windowHop,
				longAlpha, shortAlpha, trailFactor, loudFactor, distancePower, energyStart, energyStop, ambientNoise,
				leadingWindowCount, trailingWindowCount, this);
		// Multiplication binds before the shift: 1 channel, 16 bits and secCapacityMax 320000 give
		// 1*16/8*320000 >> 1 = 320000 shorts.
		buffer = new short[channelNum * sampleBits / 8 * secCapacityMax >> 1];
		writePos = 0;
		readPos = 0;
		finished = false;
		frameIndex = 0;
	}

	private void detectSilence() {
		writePos += detector.copyRing(buffer, writePos);
	}

	private void detectVoice() {
		writePos += detector.copyOutput(buffer, writePos);
	}

	public VadState feed(short[] raw, int length) {
		detector.feed(raw, length, ++frameIndex);
		if (state.active) {
			if (state.voiced) {
				if (state.ended) {
					detectSilence();
				}
				detectVoice();
			} else if (state.level < 1.17) {
				detectVoice();
			} else if (endOnTimeout) {
				finished = true;
				state.started = true;
				detectVoice();
			}
		} else {
			// While inactive, energy grows by frameLength/bitWidth per call until it reaches 3;
			// frameLength 160 at 16 bits adds 10, so the second call marks the state started and
			// finished.
			if (state.energy < 3) {
				state.energy += frameLength * 1.0 / bitWidth;
			} else {
				finished = true;
				state.started = true;
				state.finished = true;
			}
		}
		return state;
	}

	public short[] readChunk(final int length) {
		short[] chunk;
		if (!state.active || length<=0)
			return null;
		int available = writePos - readPos;
		if (available < 0)
			return null;
		if (!finished) {
			// Until finished, only whole multiples of length are released, so 700 available with
			// length 320 gives 640; once finished, the tail is released and zero-padded below.
			available -= available % length;
		}
		if (available <= 0)
			return null;
		if (readPos + available >= buffer.length) {
			available = buffer.length - readPos;
		}
		// pad the chunk with zeros up to a multiple of length
		int remainder = available % length;
		int total = remainder == 0 ? available : available + length - remainder;
		chunk = new short[total];
		int i = 0;
		for (i = 0; i < available; i++) {
			chunk[i] = buffer[readPos + i];
		}
		for (; i < total; i++) {
			chunk[i] = 0;
		}
		readPos += available;
		return chunk;
	}

}
