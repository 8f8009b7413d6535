/*
 * Appends one timestamped line per recognition error to a log file and reports the file's size.
 * initErrorFileDir must run first, because logError returns at once for a null path and getLogSize
 * returns 0 for one.
 */
package com.evrovan.speech.recognition;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends recognition errors, one line each, to a log file under the error directory;
 * ErrorLogUploader sends the file once it is large enough.
 */
public class ErrorReporter {
	/**
	 * Null until initErrorFileDir succeeds, and logFile is set in the same step.
	 */
	public static String errorFileDir = null;
	public static String logFile = null;

	/**
	 * Leaves errorFileDir null when the directory can't be made.
	 */
	public static void initErrorFileDir(String sdcardPath, String packageName) {
		String dir = sdcardPath + "/" + packageName + "/speech_err/";
		FileUtils.createDirectory(dir, false, false);
		// Both paths are set only after the directory is seen to exist, so logFile is never
		// non-null without its directory.
		if (new File(dir).isDirectory()) {
			errorFileDir = dir;
			logFile = dir + "error.log";
		}
	}

	public static synchronized void logError(String file, int errorCode, String inputType,
			String speechType, int sentenceIndex, String message) {
		if (file == null) {
			return;
		}
		try {
			// Append mode keeps earlier lines, and synchronized stops lines from concurrent
			// callers from interleaving.
			FileWriter writer = new FileWriter(file, true);
			writer.write(System.currentTimeMillis() + " ec=" + errorCode + " in=" + inputType
					+ " st=" + speechType + " sn=" + sentenceIndex + " " + message + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void logException(String file, int errorCode, String inputType,
			String speechType, int sentenceIndex, Exception e) {
		logError(file, errorCode, inputType, speechType, sentenceIndex, e.toString());
	}

	public static long getLogSize(String file) {
		return file == null ? 0 : new File(file).length();
	}
}
