/*
 * A horizontal bar of two buttons, each with nine-patch backgrounds that swap when the button is
 * focused or pressed. The constructor builds both buttons and then adds them in order, so the done
 * button sits to the left of the quit button. Callers attach behaviour afterwards through
 * setClickListeners and may relabel the done button through setDoneButtonText.
 */
package com.evrovan.speech.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ButtonBar extends LinearLayout {
	private Context context;
	private Button doneButton;
	private Button quitButton;

	public ButtonBar(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		initDoneButton();
		initQuitButton();
		addButtons();
	}

	private void initDoneButton() {
		doneButton = new Button(context);
		doneButton.setId(4);
		styleButton(doneButton, Color.WHITE,
				"\u6211\u8bf4\u5b8c\u4e86",
				"speak_over_btn_normal.9.png",
				"speak_over_btn_pressed.9.png");
	}

	private void styleButton(Button button, int color, String text,
			String normal, String pressed) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int left = DisplayUtils.dpToPx(context, 0f);
		int top = DisplayUtils.dpToPx(context, 9f);
		int right = DisplayUtils.dpToPx(context, 0f);
		int bottom = DisplayUtils.dpToPx(context, 9f);
		int marginRight = DisplayUtils.dpToPx(context, 4f);
		int marginLeft = DisplayUtils.dpToPx(context, 4f);
		int marginTop = DisplayUtils.dpToPx(context, 4f);
		int marginBottom = DisplayUtils.dpToPx(context, 4f);
		layoutParams.bottomMargin = marginBottom;
		layoutParams.topMargin = marginTop;
		layoutParams.leftMargin = marginLeft;
		layoutParams.rightMargin = marginRight;
		// Giving both buttons the same weight splits the bar's spare width evenly between them.
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);
		button.setText(text);
		button.setTextColor(color);
		Paint paint = button.getPaint();
		// The text size in pixels depends on the density bucket: density 1.5 maps to 240 and gives
		// 57/2=28, while density 2.0 maps to 320 and gives 57*3/4=42.
		paint.setTextSize(DisplayUtils.scaleByDpi(DisplayUtils
				.getDensityDpi(context), 57));
		Drawable normalDrawable = DrawableLoader.loadNinePatch(context,
				normal);
		Drawable pressedDrawable = DrawableLoader.loadNinePatch(context,
				pressed);
		StateListDrawable drawable = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states match. The pressed image's states
		// come first, and the empty state set, which matches any state, acts as the fallback and
		// must stay last.
		drawable.addState(View.ENABLED_FOCUSED_STATE_SET,
				pressedDrawable);
		drawable.addState(View.PRESSED_ENABLED_STATE_SET,
				pressedDrawable);
		drawable.addState(View.FOCUSED_STATE_SET, pressedDrawable);
		drawable.addState(EMPTY_STATE_SET, normalDrawable);
		button.setBackgroundDrawable(drawable);
		// Padding is set after the background because assigning a nine-patch background replaces
		// the view's padding with the patch's own padding.
		button.setPadding(left, top, right, bottom);
	}

	private void initQuitButton() {
		quitButton = new Button(context);
		quitButton.setId(5);
		styleButton(quitButton, UiColors.quitTextColor,
				"\u9000\u51fa",
				"quit_btn_normal.9.png",
				"quit_btn_pressed.9.png");

	}

	private void addButtons() {
		addView(doneButton);
		addView(quitButton);
	}

	/**
	 * Attaches both listeners in one call; both buttons exist from construction, so this can be
	 * called at any time afterwards.
	 */
	public void setClickListeners(View.OnClickListener doneListener,
			View.OnClickListener quitListener) {
		doneButton.setOnClickListener(doneListener);
		quitButton.setOnClickListener(quitListener);
	}

	/**
	 * Replaces the label set during construction.
	 */
	public void setDoneButtonText(String name) {
		doneButton.setText(name);
	}
}
