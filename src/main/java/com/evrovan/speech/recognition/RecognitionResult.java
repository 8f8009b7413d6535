/*
 * Parses a recognition server's JSON reply into a status, message and up to 30 lists of candidate
 * strings with confidence scores. Two content shapes are accepted: an array of objects each
 * carrying num, res and con, or a flat array of strings with a separate top-level confidence
 * array. Candidate lists are appended to results, which reset does not clear, so reusing an
 * instance accumulates lists across parses.
 */
package com.evrovan.speech.recognition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionResult {
	private int status;
	private String message;
	private int[] counts;
	private double[][] confidences;
	private List<List<String>> results = null;
	private int amount;

	public RecognitionResult() {
		// up to 30 candidate groups, each with at most 5 entries
		counts = new int[30];
		confidences = new double[30][5];
		results = new ArrayList<List<String>>();
		reset();
	}

	public RecognitionResult parse(String jsonText) throws JSONException {
		int i, j;
		JSONObject jsonObject, jo;
		StringBuilder strb;
		jsonObject = new JSONObject(jsonText);
		status = jsonObject.getInt("status");
		message = jsonObject.getString("message");
		amount = jsonObject.getInt("amount");
		strb = new StringBuilder();
		// Candidates are read only when status is above 1 and amount is positive; otherwise only
		// status, message and amount change.
		if (status > 1 && amount > 0) {
			JSONArray ja;
			JSONArray jarray = jsonObject.getJSONArray("content");
			if (amount > 30)
				amount = 30;
			try {
				// Probes the first element: a JSONException here or anywhere in the loop switches
				// to the flat-string branch, keeping any lists already added.
				jarray.getJSONObject(0);
				for (i = 0; i < amount; i++) {
					List<String> item = new ArrayList<String>();
					jo = jarray.getJSONObject(i);
					counts[i] = jo.getInt("num");
					// Clamped to 5 to fit the second dimension of confidences.
					if (counts[i] > 5)
						counts[i] = 5;
					strb.append("\r\n" + i + " num:" + counts[i]);
					for (j = 0; j < counts[i]; j++) {
						item.add(jarray.getJSONObject(i).getJSONArray("res").getString(j));
						confidences[i][j] = jarray.getJSONObject(i).getJSONArray("con").getDouble(j);
						strb.append("\r\n" + i + " " + j + " ==== res:" + jarray.getJSONObject(i).getJSONArray("res").getString(j)
								+ "con:" + confidences[i][j]);
					}
					results.add(item);
				}
			} catch (JSONException e) {
				// content is a flat list of strings with a separate confidence array
				List<String> item = new ArrayList<String>();
				int length = jarray.length();
				if (length > 5)
					length = 5;
				for (j = 0; j < length; j++) {
					item.add(jarray.getString(j));
					strb.append("\r\n" + j + " ==== " + jarray.getString(j));
				}
				results.add(item);
				amount = 1;
				counts[0] = length;
				try {
					ja = jsonObject.getJSONArray("confidence");
					length = ja.length();
					if (length > 5)
						length = 5;
					for (j = 0; j < length; j++) {
						confidences[0][j] = ja.getDouble(j);
					}
				} catch (JSONException e2) {
					e.printStackTrace();
				}
			}
		}
		return this;
	}

	public void reset() {
		status = -65;
		message = "";
		amount = 0;
	}

	public int getStatus() {
		return status;
	}

	public int getAmount() {
		return amount;
	}

	public List<List<String>> getResults() {
		return results;
	}

}
