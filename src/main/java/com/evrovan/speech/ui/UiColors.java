package com.evrovan.speech.ui;

/**
 * Colours of the recognizer dialog that its drawables don't carry.
 */
class UiColors {
	// dark grey, readable on the light quit button
	static final int quitTextColor = 0xFF333333;
}
