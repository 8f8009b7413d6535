/*
 * Builds the recognition dialog's vertical layout: a title, a wave view holding the dialog's
 * handler, a linked credit line and a button bar, over a nine-patch background from assets.
 * RecognizerDialog moves it between screens with showFinished, showProcessing, showRetryPrompt and
 * showError. Each of these sets the title and the done button's text, and all but showProcessing
 * also reset the wave view's image, wave and progress. feedAudio and setWaveLevel pass live audio
 * and volume through to the wave view.
 */
package com.evrovan.speech.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.ShortBuffer;

public class RecognizerLayout extends LinearLayout {
	private Context context;
	private TextView titleView, linkView;
	private WaveView waveView;
	private ButtonBar buttonBar;

	public RecognizerLayout(Context context, Handler handler) {
		super(context);
		this.context = context;

		this.setOrientation(VERTICAL);
		buildTitle();
		buildFooter();
		this.waveView = new WaveView(context, handler);
		this.buttonBar = new ButtonBar(context);
		attachChildren();
		styleRoot();
	}

	private void buildTitle() {
		titleView = new TextView(this.context);
		titleView.setId(6);
		titleView.setBackgroundColor(0xFF888888);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		titleView.setLayoutParams(lp);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("请开始说话");
		titleView.setTextColor(Color.BLACK);
		titleView.getPaint().setTextSize(
				DisplayUtils.scaleByDpi(DisplayUtils.getDensityDpi(this.context), 57));
		// Both values pad the top and the bottom; left and right stay 0.
		int h_padding = DisplayUtils.dpToPx(context, 6);
		int v_padding = DisplayUtils.dpToPx(context, 6);
		titleView.setPadding(0, h_padding, 0, v_padding);
	}

	private void buildFooter() {
		linkView = new TextView(this.context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		int right = DisplayUtils.dpToPx(context, 3);
		lp.setMargins(0, 0, right, 0);
		linkView.setLayoutParams(lp);

		SpannableString spannable = new SpannableString("语音技术由示例科技提供");
		// The span covers the whole credit text, and the movement method set below makes it
		// clickable.
		spannable.setSpan(new URLSpan("http://openspeech.example"), 0,
				spannable.toString().toCharArray().length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkView.setText(spannable);
		linkView.getPaint().setTextSize(
				DisplayUtils.scaleByDpi(DisplayUtils.getDensityDpi(this.context), 42));
		linkView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void styleRoot() {
		this.setOrientation(VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// If loading fails, the drawable is null and the layout gets no background.
		this.setBackgroundDrawable(DrawableLoader.loadNinePatch(this.context,
				"dialog_bg.9.png"));
	}

	private void attachChildren() {
		// Children stack top to bottom in this order: title, wave, credit, buttons.
		this.addView(titleView);
		this.addView(waveView);
		this.addView(linkView);
		this.addView(buttonBar);
	}

	public Runnable getWaveRunnable() {
		return waveView.getLevelUpdater();
	}

	public void setWaveLevel(float value) {
		waveView.setVolume(value);
	}

	/**
	 * Shows the error image and a message for the code: 1, 2 and 11 to 13 mean network trouble, 9
	 * permission, 3 audio, 4 and 8 a busy server, 6 no sound heard, and 7 no match. Any other code
	 * shows an unknown-error message.
	 */
	public void showError(int ec) {
		waveView.updateLevelImage("error.png", null, true);
		waveView.updateWave(false, null, 0);
		waveView.setProgressVisible(false);
		buttonBar.setDoneButtonText("重新说话");
		String message = "未知错误";
		switch (ec) {
		case 1:
		case 2:
		case 11:
		case 12:
		case 13:
			message = "网络异常";
			break;
		case 9:
			message = "权限受限";
			break;
		case 3:
			message = "音频问题";
			break;
		case 4:
		case 8:
			message = "服务器繁忙";
			break;
		case 6:
			message = "未听到声音";
			break;
		case 7:
			message = "无匹配结果";
			break;
		}
		titleView.setText(message);
	}

	public void setButtonListeners(OnClickListener left, OnClickListener right) {
		// The bar takes its listeners in the opposite order, so left is passed second.
		buttonBar.setClickListeners(right, left);
	}

	public void feedAudio(ShortBuffer buffer, int length) {
		waveView.updateLevelImage(null, "speak_now_level0.png", false);
		waveView.setProgressVisible(true);
		// Rewinds the buffer so the wave view reads from the start whatever its position was.
		buffer.position(0);
		waveView.updateWave(true, buffer, length);
	}

	public void showFinished() {
		titleView.setText("请开始说话");
		buttonBar.setDoneButtonText("我说完了");
		waveView.updateLevelImage("speak_now_level0.png", "speak_now_level0.png", true);
		waveView.updateWave(false, null, 0);
		waveView.setProgressVisible(false);
	}

	/**
	 * Changes only the texts, so the wave and progress keep whatever the last screen set.
	 */
	public void showProcessing() {
		titleView.setText("正在处理");
		buttonBar.setDoneButtonText("取消");
	}

	/**
	 * Uses the same error image as showError, but with a prompt to tap the retry button.
	 */
	public void showRetryPrompt() {
		buttonBar.setDoneButtonText("重新说话");
		titleView.setText("点击“重新说话”按钮");
		waveView.updateWave(false, null, 0);
		waveView.setProgressVisible(false);
		waveView.updateLevelImage("error.png", null, true);
	}
}
