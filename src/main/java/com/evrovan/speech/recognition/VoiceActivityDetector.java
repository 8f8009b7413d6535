/*
 * Splits incoming 16-bit audio into overlapping frames and takes each windowed frame's power
 * spectrum with an in-place radix-2 FFT. It tracks a per-bin noise level, floor and SNR, and
 * counts each frame as voiced or quiet by loudness and band SNR. feed is the entry point: it
 * appends a chunk after the samples left from the last call, runs analyzeFrames, and updates the
 * shared state of the owning VadAudioBuffer. Until that state turns active, each chunk's analysed
 * samples are pushed into a bounded ring before being replaced, so copyRing can return audio heard
 * before speech.
 */
package com.evrovan.speech.recognition;

public class VoiceActivityDetector {
	private double[] window;
	/**
	 * Holds the samples carried over from the previous call at its start, followed by the new
	 * chunk; it is sized frameSize plus overlapSamples.
	 */
	private short[] inputBuffer;
	private short[] outputBuffer;
	/**
	 * Bounded history of analysed chunks kept while the owner is inactive; outRingPos counts the
	 * valid samples from index 0, and the newest sit at the end.
	 */
	private short[] outRing;
	private int frameSize;
	private int frameShift;
	private int fftSize;
	private int outSize;
	private int outputLength;
	private int outRingPos;
	private int sampleRate;
	private double smoothAlpha;
	private double riseAlpha;
	private double fallFactor;
	/**
	 * FFT bin indices of 2, 4 and 6 kHz, found by integer division: with fftSize 512 at 16000 Hz
	 * they are 64, 128 and 192, which splits the spectrum into four bands.
	 */
	private int bin2k;
	private int bin4k;
	private int bin6k;
	private double threshold0;
	private double threshold1;
	private double threshold2;
	private double threshold3;
	private VadAudioBuffer owner;
	/**
	 * Tail samples from the first frame not yet analysed, kept at the start of inputBuffer for the
	 * next call.
	 */
	private int pendingSamples;
	private int bufferSize;
	private int inputEnd;
	private int halfSpectrumSize;
	private int[] bitReverse;
	private double[] sinTable;
	private double[] cosTable;
	private double[] realPart;
	private double[] imagPart;
	private double[] magPart;
	private double[] power;
	private double[] smoothed;
	/**
	 * Per-bin smoothed spectrum, its tracked floor, and the previous frame's level, which the
	 * floor update uses.
	 */
	private double[] noiseLevel;
	private double[] noiseFloor;
	private double[] prevNoise;
	private double[] snr;
	private int smoothWidth;
	private double snrAlpha;
	private double[] kernel;
	/**
	 * Per-call counts of frames judged voiced and quiet; feed reads them after analyzeFrames.
	 */
	private int noiseFrames;
	private int frameCount;
	private int quietFrames;
	private int log2Size;

	public VoiceActivityDetector(int sampleRate, int frameSize, int frameShift,
			int overlapSamples, int queueSize, double smoothAlpha,
			double riseAlpha, double fallFactor, double snrAlpha,
			double threshold0, double threshold1, double threshold2,
			double threshold3, int fftSize, int smoothWidth, VadAudioBuffer owner) {
		this.sampleRate = sampleRate;
		this.frameSize = frameSize;
		this.frameShift = frameShift;
		this.bufferSize = this.frameSize + overlapSamples;
		this.pendingSamples = 0;
		this.inputEnd = 0;
		this.outSize = queueSize;
		this.frameCount = 0;
		this.smoothAlpha = smoothAlpha;
		this.riseAlpha = riseAlpha;
		this.fallFactor = fallFactor;
		this.snrAlpha = snrAlpha;
		this.inputBuffer = new short[this.bufferSize];
		this.outputBuffer = new short[this.bufferSize];
		this.outputLength = 0;
		this.outRing = new short[this.outSize];
		this.outRingPos = 0;
		this.window = new double[this.frameSize];
		// Hamming window
		for (int i = 0; i < this.frameSize; i++) {
			this.window[i] = 0.54 - 0.46 * Math.cos((2 * i + 1) * 3.1415926 / this.frameSize);
		}
		this.fftSize = fftSize;
		// Only bins 0 to fftSize/2 are kept; for a real input, the upper half mirrors them.
		this.halfSpectrumSize = this.fftSize / 2 + 1;
		this.bin2k = this.fftSize * 2000 / this.sampleRate;
		this.bin4k = this.fftSize * 4000 / this.sampleRate;
		this.bin6k = this.fftSize * 6000 / this.sampleRate;
		this.threshold0 = threshold0;
		this.threshold1 = threshold1;
		this.threshold2 = threshold2;
		this.threshold3 = threshold3;
		
		this.bitReverse = new int[this.fftSize];
		this.sinTable = new double[this.fftSize / 2];
		this.cosTable = new double[this.fftSize / 2];
		this.realPart = new double[this.fftSize];
		this.imagPart = new double[this.fftSize];
		this.magPart = new double[this.fftSize];
		this.power = new double[this.halfSpectrumSize];
		this.smoothed = new double[this.halfSpectrumSize];
		this.noiseLevel = new double[this.halfSpectrumSize];
		this.noiseFloor = new double[this.halfSpectrumSize];
		this.prevNoise = new double[this.halfSpectrumSize];
		this.snr = new double[this.halfSpectrumSize];
		for (int i = 0; i < this.halfSpectrumSize; i++) {
			this.snr[i] = 1.0;
		}
	
		// triangular smoothing kernel over neighbouring bins
		this.smoothWidth = smoothWidth;
		this.kernel = new double[this.smoothWidth * 2 + 1];
		// Weights rise linearly to 1.0 at the centre: with smoothWidth 2, step is 1/3 and the
		// kernel is 1/3, 2/3, 1, 2/3, 1/3.
		double step = 1.0 / (this.smoothWidth + 1);
		for (int i = 0; i < this.smoothWidth; i++) {
			this.kernel[i] = (i + 1) * step;
			this.kernel[this.smoothWidth * 2 - i] = (i + 1) * step;
		}
		this.kernel[this.smoothWidth] = 1.0;
		this.owner = owner;

		initTables();
	}

	/**
	 * Builds the bit-reversal permutation and the twiddle sines and cosines for fftTransform.
	 * fftSize must be a power of two, because the counting loop stops only when doubling reaches
	 * it exactly.
	 */
	private void initTables() {
		log2Size = 0;
		for (int i = 1; i != fftSize; i *= 2) {
			this.log2Size++;
		}
		for (int i = 0; i < fftSize; i++) {
			this.bitReverse[i] = 0;
			int key = i;
			for (int j = 0; j < this.log2Size; j++) {
				// Shifts the low bits of i out in reverse order: with log2Size 3, index 1 (001)
				// maps to 4 (100) and 6 (110) maps to 3 (011).
				this.bitReverse[i] = (this.bitReverse[i] << 1) | (key & 1);
				key = key >> 1;
			}
		}
		for (int i = 0; i < fftSize / 2; i++) {
			this.sinTable[i] = Math.sin(i * 6.2831852 / fftSize);
			this.cosTable[i] = Math.cos(i * 6.2831852 / fftSize);
		}
	}

	/**
	 * Analyses each whole frame that starts at a multiple of frameShift, updates the noise
	 * statistics, and counts the frame as voiced or quiet. The argument is only a flag: when it is
	 * 1, the first frame adds a twentieth of its smoothed spectrum to the level, floor and
	 * previous arrays instead of being classified, so twenty such calls seed them with an average.
	 */
	private void analyzeFrames(int audioDataLength) {
		this.quietFrames = 0;
		this.noiseFrames = 0;
		double[] ratio = {0.0, 0.0, 0.0, 0.0};
		double dBLevel;
		int i;
		// The test is strict, so a frame ending exactly at inputEnd waits for the next call. With
		// frameSize 400, frameShift 160 and inputEnd 1000, frames at 0, 160, 320 and 480 are
		// analysed, the loop stops at 640, and 360 samples stay pending.
		for (i = 0; i + frameSize < inputEnd; i += frameShift) {
			frameCount++;
			double pSum = 0;
			for (int j = 0; j < frameSize; j++) {
				// Only the first frameSize entries of realPart are written, so when fftSize is
				// larger, the rest keeps its initial zeros as padding.
				realPart[j] = inputBuffer[j + i] * window[j];
				pSum += inputBuffer[j + i] * inputBuffer[j + i];
			}
			// Energy uses the raw, unwindowed samples; the tiny constant keeps log10 finite on
			// silence. An RMS of about 562 gives 55 dB, the quiet cutoff below.
			dBLevel = 10 * Math.log10(pSum / frameSize + 2.2204e-16);
			// The transform's real output lands in imagPart and its imaginary output in magPart.
			fftTransform(realPart, imagPart, magPart);
			power[0] = 0.0;
			for (int j = 1; j < halfSpectrumSize; j++) {
				power[j] = (imagPart[j] * imagPart[j] + magPart[j] * magPart[j]);
			}
			// Three passes smooth the power spectrum. Near the start and end, taps that fall past
			// the edge are dropped and the weights are renormalised over those used. smoothed[0]
			// and the last bin are not set by these passes.
			for (int j = 1; j < smoothWidth; j++) {
				smoothed[j] = 0;
				double w = 0;
				for (int k = 0; k <= smoothWidth + j; k++) {
					smoothed[j] += power[k] * kernel[k - j + smoothWidth];
					w += kernel[k - j + smoothWidth];
				}
				smoothed[j] /= w;
			}
			for (int j = smoothWidth; j < halfSpectrumSize - 1 - smoothWidth; j++) {
				smoothed[j] = 0;
				double w = 0;
				for (int k = j - smoothWidth; k <= smoothWidth + j; k++) {
					smoothed[j] += power[k] * kernel[k - j + smoothWidth];
					w += kernel[k - j + smoothWidth];
				}
				smoothed[j] /= w;
			}
			for (int j = halfSpectrumSize - 1 - smoothWidth; j < halfSpectrumSize - 1; j++) {
				smoothed[j] = 0;
				double w = 0;
				for (int k = j - smoothWidth; k < halfSpectrumSize; k++) {
					smoothed[j] += power[k] * kernel[k - j + smoothWidth];
					w += kernel[k - j + smoothWidth];
				}
				smoothed[j] /= w;
			}
			// Seeding path. Only a chunk's first frame takes it, so later frames of the same chunk
			// are classified normally.
			if (audioDataLength == 1 && (i == 0)) {
				for (int j = 0; j < halfSpectrumSize; j++) {
					noiseLevel[j] += smoothed[j] / 20;
					noiseFloor[j] += smoothed[j] / 20;
					prevNoise[j] += smoothed[j] / 20;
				}
			} else {
				for (int j = 0; j < halfSpectrumSize; j++) {
					noiseLevel[j] = smoothAlpha * noiseLevel[j] + (1.0 - smoothAlpha) * smoothed[j];
				}
				for (int j = 0; j < halfSpectrumSize; j++) {
					// The floor rises slowly toward a level extrapolated from the previous frame's
					// level. It drops at once to the level when the level falls below it.
					if (noiseFloor[j] < noiseLevel[j]) {
						noiseFloor[j] = riseAlpha * noiseFloor[j] + (1.0 - riseAlpha) * (noiseLevel[j] - fallFactor * prevNoise[j])/(1.0 - fallFactor);
					} else {
						noiseFloor[j] = noiseLevel[j];
					}
				}
				for (int j = 0; j < halfSpectrumSize; j++) {
					// The constant keeps a zero floor from causing a division by zero.
					snr[j] = snrAlpha * snr[j] + (1.0 - snrAlpha) * (noiseLevel[j] / (noiseFloor[j] + 2.2204e-16));
				}
				for (int j = 0; j < 4; j++) {
					ratio[j] = 0.0;
				}
				// Bands run from bin 1 up to bin2k, from bin2k up to bin4k, from bin4k up to
				// bin6k, and from bin6k to the second-to-last bin.
				for (int j = 1; j < bin2k; j++) {
					if (snr[j] >= threshold0) {
						ratio[0]++;
					}
				}
				for (int j = bin2k; j < bin4k; j++) {
					if (snr[j] >= threshold1) {
						ratio[1]++;
					}
				}
				for (int j = bin4k; j < bin6k; j++) {
					if (snr[j] >= threshold2) {
						ratio[2]++;
					}
				}
				for (int j = bin6k; j <= halfSpectrumSize - 2; j++) {
					if ((snr[j] >= threshold3)) {
						ratio[3]++;
					}
				}
				boolean hand = false;
				// Flags the frame when at least half of all bins from 4 kHz up pass their
				// thresholds: with 128 such bins at fftSize 512 and 16000 Hz, 64 are needed.
				if ((ratio[2] + ratio[3]) / (halfSpectrumSize - 1 - bin4k) >= 0.5) {
					hand = true;
				}
				// Turns the counts into fractions of each band's width; a band counts toward sum
				// when 30% or more of its bins pass.
				ratio[0] /= (bin2k - 1);
				ratio[1] /= (bin4k - bin2k);
				ratio[2] /= (bin6k - bin4k);
				ratio[3] /= (halfSpectrumSize - 1 - bin6k);
				int sum = 0;
				for (int j = 0; j < 4; j++) {
					if (ratio[j] >= 0.3)
						sum++;
				}
				// Frames under 55 dB are quiet whatever their spectrum. Louder frames count in
				// noiseFrames when a band or the high-band flag fires.
				if (dBLevel < 55.0) {
					quietFrames++;
				} else if (sum >= 1 || hand == true) {
					noiseFrames++;
				} else {
					quietFrames++;
				}
				System.arraycopy(noiseLevel, 0, prevNoise, 0, halfSpectrumSize);
			}
		}
		// i is where the first unanalysed frame starts, so everything from there on is kept for
		// the next call.
		pendingSamples = inputEnd - i;
	}

	/**
	 * Iterative radix-2 decimation-in-time FFT of frame into real and imag; frame is only read.
	 * Inputs go in bit-reversed order, then each stage doubles the butterfly span astep and halves
	 * the twiddle stride vsize, so the angle used is k times vsize times 2π/fftSize.
	 */
	private void fftTransform(double[] frame, double[] real, double[] imag) {
		for (int i = 0; i < fftSize; i++) {
			real[bitReverse[i]] = frame[i];
			imag[bitReverse[i]] = 0;
		}
		int vsize = fftSize / 2;
		int astep = 1;
		for (int s = 1; s <= this.log2Size; s++) {
			int i = 0;
			int j = 0 + astep;
			for (int group = 0; group < vsize; group++) {
				for (int k = 0; k < astep; i++, j++, k++) {
					// Multiplies the odd element by e^(-iθ), which makes this a forward transform.
					double rtemp = real[j] * cosTable[k * vsize] + imag[j] * sinTable[k * vsize];
					double itemp = imag[j] * cosTable[k * vsize] - real[j] * sinTable[k * vsize];
					real[j] = real[i] - rtemp;
					imag[j] = imag[i] - itemp;
					real[i] = real[i] + rtemp;
					imag[i] = imag[i] + itemp;
				}
				i = j;
				j += astep;
			}
			vsize /= 2;
			astep *= 2;
		}
	}

	/**
	 * Appends outputBuffer, which still holds the previous chunk's analysed samples, to the ring
	 * and drops the oldest samples on overflow. With outSize 1000, outRingPos 900 and outputLength
	 * 300, samples 200 to 899 move to the front, the new 300 fill 700 to 999, and outRingPos
	 * becomes 1000.
	 */
	private void flushRing() {
		if (outRingPos + outputLength > outSize) {
			short[] temp = new short[outRingPos - (outRingPos + outputLength - outSize)];
			System.arraycopy(outRing, outRingPos + outputLength - outSize, temp, 0,
					outRingPos - (outRingPos + outputLength - outSize));
			System.arraycopy(temp, 0, outRing, 0,
					outRingPos - (outRingPos + outputLength - outSize));
			System.arraycopy(outputBuffer, 0, outRing,
					outSize - outputLength, outputLength);
			outRingPos = outSize;
			
		} else {
			System.arraycopy(outputBuffer, 0, outRing, outRingPos, outputLength);
			outRingPos += outputLength;
		}
	}


	/**
	 * Copies the latest chunk's analysed samples to destination at destOffset and returns their
	 * count. It returns 0 when destination is null or nothing has been analysed yet.
	 */
	public int copyOutput(short[] destination, int destOffset) {
		int count = 0;
		if (destination != null && this.outputLength > 0) {
			System.arraycopy(this.outputBuffer, 0, destination,
					destOffset, outputLength);
			count = outputLength;
		}
		return count;
	}

	public void feed(short[] inputSamples, int inputLength, int audioDataFlag) {
		if (inputSamples == null || inputLength <= 0) {
			return;
		}
		this.inputEnd = pendingSamples + inputLength;
		// A chunk that would not fit after the pending samples is dropped without analysis;
		// inputEnd is recomputed on the next call.
		if (this.inputEnd > this.bufferSize) {
			return;
		}
		System.arraycopy(inputSamples, 0, inputBuffer, pendingSamples, inputLength);
		this.noiseFrames = 0;
		this.quietFrames = 0;
		analyzeFrames(audioDataFlag);
		// Must run before outputBuffer is overwritten below, so that the ring receives the
		// previous chunk. Once the owner is active, the ring stops growing.
		if (!this.owner.state.active) {
			flushRing();
		}
		// The analysed part ends where the first pending frame starts: with inputEnd 1000 and 360
		// pending, 640 samples become output and the last 360 move to the front of inputBuffer.
		System.arraycopy(inputBuffer, 0, outputBuffer, 0, inputEnd - pendingSamples);
		outputLength = inputEnd - pendingSamples;
		short[] temp = new short[pendingSamples];
		System.arraycopy(inputBuffer, outputLength, temp, 0, pendingSamples);
		System.arraycopy(temp, 0, inputBuffer, 0, pendingSamples);

		// voiced before, silent now: restart the level from this chunk's frames
		boolean voiced = (noiseFrames > 0);
		if (this.owner.state.voiced && !voiced) {
			// Each analysed frame adds 0.01, so a chunk of three frames gives 0.03; a voiced chunk
			// leaves the level unchanged.
			this.owner.state.level = (noiseFrames + quietFrames) * 0.01;
		} 
		// silent before and now: add this chunk's frames to the level
		else if (!this.owner.state.voiced && !voiced) {
			this.owner.state.level += (noiseFrames + quietFrames) * 0.01;
		}
		this.owner.state.voiced = voiced;
		// The first voiced chunk while inactive sets active and ended together; later voiced
		// chunks clear ended. Silent chunks change neither.
		if (this.owner.state.voiced && !this.owner.state.active) {
			this.owner.state.ended = true;
			this.owner.state.active = true;
		} else if (this.owner.state.voiced && this.owner.state.active) {
			this.owner.state.ended = false;
		}

	}

	/**
	 * Copies the ring's valid samples, oldest first, to destination at destOffset and returns
	 * their count. It returns 0 when destination is null or the ring is empty.
	 */
	public int copyRing(short[] destination, int destOffset) {
		int count = 0;
		if (destination != null && this.outRingPos > 0) {
			System.arraycopy(this.outRing, 0, destination,
					destOffset, this.outRingPos);
			count = this.outRingPos;
		}
		return count;
	}
}
