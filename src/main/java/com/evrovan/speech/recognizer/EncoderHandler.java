/*
 * Runs on the encoder thread's looper and passes every message to SpeexEncoder.processMessage,
 * printing and swallowing any exception so the loop keeps running.
 */
package com.evrovan.speech.recognizer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class EncoderHandler extends Handler {
	
	final SpeexEncoder encoder; 
   
	EncoderHandler(SpeexEncoder encoder, Looper loop) {
		
		super(loop);	       
	    this.encoder = encoder; 
	}
	
	@Override
	public void handleMessage(Message msg) {
	     
		super.handleMessage(msg); 
		
    	try {
    		this.encoder.processMessage(msg);
    	} catch (Exception e) {
			e.printStackTrace();
		}
   }
}
