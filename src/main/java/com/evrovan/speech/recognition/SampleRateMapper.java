/*
 * Maps a sample-rate code to Hz: 2 gives 8000, 0 and 3 give 16000, and any other code, including
 * -1, gives 0.
 */
package com.evrovan.speech.recognition;

public class SampleRateMapper {

	public static final int toSampleRate(final int srcRate) {
		int rateExpressed = 0;

		switch (srcRate) {
			case -1:
				rateExpressed = 0;
				break;
	
			case 2:
				rateExpressed = 8000;
				break;
	
			case 0:
			case 3:
				rateExpressed = 16000;
				break;
	
			default:
				rateExpressed = 0;
				break;
		}

		return rateExpressed;
	}

}
