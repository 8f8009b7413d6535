/*
 * Plays a list of text snippets as scrolling overlay items that slide from right to left across
 * the view. A Handler repeatedly posts one Runnable, which reads the text at the shared index
 * cursor, inflates a row for it and animates it off the left edge. After a full pass the Runnable
 * stops reposting itself; the next pass starts from the animation-end callback once every item has
 * left. The start and stop methods gate this loop through the stop flag. The list-editing methods
 * change the same list and cursor the Runnable reads.
 */
package com.velretia.video.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velretia.video.R;

import java.util.ArrayList;
import java.util.List;

public class BarrageVideoView extends FrameLayout {

	private int[] colors = { Color.parseColor("#e51c23"),
			Color.parseColor("#e91e63"), Color.parseColor("#9c27b0"),
			Color.parseColor("#673ab7"), Color.parseColor("#3f51b5"),
			Color.parseColor("#5677fc"), Color.parseColor("#ffc107"),
			Color.parseColor("#009688"), Color.parseColor("#259b24"), };

	/**
	 * Texts in play order; index marks the next one to show, and the add methods insert relative
	 * to it.
	 */
	private List<String> texts = new ArrayList<>();

	private boolean isStart = false;

	/**
	 * True while no playback is scheduled; start only posts when this is set, so repeated start
	 * calls don't queue duplicate runnables.
	 */
	private boolean stop = true;

	public interface OnLoadMoreListener {
		public void loadMore();
	}

	public interface OnSupportClickListener {
		public void support(Object object);
	}

	private OnLoadMoreListener onLoadMoreListener;

	public OnLoadMoreListener getOnLoadMoreListener() {
		return onLoadMoreListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	private OnSupportClickListener onSupportClickListener;

	public OnSupportClickListener getOnSupportClickListener() {
		return onSupportClickListener;
	}

	public void setOnSupportClickListener(
			OnSupportClickListener onSupportClickListener) {
		this.onSupportClickListener = onSupportClickListener;
	}

	public BarrageVideoView(Context context) {
		super(context);
		init();
	}

	public BarrageVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 清除弹幕
	 */
	public void clearDatas() {
		texts.clear();
	}

	/**
	 * 每次设置新的弹幕集合
	 */
	public void setList(List<String> list) {
		if (!texts.isEmpty()) {
			texts.clear();
		}
		// Resetting the cursor makes the new list play from its first entry.
		index = 0;
		texts.addAll(list);
	}

	public void addArticleComment(String articleComment) {
		// Count of texts not yet shown in the current pass.
		int i = getSize() - index;
		// Nothing pending, for example an empty list with index 0, so the comment is simply
		// appended.
		if (i <= 0) {
			texts.add(articleComment);
			start();
		} else if (i >= 5) {
			// With five or more pending, the comment becomes the fifth upcoming item: index 3 of
			// 10 texts inserts at position 7.
			texts.add(index + 4, articleComment);
			start();
		} else {
			// With one to four pending, it goes before the last pending text: index 8 of 10 gives
			// i = 2 and position 9.
			texts.add(index + i - 1, articleComment);
			start();
		}
	}

	/**
	 * 追加新的数据在原来集合的后面
	 */
	public void addList(List<String> list) {
		texts.addAll(list);
	}

	/**
	 * Bound to the Looper of the thread that constructs the view, so the runnable and view changes
	 * run there.
	 */
	private Handler handler = new Handler();

	public void start() {
		if (isStop()) {
			setStop(false);
			handler.postDelayed(playRunnable, 400);
		}
	}

	/**
	 * Clears queued posts and on-screen items and rewinds, so a later start replays from the first
	 * text.
	 */
	public void stop() {
		index = 0;
		setStop(true);
		handler.removeCallbacks(playRunnable);
		removeAllViews();
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	private void init() {
		ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean isMessured;

			@Override
			public boolean onPreDraw() {
				if (!isMessured) {
					isMessured = true;
				}
				return true;
			}
		});
	}

	private int getSize() {
		return texts.size();
	}

	private int index = 0;

	private Runnable playRunnable = new Runnable() {

		@Override
		public void run() {
			// With an empty list, nothing is shown or reposted, and playback is marked stopped.
			if (getSize() > 0) {
				if (isStop()) {// 停止播放则置0
					index = 0;
					setStart(false);
				} else {
					final View tem = View.inflate(getContext(),
							R.layout.item_barrage_video, null);
					TextView textView = (TextView) tem.findViewById(R.id.text);
					textView.setText(texts.get(index));
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					tem.setLayoutParams(params);
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					// Unspecified specs let the row report its natural text width before it is
					// attached.
					tem.measure(w, h);
					int width = tem.getMeasuredWidth();
					addView(tem);
					int temHeight = tem.getMeasuredHeight();
					// Rows cycle through three lanes: index 0, 1, 2 sit at 0, 1 and 2 row heights,
					// then index 3 reuses the top lane.
					tem.setY(index % 3 * temHeight);
					tem.setTag(index);
					int itemWidth = tem.getMeasuredWidth();
					FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
							itemWidth, // 这里根据内容赋值
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					tem.setLayoutParams(params1);
					int y = (int) tem.getY();
					// Starts just past the right edge and ends when the row is fully off the left
					// edge.
					ObjectAnimator animator = ObjectAnimator.ofFloat(tem,
							"translationX",
							new float[] { getMeasuredWidth(), -itemWidth });
					animator.setDuration(8000);
					animator.addListener(new AnimatorListenerAdapter() {
						@SuppressLint("NewApi")
						@Override
						public void onAnimationEnd(Animator animation) {
							removeView(tem);
							// The last item to finish restarts the loop after a 3000 ms pause,
							// unless playback was stopped meanwhile.
							if (getChildCount() == 0) { // 所有子元素都dettach的时候
								if (!isStop()) {
									handler.postDelayed(playRunnable, 3000);
								}

							}
						}
					});
					animator.start();
					index++;
					// End of the pass: no repost here, so the restart comes only from the
					// animation-end callback.
					if (index >= getSize()) {
						index = 0;
						setStart(false);
						return;
					}
					// Asks for more data when exactly five texts remain, so it fires once as the
					// cursor crosses that point.
					if ((getSize() - index) == 5) {
						if (onLoadMoreListener != null) {
							onLoadMoreListener.loadMore();
						}
					}
					// The next row launches every 500 ms while texts remain.
					handler.postDelayed(playRunnable, 500);
				}
			} else {
				setStop(true);
			}
		}
	};
}
