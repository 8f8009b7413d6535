/*
 * Posts one encoded audio segment to the recognition server and turns the reply into results for
 * the session's handler. run() sends the audio in an HTTP POST whose parameters travel in an
 * encrypted S-COOKIE header. It retries bad status codes, timeouts and I/O errors up to fixed
 * limits, then parses the GBK reply into this segment's slot on the session. Under the session
 * lock, segments are delivered strictly in order, and the request for the expected segment also
 * delivers any later segments that finished first.
 */
package com.evrovan.speech.recognizer;

import android.os.Handler;
import android.os.Message;

import com.evrovan.speech.session.RecognitionSession;
import com.evrovan.speech.recognition.ErrorLogUploader;
import com.evrovan.speech.recognition.ErrorReporter;
import com.evrovan.speech.recognition.RecognitionResult;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;

public class SpeechRequest implements Runnable {

	private RecognitionSession session = null;
	private Handler handler = null;
    private int timeout;
    private String sessionId = "";
    private String inputType;
    private String speechType;
    /**
     * Negative for the last segment; its magnitude is the 1-based segment number, so -4 means slot
     * 3 is the last of four. Zero marks a request whose reply is never parsed.
     */
    private int sentenceIndex;
    private int volumeLevel;
    //The audio data
    private byte[] audioData;
    private int requestType;
    private String apiKey = "";
    //Whether the HTTP response is ignored
    private boolean quiet;
    
    public SpeechRequest() {
    	
    }
    
    /**
     * The session must be non-null. Its handler and read timeout are captured here, so later
     * changes to them do not reach this request.
     */
    public SpeechRequest(String sessionId,
    		             String apiKey,
    		             String inputType,
    		             String speechType,
    		             int sentenceIndex, 
    		             int volLevel, 
    		             byte[] dataToPost, 
    		             boolean quietMode,
    		             RecognitionSession session,
    		             int requestType) {
    	
    	this.session = session;
    	this.handler = this.session.getHandler();
    	this.sessionId = sessionId;
    	this.apiKey = apiKey;
    	this.timeout = this.session.getTimeout();
    	this.inputType = inputType;
    	this.speechType = speechType;
    	this.sentenceIndex = sentenceIndex;
    	this.volumeLevel = volLevel;    	
    	this.audioData = dataToPost;
    	this.requestType = requestType;
    	this.quiet = quietMode;
    }
    

    /**
     * Decodes the whole stream with the given charset in 2600-char chunks until end of stream. It
     * then closes the reader, which also closes the underlying stream.
     */
    private String readStream(InputStream in, String encode) throws IOException {
    	
    	StringBuilder retBuilder = new StringBuilder();
    	InputStreamReader inStreamReader = new  InputStreamReader(in,encode);
    	char[] buf = new char[2600];
    	int rc = 0;
    	
    	while ((rc = inStreamReader.read(buf)) != -1) {
    		retBuilder.append(buf,0,rc);
    	}
    	
    	inStreamReader.close();
    	
    	return retBuilder.toString();   	
    }
    
    
    /**
     * Opens and connects a POST connection carrying the request parameters. retries is the
     * combined retry count, so each attempt is numbered. The connection stays open for the caller
     * to write the body and read the reply.
     */
    private HttpURLConnection openConnection(URL url, int sentenceIdx, int retries) throws IOException {
    			
		HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
		
		httpcon.setDoOutput(true);
		httpcon.setDoInput(true);
		httpcon.setRequestMethod("POST");
		httpcon.setConnectTimeout(20000);
		if (sentenceIdx < 0) {
		    //Only wait for 20 s if it is the last segment
		    httpcon.setReadTimeout(20000);
		}
		else {
			httpcon.setReadTimeout(this.timeout);
		}
    	
		httpcon.setUseCaches(false);
		// Redirects are not followed, so a redirect status reaches run() as a non-200 code and is
		// retried like any other.
		httpcon.setInstanceFollowRedirects(false);
		
		httpcon.addRequestProperty("Accept-Charset", "GBK");
		// Asking for identity encoding keeps the reply uncompressed, since readStream() decodes
		// the raw bytes directly.
		httpcon.addRequestProperty("Accept-Encoding", "identity");
		
        String cookie = "id=" + this.sessionId + "&key=" + this.apiKey + "&in=" + inputType + "&st=" + speechType + "&sn=" + sentenceIdx + "&rt=" + retries + "&vl=" + volumeLevel + "&nt=" + this.session.getNetworkName() + "&c=" + this.session.getDeviceId() + "&v=1003";
        String encryptedCookie = this.session.encrypt(cookie);
        httpcon.addRequestProperty("S-COOKIE", encryptedCookie);
        
		httpcon.connect();
		
		return httpcon;
    }
    
    
    /**
     * Starts an upload of the error log on a new thread, only while the session's network name is
     * "wifi" and ErrorReporter.getLogSize reports at least 10240.
     */
    private void uploadStatsIfWifi() {
    	
    	String networkName = this.session.getNetworkName();
    	long logSize = ErrorReporter.getLogSize(ErrorReporter.logFile);
    	
    	if (networkName.equals("wifi") && logSize >= 10240L) {
    		new Thread(new ErrorLogUploader(ErrorReporter.logFile, this.session)).start();
	    }
    }
    
    
    private void sendErrorMessage(int errorCode) {
    	
    	if (this.handler != null && this.session != null && this.session.isActive() == true) {			
	        Message errorMessage = this.handler.obtainMessage(7);
	        errorMessage.arg1 = errorCode;
	        errorMessage.sendToTarget();
	    }
    }
    
    
	private void sendResultMessage(List<List<String>> results, int resultType) {
    	
    	if (this.handler != null && this.session != null && this.session.isActive() == true) {
    		
    		Message resultMessage = this.handler.obtainMessage(resultType);
			resultMessage.obj = results;
			resultMessage.sendToTarget();
    	}	
    }
    
    
    private void sendStatusMessage(int errorCode) {
    	
    	if (this.handler != null && this.session != null && this.session.isActive() == true) {
    		Message statusMessage = this.handler.obtainMessage(10);
			statusMessage.arg1 = errorCode;
			statusMessage.sendToTarget();
    	}	
    }

	@Override
	public void run() {
	    
		RecognitionResult[] resultArray = null;
		int sn = 0;
		
		// The last segment's request records the segment total if none is set yet; for example, -4
		// sets it to 4.
		if (this.sentenceIndex < 0 && this.session.getTotalSegments() == 0) {
			this.session.setTotalSegments(Math.abs(this.sentenceIndex));
		}
	   
		// A negative volume level skips the request entirely.
		if (this.volumeLevel >= 0) {
			
			// Request type 1 waits one full timeout before sending. It gives up if the session was
			// cancelled meanwhile or the sleep is interrupted.
			if (this.requestType == 1) {
				try {
					Thread.sleep(this.timeout);
					
					if (this.session.isCancelled()) {
						return;
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return;
				}
			}
			
			//Retries after I/O errors
			int ioRetries = 0;
			//Retries after bad status codes or timeouts
			int httpRetries = 0;
			
			// The outer loop restarts after a retryable exception caught below, while the inner
			// loop repeats directly after a non-200 status. Every path that does not retry
			// returns.
			while (true) {
			try {
				while (true) {
					URL ourl = new URL("http://op.speech.evrovan.com/index.cgi");
					HttpURLConnection httpcon = openConnection(ourl, this.sentenceIndex, httpRetries + ioRetries);							
					DataOutputStream out = new DataOutputStream(httpcon.getOutputStream());																
					
					if (this.audioData != null) {
						out.write(this.audioData);
					}
										
					out.flush();
					out.close();
					
					int resultCode = httpcon.getResponseCode();
					// Only the last segment stores the HTTP status on the session.
					if (this.sentenceIndex < 0) {
						this.session.setErrorCode(resultCode);
					}
										
					if (resultCode == HttpURLConnection.HTTP_OK) {
						// Quiet requests stop at a successful status and never read or parse the
						// reply.
						if (this.quiet == true) {
							return;
						}
											
					    InputStream in = httpcon.getInputStream();
					
					    String result = readStream(in,"GBK");
					
					    in.close();
					    httpcon.disconnect();
					    																																			   							
					    resultArray = this.session.getSegments();
						sn = Math.abs(this.sentenceIndex);
										
						sn--;
										
						// Index 0 has no slot to fill, and a slot whose status is no longer -65
						// has already been filled, so the reply is dropped in both cases.
						if (this.sentenceIndex == 0 || (this.sentenceIndex != 0 && resultArray[sn].getStatus() != -65)) {
							return;
						}
						
						resultArray[sn].parse(result);     							
						
						// A negative status after parsing sends error 4, and no results are
						// delivered.
						if (resultArray[sn].getStatus() < 0) {							
							this.sendErrorMessage(4);
							return;
						}
						
						synchronized (this.session) {
                        // Only the request for the next expected segment delivers; one that
                        // arrives early leaves its parsed slot for that request. Example: slots 1
                        // and 2 finish before slot 0, so they return here. When slot 0 arrives
                        // with nextSegment at 1, it delivers 0, 1 and 2, sets nextSegment to 4,
                        // and stops at slot 3 if that is still -65.
                        if (sn + 1 == this.session.getNextSegment()) {
                        	    
                        	do {
                        	    int totalSegment = this.session.getTotalSegments();
                        	    // Read before this segment is delivered, so it tells whether an
                        	    // earlier segment produced results.
                        	    boolean gotResult = this.session.hasResult();
                        		
                        	    // Segments other than the last send message 9 only when the status
                        	    // is above 1 and at least one result exists; empty ones are
                        	    // skipped silently.
                        	    if (totalSegment <= 0 || sn != totalSegment - 1) {
                        	    
                        	    	if (resultArray[sn].getStatus() > 1 && resultArray[sn].getAmount() > 0) {						   
    						   			if (this.session.hasResult() == false) {
    						   				this.session.setHasResult(true);
    						   			}
    						   
    						   			this.sendResultMessage(resultArray[sn].getResults(), 9);
                        	    	}
                        	}
                        	else {
						   	    // The last segment ends delivery. Results go out as message 6,
						   	    // followed by the log upload check; otherwise status 7 is sent if
						   	    // earlier segments had results, or error 7 if none did.
						   	    // nextSegment is not advanced on this path.
						   	    if (resultArray[sn].getStatus() > 1 && resultArray[sn].getAmount() > 0) {
							        this.sendResultMessage(resultArray[sn].getResults(), 6);
							        this.uploadStatsIfWifi();
							        return;
							    }
							    else if (gotResult == true) {
							    	this.sendStatusMessage(7);
							    	return;
							    }
							    else {								
							        this.sendErrorMessage(7);
							        return;
							    }
						   }
						   sn++;
						   this.session.setNextSegment(sn + 1);
					   }
					   while (sn < 30 && resultArray[sn].getStatus() != -65);										   										   						   										   										    						
                    }
						}
						return;
                }
                else {
                			// Non-200 statuses are retried until httpRetries reaches 3, so up to
                			// four requests are sent. Timeouts share this counter and so shorten
                			// the allowance.
                			if (httpRetries >= 3) {
                				if (this.quiet == false) {
                				    if (this.handler != null && this.session != null && this.session.isActive() == true) {
        			                    Message errorMessage = this.handler.obtainMessage(7);
        			                    errorMessage.arg1 = 2;
        			                    ErrorReporter.logError(ErrorReporter.logFile, 2, inputType, speechType, sentenceIndex, "status code:" + resultCode + " and send again over 3times");
        			                    errorMessage.sendToTarget();
        		                    }
                				}
        						return;
        			}
        							
        			// The failed connection is closed before the next attempt opens a new one.
        			httpcon.disconnect();
        			httpRetries++;
                }                     					    			
				}
			} 
			catch (MalformedURLException e) {
	       			   // A malformed URL cannot succeed on retry, so it is reported at once as
	       			   // error 4.
	       			   e.printStackTrace();
	       			   this.sendErrorMessage(4);	
	       			   return;
			}
			catch (SocketTimeoutException e) {
				       // A timeout is retried until httpRetries reaches 3, sharing the counter
				       // with bad statuses.
				       if (httpRetries >= 3) {
				        	e.printStackTrace();
				        	ErrorReporter.logException(ErrorReporter.logFile, 1, this.inputType, this.speechType, this.sentenceIndex, e);
				        	this.sendErrorMessage(1);
				        	return;
				        }
				        httpRetries++;
			}
			catch (ProtocolException e) {
			       e.printStackTrace();
			       ErrorReporter.logException(ErrorReporter.logFile, 12, this.inputType, this.speechType, this.sentenceIndex, e);
			       this.sendErrorMessage(12);
			       return;
			}
	        catch (UnsupportedEncodingException e) {
		         e.printStackTrace();
	        	 this.sendErrorMessage(4);
	        	 return;
		    }
			catch (ConnectException e) {
		        // A refused connection is not retried; it is reported as error 14 and logged.
		        e.printStackTrace();
		        this.sendErrorMessage(14);
		        ErrorReporter.logException(ErrorReporter.logFile, 14, this.inputType, this.speechType, this.sentenceIndex, e);
		        return;
	    	}
			catch (IOException e) {
	            	   	   
				// Other I/O failures are retried twice with a 500 ms pause, so the third failure
				// reports error 13. This catch must stay after the more specific IOException
				// subclasses above, which Java requires and which keeps those cases out of this
				// retry path.
				if (ioRetries >= 2) {
					e.printStackTrace();
					ErrorReporter.logException(ErrorReporter.logFile, 13, this.inputType, this.speechType, this.sentenceIndex, e);
					this.sendErrorMessage(13);
					return;
				}
	            	   	   
				ioRetries++;
	            	   	   
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}	             	    
	    	}
			catch (JSONException e) {
		           // JSON and number format failures come from parsing the reply and are reported
		           // as error 4 without retry.
		           e.printStackTrace();
		           this.sendErrorMessage(4);
		           return;
	    	}
			catch (NumberFormatException e) {
		           e.printStackTrace();
		           this.sendErrorMessage(4);
		           return;
	    	}
			}
		}			
	}
}
