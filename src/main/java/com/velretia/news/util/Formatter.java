/*
 * Turns a millisecond duration into a clock string. The hour part appears only when it is
 * non-zero, while minutes and seconds always have two digits; for example, 3,725,000 ms gives
 * 01:02:05 and 65,000 ms gives 01:05.
 */
package com.velretia.news.util;

/**
 * 
 * @ClassName: Formatter
 * @Description: 各种格式化修饰
 */
public class Formatter {

	/**
	 * 格式化时间
	 * 
	 */
	public static String formatTime(int milliseconds) {
		String hms = "";
		int totalSeconds = milliseconds / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Hours are not capped or wrapped, so 360,000,000 ms gives 100:00:00.
		if (hours > 9) {
			hms += hours + ":";
		} else if (hours > 0) {
			hms += "0" + hours + ":";
		}
		if (minutes > 9) {
			hms += minutes + ":";
		} else if (minutes > 0) {
			hms += "0" + minutes + ":";
		} else {
			hms += "00:";
		}
		if (seconds > 9) {
			hms += seconds;
		} else if (seconds > 0) {
			hms += "0" + seconds;
		} else {
			hms += "00";
		}
		return hms;
	}
}
