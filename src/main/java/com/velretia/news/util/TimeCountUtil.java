/*
 * Countdown for a code-request label: on each tick the label is unclickable and shows the seconds
 * left in grey, and on finish it is clickable again with the request text in blue.
 */
package com.velretia.news.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCountUtil extends CountDownTimer {
	
	private TextView txt;

	public TimeCountUtil(long millisInFuture, long countDownInterval, TextView txt) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔 ,显示倒计时的控件
		this.txt = txt;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		txt.setClickable(true);
		txt.setText("获取验证码");
		txt.setTextColor(0xff02aeec);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		txt.setClickable(false);
		// Integer division truncates, so 59,500 ms left shows as 59.
		txt.setText("剩余" + millisUntilFinished / 1000 + "秒");
		txt.setTextColor(0xffb3b3b3);
	}
}
