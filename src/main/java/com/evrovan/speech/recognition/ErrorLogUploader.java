/*
 * Sends a local error log as the raw body of a POST to a fixed HTTP endpoint, as a Runnable for a
 * worker thread. The file is sent only if it exists and holds at least 10 KB, the body is capped
 * at 20 KB, and the file is deleted only after a 200 response. The session supplies the device ID
 * and encrypts the parameter string carried in the S-COOKIE header.
 */
package com.evrovan.speech.recognition;

import com.evrovan.speech.session.RecognitionSession;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ErrorLogUploader implements Runnable {
	private String filePath = null;
	private RecognitionSession requestContext;

	public ErrorLogUploader(String path, RecognitionSession context) {
		filePath = path;
		requestContext = context;
	}

	/**
	 * Concatenates without padding, so millis 1234 and random 56 yield "123456".
	 */
	private String generateRequestId() {
		int rand = (int) (Math.random() * 10000);
		return String.valueOf(System.currentTimeMillis()) + String.valueOf(rand);
	}

	@SuppressWarnings("deprecation")
	private HttpURLConnection openConnection(URL url) throws IOException {
		final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setRequestMethod("POST");
		urlConnection.setConnectTimeout(20000);
		urlConnection.setReadTimeout(20000);
		urlConnection.setUseCaches(false);
		urlConnection.setInstanceFollowRedirects(false);
		urlConnection.addRequestProperty("Accept-Charset", "GBK");
		urlConnection.addRequestProperty("Accept-Encoding", "identity");

		final String paraUrl = "v=1003&in=" + requestContext.getDeviceId() + "&ri=" + generateRequestId();
		// encryptParams is called on the session before its encrypted value is read for the
		// header.
		requestContext.encryptParams(paraUrl);
		urlConnection.addRequestProperty("S-COOKIE", requestContext.getEncryptedParams());

		urlConnection.connect();
		return urlConnection;
	}

	@Override
	public void run() {

		try {
			File file = new File(filePath);
			int read = 0;
			int surLength = 10 * 1024;
			if (file.exists() && file.length() >= surLength) {
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath));
				URL url = new URL("http://op.speech.example/index.cgi?cmd=na_err");

				HttpURLConnection urlConnection = openConnection(url);

				// upload at most the first 20 KB of the log
				DataOutputStream request = new DataOutputStream(urlConnection.getOutputStream());
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					read += len;
					// The check comes before the write, so the read that crosses 20 KB is dropped:
					// with full 1024-byte reads exactly 20 chunks, 20480 bytes, are sent.
					if (read > 20 * 1024) {
						break;
					}
					request.write(buffer, 0, len);
				}
				request.flush();
				request.close();

				int responseCode = urlConnection.getResponseCode();
				urlConnection.disconnect();

				if (responseCode == 200) {
					FileUtils.deleteFile(filePath);
					in.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
