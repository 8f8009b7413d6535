/*
 * Captures microphone PCM audio for one recognition session and streams it, frame by frame, to the
 * session's handler. The constructor picks a rate class from the audio source or the phone
 * network. It stores the network name and category on the session and derives the sample rate from
 * that class. run() opens the shared AudioRecord, falling back from 16000 to 8000 Hz when needed,
 * and loops reading blocks into a reused buffer. Each block is copied and posted as message 4
 * until the session is cancelled or inactive, a read fails, or 30 seconds of samples are
 * collected.
 */
package com.evrovan.speech.recognizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.session.RecognitionSession;
import com.evrovan.speech.recognition.ErrorReporter;
import com.evrovan.speech.recognition.SampleRateMapper;

public class AudioRecorder  implements Runnable {
    
	private Handler handler = null;
    /**
     * Static, so every instance shares one AudioRecord. run() holds the class lock while using it,
     * and releaseRecorder() releases whatever instance the field holds, including one created by
     * another AudioRecorder.
     */
    private static AudioRecord recorder = null;     
    private int audioSource = MediaRecorder.AudioSource.DEFAULT;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int sampleRate = 16000;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;   
    private int startResult = AudioRecord.SUCCESS;
    /**
     * Recorder buffer size in bytes, at least 4096 once initRecorder() succeeds; audioBuffer holds
     * half as many 16-bit samples.
     */
    private int bufferSize = 0;
    //audio data recorded
    private short[] audioBuffer = null;
    private int samplesRead = 0;
    private TelephonyManager telephonyManager = null;
    private ConnectivityManager connectivityManager = null;
    private DeviceInfo deviceInfo = null;
    //Used to notify that the session is stopped by the user while recording
    private RecognitionSession session = null;
    
    
    /**
     * Requires a non-null session, whose handler is captured here. The mono flag picks
     * CHANNEL_IN_MONO or CHANNEL_IN_STEREO for the recorder.
     */
    public AudioRecorder(int audioSrc, TelephonyManager telephonyManager, boolean mono, RecognitionSession session, ConnectivityManager connectivityManager) {
    	
    	this.audioSource = audioSrc;
    	this.telephonyManager = telephonyManager;
    	this.connectivityManager = connectivityManager;
    	this.deviceInfo = new DeviceInfo(this.telephonyManager, this.connectivityManager);
    	this.session = session;
    	this.handler = this.session.getHandler();
    	
    	if (mono == true) {
    	   this.channelConfig = AudioFormat.CHANNEL_IN_MONO;                
    	}
    	else {
    	   this.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    	}
    	    	
    	int netType;
    	
    	// MIC and VOICE_UPLINK force rate classes 2 and 3; any other source uses the network
    	// generation (0, 2 or 3) from DeviceInfo. The source only feeds this choice, since
    	// initRecorder() always opens MediaRecorder.AudioSource.MIC.
    	if (this.audioSource == MediaRecorder.AudioSource.MIC) {
    	    netType = 2;
    	}
    	else if (this.audioSource == MediaRecorder.AudioSource.VOICE_UPLINK) {
    	    netType = 3; 
    	}
    	else {
    	    netType = this.deviceInfo.getNetworkGeneration();
    	}
    	
    	String networkName = deviceInfo.getNetworkName();
    	this.session.setNetworkName(networkName);
    	this.session.setNetworkCategory(this.deviceInfo.classifyNetworkType(networkName));
    	
    	// Session format 1 marks 16000 Hz and 0 marks 8000 Hz; any other rate leaves the session
    	// format unchanged.
    	this.sampleRate = SampleRateMapper.toSampleRate(netType);
    	if (this.sampleRate == 16000) {
    	    this.session.setFormat(1);
    	}
    	else if (this.sampleRate == 8000) {
    	    this.session.setFormat(0);
    	}
    }
    
    
    /**
     * Sends nothing unless a handler exists and the session is still active, so errors after the
     * session ends are dropped. The error is written to the log file before the message is queued.
     */
    private void reportError(int errorCode) {
    	
    	if (this.handler != null && this.session != null && this.session.isActive() == true) {
			
			Message listenerMessage = this.handler.obtainMessage(7);
			listenerMessage.arg1 = 3;
			listenerMessage.arg2 = errorCode;
			//Add the error to the log
			ErrorReporter.logError(ErrorReporter.logFile, listenerMessage.arg1, session.getDeviceId(), session.getSessionId(), 0, "audioErrorCode=" + listenerMessage.arg2);			
			
			listenerMessage.sendToTarget();
		}
    }
        
    
	/**
	 * Returns 0 (AudioRecord.SUCCESS) when a recorder is ready and audioBuffer is allocated, and
	 * -102 for a zero sample rate. It returns -103 when no positive minimum buffer size is found,
	 * -100 when the AudioRecord fails to initialize, and -104 when its constructor rejects the
	 * arguments. Any previous recorder is released first. sampleRate may drop from 16000 to 8000
	 * here and stays changed afterwards.
	 */
	private int initRecorder() {
		int errorCode = -103;
		
		releaseRecorder();
		
		if (0 == this.sampleRate) {
		    errorCode = -102;
		    return errorCode;
		}
		
		try {
			this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);
			
			if (this.bufferSize > 0) {
				
				// Raises small minimum sizes to 4096 bytes. For example, a platform minimum of
				// 1280 bytes becomes 4096, giving 2048 samples per read, about 128 ms at 16000 Hz.
				if (this.bufferSize < 4096) {
					this.bufferSize = 4096;
				}
				
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
									   	       this.sampleRate,
									   	       this.channelConfig,
									           this.audioFormat,
									       	   this.bufferSize);
             
				if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
					
				    // Only 16000 Hz gets a second try: the recorder is released and rebuilt at
				    // 8000 Hz with the same buffer size. Any other rate fails with -100.
				    if (this.sampleRate != 16000) {
					    errorCode = -100;
				    }
				    else {
					 this.releaseRecorder();
					 this.sampleRate = 8000;
					 recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
									       	       this.sampleRate,
									           	   this.channelConfig,
									               this.audioFormat,
									               this.bufferSize);
					 
					 if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
						 errorCode = -100;
					 }
					 else {
						// Two bytes per 16-bit sample, so the short buffer matches the recorder
						// buffer in bytes.
						this.audioBuffer = new short[this.bufferSize / 2];
				        errorCode = 0;
					 }  
				   }			   
				}
				else {
				   this.audioBuffer = new short[this.bufferSize / 2];
				   errorCode = 0;
				}
				
			}
			else if (this.sampleRate == 16000) {
				
			     // getMinBufferSize reports an unsupported 16000 Hz setup with a non-positive
			     // value, so 8000 Hz is tried with a freshly computed minimum.
			     this.sampleRate = 8000;			
			     this.bufferSize = AudioRecord.getMinBufferSize(	this.sampleRate,
					 												this.channelConfig,
					 												this.audioFormat);
			     if (this.bufferSize <= 0) {
			    	 errorCode = -103; 
			     }
				 else {
					 //In case the buffer is too little
					 if (this.bufferSize < 4096) {
						 this.bufferSize = 4096;
					 }
					 
					 recorder = new AudioRecord(	MediaRecorder.AudioSource.MIC,
											       	this.sampleRate,
											       	this.channelConfig,
														this.audioFormat,
									       		this.bufferSize);
		             
				     if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
					     errorCode = -100;
				     }
					 else {
						this.audioBuffer = new short[this.bufferSize / 2];
						errorCode = 0;
					 }
				 }			
			}
			else {
			   errorCode = -103; 
			}
			
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			errorCode = -104;
		}
    	       
		return errorCode;
	}
    
    
    /**
     * Start and stop notices reach only an active session. A cancelled session gets message 7 with
     * arg1 6 instead of the plain message 1 or 2.
     */
    private void sendStartMessage() {
    	
    	if (this.handler != null && this.session != null && this.session.isActive() == true) {
    		
    		if (this.session.isCancelled() == true) {
    		    Message listenerMessage = this.handler.obtainMessage(7);
    		    listenerMessage.arg1 = 6;
    		    listenerMessage.sendToTarget();
    		}
    		else {
               Message recordingMessage = this.handler.obtainMessage(1);
    	       recordingMessage.sendToTarget();
    		}
    	}    	
    }
    
    
    private void sendStopMessage() {
    	
    	if (this.handler != null && this.session != null && this.session.isActive() == true) {
    		
    		if (this.session.isCancelled() == true) {
    		    Message listenerMessage = this.handler.obtainMessage(7);
    		    listenerMessage.arg1 = 6;
    		    listenerMessage.sendToTarget();	
    		}
    		else {
    			Message recordingMessage = this.handler.obtainMessage(2);
    		   	recordingMessage.sendToTarget();
    		}
    	}    	
    }
  
    
    /**
     * Stops the recorder first if it is still recording, then releases it and clears the static
     * field so the next initRecorder() starts fresh. An IllegalStateException from stop() is
     * printed, and release still runs in finally.
     */
    public void releaseRecorder() {
    
    	if (recorder != null) {
    		
    	   try {
    	       if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
    	    	   recorder.stop();
    	       }
    	       recorder.release();
 	   
    	   } catch (IllegalStateException e) {
    		   e.printStackTrace();
    	   }
    	   finally {
    	      recorder.release();
    	   }
 	   
    	   recorder = null;
       }		
	}
    
    
    public void setHandler(Handler h) {
   	
    	this.handler = h;
    }
    
    
    /**
     * Drops the telephony manager and DeviceInfo; both are read only by the constructor, so run()
     * is unaffected.
     */
    public void clearReferences() {
    	
    	this.telephonyManager = null;
    	this.deviceInfo = null;
    }
    
    
    @Override
	public void run() {
    	
    	int frameNum = 0;
    	short[] audioData = null;
    		   	    	    	   
    	// Class-wide lock: recorders started on different threads record one after another and
    	// never use the static AudioRecord at the same time.
    	synchronized(AudioRecorder.class) {
    		
    		int totalFrames = 0;
    		
    		this.startResult = this.initRecorder();  		
    		
    		// A failed start is reported only when a handler is set. With no handler, control
    		// falls into the else branch, where a missing recorder leads to -106 if the session is
    		// still active.
    		if (this.startResult != AudioRecord.SUCCESS && this.handler != null) {
   			
    			this.reportError(this.startResult);
    			this.releaseRecorder();   			
        	}
    		else {
    	          		
    		    if (recorder != null) {
				
    		    	try {
    		    	   // startRecording() throws IllegalStateException on a recorder that did not
    		    	   // initialize. That becomes error -101 and ends run() without clearing the
    		    	   // session or handler.
    		    	   recorder.startRecording();
    		    	}
    		    	catch (IllegalStateException e) {
    		    					
    		    	   e.printStackTrace();	
    		    	   this.reportError(-101);
    		    	   this.releaseRecorder();				   
    		    	   return;
    		    	}
			
    		    	this.sendStartMessage();
				               
                    this.sendStopMessage();
				 
    			
    			// Cancellation is checked both before the blocking read and after it, so a stop
    			// during the read still marks the block just read as the last one.
    			while (true) {
    	
    				//Interrupt or userstop
    	            if (this.session == null || this.audioBuffer == null || this.session.isCancelled() == true || recorder == null) {							
    	            	break;
    	            }
    	            else {
    	            	//Read from the buffer
    	            	this.samplesRead = recorder.read(audioBuffer, 0, audioBuffer.length);
	
				        //Reading failed or returned an invalid count
				        if (this.audioBuffer == null || this.samplesRead <= 0 || this.samplesRead > this.audioBuffer.length) {
				    	    // A negative error code, an empty read, or a count larger than the
				    	    // buffer ends recording. Error -105 is reported only while the
				    	    // recorder still exists.
				    	    if (recorder != null) {
					            this.reportError(-105);
				    	    }
					        break;             
				        }
				
				        // Copies just the samples read into a new array, because audioBuffer is
				        // overwritten by the next read while the receiver may still hold the
				        // posted data.
				        audioData = new short[this.samplesRead];
				        System.arraycopy(this.audioBuffer, 0, audioData, 0, this.samplesRead);
						
				        //The frame index increases
				        frameNum++;
				        
				        if (this.handler == null) {
				        	break;
				        }
				        
				        Message fillDataMessage = this.handler.obtainMessage(4);	
				        fillDataMessage.arg1 = frameNum;
				        fillDataMessage.obj = audioData;
						   
				        // Counts samples, not reads, so the limit below is measured in audio time.
				        totalFrames += this.samplesRead;
						   
				        // A session that went inactive gets nothing, not even this block: the
				        // obtained message is left unsent.
				        if (this.handler == null || this.session == null || this.session.isActive() == false) {
				    		//The session might be released, leave immediately
				    		break;
				    	}
				
				        // At 16000 Hz the limit is 480000 samples. With 2048-sample reads, 234
				        // reads total 479232, so the 235th read (481280) marks the session
				        // cancelled and ends recording.
				        if (totalFrames >= this.sampleRate * 30) {
				        	//Stop automatically after record 30s, leave immediately
						    this.session.markCancelled();
						    // A negative frame number marks the final block. The cancel branch
						    // below negates only positive numbers, so a number is never flipped
						    // back.
						    fillDataMessage.arg1 = -fillDataMessage.arg1;
						    fillDataMessage.sendToTarget();
						    break;
						}
						else if (this.session.isCancelled() == true) {
						    //Have been stopped
					        fillDataMessage.arg1 = fillDataMessage.arg1 > 0 ? -fillDataMessage.arg1 : fillDataMessage.arg1;
						    fillDataMessage.sendToTarget(); 
						    break;
						}
						else {
						    fillDataMessage.sendToTarget();
						}
    	            }
    			}           
				 
    			// Releases the recorder and drops the session and handler, so this instance cannot
    			// report or post again after recording ends.
    			this.releaseRecorder();
    			this.session = null;
    			this.handler = null;
			}
    		else if (this.session != null && this.session.isActive() == true) {
    			this.reportError(-106);
    		}
    		}
    	}	   
    }
    
}
