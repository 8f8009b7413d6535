/*
 * Runs a looper thread that turns recorded PCM frames into encoded bytes for the session's
 * listener. run() must be started on its own thread before frames arrive, since it creates the
 * EncoderHandler and registers it on the session as the result handler. Each message 0 carries a
 * frame, which passes through the voice activity detector; a frameSize chunk is then encoded
 * through SpeexIMEInterface and posted as message 5. Endpoint, noise and error notices go out as
 * message 7, and message 1 quits the looper and closes the native encoder and detector.
 */
package com.evrovan.speech.recognizer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sohu.inputmethod.voice.encode.SpeexIMEInterface;
import com.evrovan.speech.session.RecognitionSession;
import com.evrovan.speech.recognition.VadAudioBuffer;
import com.evrovan.speech.recognition.VadState;

public class SpeexEncoder implements Runnable {

	//Whether narrow band (8k) encoding is used
    private boolean narrowband = false;
    
    SpeexIMEInterface speexInterface = null;
    
    //Whether a frame without voice output was received
    private boolean noSpeech = false;
    //Whether an error occurs in voice activity detection
    private boolean dspError = false;
    //Whether an error occurs during the encoding process
    private boolean encodeError = false;    
    private long dspHandle = 0;
    private long speexHandle = 0;
    private boolean running = false;    
    /**
     * Work buffers passed to the native open, encode and close calls; releaseResources() sets them
     * to null.
     */
    byte[] speexOutput = new byte[64];
    byte[] dspOutput = new byte[64];
    //Whether no non-zero sample has been received yet
    private boolean firstFrame = true;
    private RecognitionSession session = null;
    
    //used to manage the message queue of the  encoder handler
    private Handler encoderHandler = null;
    //To communicate results to the outside world
    private Handler handler = null;
    
    private int sampleRate = 0;
    private int frameSize = 0;
    private VadAudioBuffer detector = null; 
    private VadState detectionResult = null;    
    //whether the detection was started
    private boolean voiceActive = false;
    private int mode = 1;
    
   
    /**
     * Any netType other than 0 selects 16000 Hz. frameSize is 20 ms of samples: 320 at 16000 Hz or
     * 160 at 8000 Hz. The detector gets 25 ms and 10 ms windows, which are 400 and 160 samples at
     * 16000 Hz.
     */
    public SpeexEncoder(int netType, RecognitionSession curSession) {
    	
    	this.session = curSession;
    	this.handler = this.session.getHandler();  
    		
    	speexInterface = new SpeexIMEInterface();
		
    	
    	if (netType == 0) {
    		this.sampleRate = 8000;    		
    	}
    	else {
    		this.sampleRate = 16000;    		
    	}
    	
    	this.frameSize = (int) (this.sampleRate * 0.02);
    	this.voiceActive = false;   	
    	
    	this.detector = new VadAudioBuffer(   16,
											 this.sampleRate,
			                                 (int) (this.sampleRate * 0.025),
			                                 (int) (this.sampleRate * 0.01),
											 2048,
			                                 8000,
											 0.8,
											 0.995,
											 0.96,
			                                 0.99,											 
											 2.2,
											 2.5,
											 3.0,
											 4.0,
											 512,
			                                 8,
											 30,
											 this.session.isVadEnabled());
 		
    	this.speexHandle = speexInterface.open(4, 0, 7, 1, this.speexOutput);
		this.mode = 1;
	    // 8000 Hz switches the encoder to narrowband and the DSP to mode 0; otherwise mode 1 and
	    // wideband are used.
	    if (8000 == this.sampleRate) {
		    this.mode = 0;
		    narrowband = true;
	    }
	
	    this.dspHandle = speexInterface.dspOpen(this.mode, this.dspOutput);
	    running = false;
    }
   
    
    /**
     * Ignores every message until run() has set running. Message 0 encodes one frame and notifies
     * the listener, and message 1 shuts the thread down.
     */
    void processMessage(Message msg) {
    	
    	byte[] slxRaw = null;
    	short[] voiceData = null;
    
    	if (running) {
            switch(msg.what) {
            case 0: {
            	
            	// Once the detector has reported that detection started, further frames are
            	// dropped; a stop message was already queued at that point.
            	if (this.voiceActive == true) {
            		break;
            	}
            	else {
 
            		voiceData = (short[])msg.obj;
       	    	     
            	    slxRaw = encodeFrame(voiceData);
            	    if (slxRaw == null && msg.arg1 < 0 && this.detectionResult.active == true) {
            	    	//Stopped in a pause after speech: one quiet frame ends what was said
            	    	slxRaw = encodeSamples(new short[this.frameSize], this.frameSize);
            	    }
       	    	
            	    // firstFrame stays true until some frame contains a non-zero sample. It is
            	    // updated after detectVoice() has run on this frame, so the noise test there
            	    // sees the state left by earlier frames.
            	    if (this.firstFrame == true) {
       	        	    for (int i = 0; i < voiceData.length; i++) {
       	        		    if (voiceData[i] != 0) {
       	        		  	    this.firstFrame = false;
       	        		  	    break; 		
       	        		    }
       	        	    }
            	    }
                	
            	    // Encoded bytes go out as message 5 with the recorder's frame number. A null
            	    // result instead triggers an endpoint for the final frame, or error 4 after an
            	    // encode failure.
            	    if (slxRaw != null && this.handler != null && this.session != null && this.session.isActive() == true) {
            	    	
            		    Message messageToListener = this.handler.obtainMessage(5);
            		    messageToListener.obj = slxRaw;
            		    messageToListener.arg1 = msg.arg1;
            		    
            		    // Once detection has started, the frame number is made negative, the same
            		    // final-frame mark AudioRecorder uses.
            		    if (messageToListener.arg1 > 0 && this.voiceActive == true) {
            		        messageToListener.arg1 = -messageToListener.arg1;
            		    }
            		    
            		    messageToListener.sendToTarget();
            	    }
            	    else {
            		    if (this.noSpeech == true && msg.arg1 < 0) {
            	    	    this.notifyEndpoint();
            		    }
            		    else if (this.dspError == true) {
            			    this.notifyErrorCode(4);
            		    }
            		    else if (this.encodeError == true) {
            			    this.notifyErrorCode(4);
            		    }
            	    }
            	    
            	    // Queued frames are discarded and message 1 is posted, so the looper stops
            	    // after this frame.
            	    if (this.voiceActive == true) {
                  	    this.encoderHandler.removeMessages(0);
                        this.encoderHandler.obtainMessage(1).sendToTarget();
            	    }
            	 
            	    voiceData = null;
            	    slxRaw = null;
            	}
            } 
            break;
            case 1: {
                // Runs on the encoder thread, so myLooper() is the loop started in run(); quitting
                // it lets run() return.
                Looper.myLooper().quit();
                running = false;
                this.releaseResources();
            }
            break;
          } 
       }
    }
    
    
	/**
	 * Clears the three flags first so they describe only this frame. A null return means no
	 * output: either no speech was detected or encodeSamples returned nothing.
	 */
	private byte[] encodeFrame(short[] inPCMData) {
	
		byte[] outSpeexRaw = null;
		short[] outputData = null;
		
		this.noSpeech = false;
		this.dspError = false;
		this.encodeError = false;
		
		if (inPCMData != null) {
		    outputData = detectVoice(inPCMData);
		  
		    if(outputData == null) {
		        this.noSpeech = true;
		    }
		    else {
		       outSpeexRaw = encodeSamples(outputData, outputData.length);		 		 		    
               if (outSpeexRaw == null) {
            	    //Whether the encoding is successful
                     this.encodeError = true;
               }
		    }    
		}
		
		return outSpeexRaw;
	}
	
	
	/**
	 * Asks the native interface for the encoded size of numSamples, then encodes into an array of
	 * exactly that size. Null input or zero samples give null.
	 */
	private byte[] encodeSamples(short[] outputData, int numSamples) {
		
		byte[] outSpeexRaw = null;
		
		if (outputData == null || numSamples == 0) {
			return outSpeexRaw;
		}
		else {
		    int length = this.speexInterface.getDestSize(this.narrowband, numSamples, this.speexOutput);
		 
			outSpeexRaw = new byte[length];
		    this.speexInterface.encodeToRaw(outputData, outSpeexRaw, this.narrowband, this.speexOutput);	    	   
		}
				
		return outSpeexRaw;		
	}
	
	
	 /**
	  * Closes the DSP and encoder state and clears the session's result handler, so frames are no
	  * longer routed here. It expects a single call from message 1, since it nulls the fields it
	  * uses.
	  */
	 private void releaseResources() {
	    	
	    	this.detector = null;
	    	this.detectionResult = null;
	    	this.speexInterface.dspClose(this.dspOutput);
	        this.dspOutput = null;
	        this.dspHandle = 0;
	        this.speexInterface.close(this.speexOutput);
	        this.speexOutput = null;
	        this.speexHandle = 0;
	    	this.speexInterface = null;
	        this.session.setResultHandler(null);
	        this.session = null;
	        this.handler = null;
	        this.encoderHandler = null;
	 }
	 
	 
	/**
	 * Feeds the whole frame to the detector and returns at most frameSize samples read back from
	 * it. A finished detection sends an endpoint and returns null. Energy of at least 1.0 before
	 * any non-zero frame sends a noise notice (message 7, arg1 15) and returns null. A started
	 * detection marks the session cancelled, which also ends AudioRecorder's loop.
	 */
	private short[] detectVoice(short[] inPCMData) {
		
		int pcmDataLen = 0;
		short[] outputData = null;
				
		if (inPCMData != null) {
		    pcmDataLen = inPCMData.length;		        	    
		    this.detectionResult = detector.feed(inPCMData, pcmDataLen);	  
		    this.voiceActive = this.detectionResult.started;
		       	        	
		    if (this.voiceActive == true) {
		        this.session.markCancelled();
		    }
		        
		    if (this.detectionResult.finished) {
		    	this.notifyEndpoint();
		    }
		        else if (this.detectionResult.energy >= 1.0 && this.firstFrame == true) {
		            this.notifyNoise();
		        }
		        else {
		            outputData = this.detector.readChunk(this.frameSize);	
		        }
		}	    
	   
		return outputData;	
	}
	  
	   		
	private void notifyEndpoint() {
	         	    
		if (handler != null && this.session != null && this.session.isActive() == true) {
			Message endpointMessage = handler.obtainMessage(7);
			endpointMessage.arg1 = 6;
			endpointMessage.sendToTarget();
		}
	}
	 		
	    
	private void notifyNoise() {
		if (handler != null && this.session != null && this.session.isActive() == true) {
			Message endpointMessage = handler.obtainMessage(7);
			endpointMessage.arg1 = 15;
			endpointMessage.sendToTarget();
		}
	}

	    
	/**
	 * Errors go out as message 7 with arg1 10 and the code in arg2, only while the session is
	 * active.
	 */
	public void notifyErrorCode(int errorCode) {
	    	
	    if (handler != null && this.session != null && this.session.isActive() == true) {
	    	Message endpointMessage = handler.obtainMessage(7);
	    	endpointMessage.arg1 = 10;
	    	endpointMessage.arg2 = errorCode;
	      	endpointMessage.sendToTarget();
	    }
	}
	    
	    
	public void setHandler(Handler h) {
		this.handler = h;
	}
	 
	    
    public boolean isRunning() {
	    	
    	return this.running;
    }
	   
	   
    /**
     * Looper.prepare() must come before the EncoderHandler is created, and loop() blocks this
     * thread until message 1 quits it.
     */
    @Override
    public void run() {

    	running = true;    	
    	
    	Looper.prepare();
    	// bind event handler and thread looper
    	this.encoderHandler = new EncoderHandler(this, Looper.myLooper());
    	this.session.setResultHandler(this.encoderHandler);
    	Looper.loop();
    }
}
