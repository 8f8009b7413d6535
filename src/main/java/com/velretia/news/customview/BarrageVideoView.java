/*
 * Plays a scrolling barrage of comment texts over its content. start() posts playRunnable on a
 * Handler; each run builds one item for the comment at index, puts it in one of three rows, slides
 * it right to left over 8 seconds and reposts itself every 500 ms until the list has been shown
 * once. The runnable, start(), stop() and addArticleComment() share index and the stop flag. When
 * the last item of a pass has left and playback is not stopped, the pass restarts after 3 seconds.
 */
package com.velretia.news.customview;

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
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velretia.model.entity.ArticleComment;
import com.velretia.news.R;
import com.velretia.news.customview.zan.SurfaceBubble;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageVideoView extends FrameLayout {

    private Random random;
    private int[] colors = {Color.parseColor("#e51c23"), Color.parseColor("#e91e63"),
            Color.parseColor("#9c27b0"), Color.parseColor("#673ab7"),
            Color.parseColor("#3f51b5"), Color.parseColor("#5677fc"),
            Color.parseColor("#ffc107"), Color.parseColor("#009688"),
            Color.parseColor("#259b24")};
    private TextView tv_tag;
    private List<ArticleComment> texts = new ArrayList<ArticleComment>();
    private SurfaceBubble bubbleLayout;


    /**
     * Starts true so the first start() posts the runnable; start() only acts while this is true,
     * so the runnable is never queued twice.
     */
    private boolean stop = true;
    private int index = 0;
    private Handler handler = new Handler();
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // With an empty list the runnable marks playback stopped and is not re-posted, so
            // playback ends until start() is called again.
            if (getSize() > 0) {

                // A run that fires after stop() resets index and returns without adding an item or
                // reposting.
                if (isStop()) {
                    index = 0;
                    setStart(false);
                    return;
                }
                // setList() can shrink the list without touching index; e.g. index 7 with a new
                // 4-item list wraps back to the first comment.
                if (index >= getSize()) {
                    index = 0;
                }
                final View tem = View.inflate(getContext(), R.layout.item_barrage_video, null);
                TextView textView = (TextView) tem.findViewById(R.id.text);
                textView.setText(texts.get(index).getContent());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                tem.setLayoutParams(params);
                // Measuring with UNSPECIFIED before layout gives the item its natural text width
                // and height, which the row position and the animation end point need.
                int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                tem.measure(spec, spec);
                final int itemWidth = tem.getMeasuredWidth();
                addView(tem);
                final int itemHeight = tem.getMeasuredHeight();
                // Items cycle through three rows from the top, one item height apart; with a 40 px
                // item, index 4 goes to row 1 at y = 40.
                float y = (index % 3) * itemHeight;
                tem.setY(y);
                tem.setTag(index);
                //改变view的宽度，因为需要的是包裹内容
                LayoutParams params2 = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                tem.setLayoutParams(params2);
                final int distance = (int) tem.getY();
                ObjectAnimator animator;
                // The item moves from a translationX equal to this view's width to minus its own
                // width, so it is fully past the left edge when it is removed.
                animator = ObjectAnimator.ofFloat(tem, "translationX", getMeasuredWidth(), -itemWidth);
                animator.setDuration(8000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(tem);
                        // Only the removal that leaves no items reposts, so a replay starts 3
                        // seconds after the last item of a pass has gone, unless stop() was
                        // called.
                        if (getChildCount() == 0 && !isStop()) {
                            handler.postDelayed(playRunnable, 3 * 1000);
                        }

                    }
                });
                animator.start();
                index++;
                // At the end of the list nothing is reposted here; the next pass is scheduled from
                // onAnimationEnd above.
                if (index >= getSize()) {
                    index = 0;
                    setStart(false);
                } else {
                    // Fires once per pass when exactly five comments remain: with 20 comments,
                    // after index 14 is shown index is 15 and loadMore() is called.
                    if (getSize() - index == 5) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.loadMore();
                        }
                    }
                    handler.postDelayed(playRunnable, 500);
                }

            } else {
                setStop(true);
            }
        }
    };
    private boolean isStart = false;
    private OnLoadMoreListener onLoadMoreListener;
    private OnSupportClickListener onSupportClickListener;

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public OnSupportClickListener getOnSupportClickListener() {
        return onSupportClickListener;
    }

    public void setOnSupportClickListener(OnSupportClickListener onSupportClickListener) {
        this.onSupportClickListener = onSupportClickListener;
    }

    public void setBubbleLayout(SurfaceBubble bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
    }

    public BarrageVideoView(Context context) {
        super(context);
        init();
    }

    public BarrageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setList(List<ArticleComment> list) {
        if (!texts.isEmpty()) {
            texts.clear();
        }
        texts.addAll(list);
    }

    /**
     * Inserts the comment a few places ahead of the next one shown, so it appears soon, then
     * starts playback if stopped. With 10 comments and index 3, nums is 7 and it goes to position
     * 7 after four others; with index 8, nums is 2 and it goes to position 9, before the last;
     * with none left it is appended.
     */
    public void addArticleComment(ArticleComment articleComment) {
        int nums = getSize() - index;
        if (nums <= 0) {
            texts.add(articleComment);
            start();
        } else if (nums >= 5) {
            texts.add(4 + this.index, articleComment);
            start();
        } else {
            texts.add((nums - 1) + this.index, articleComment);
            start();
        }
    }

    public void addList(List<ArticleComment> list) {
        texts.addAll(list);
    }


    /**
     * Schedules the first item after 400 ms; calls made while playing do nothing.
     */
    public void start() {

        if (isStop()) {
            setStop(false);
            handler.postDelayed(playRunnable, 400);
        }
    }

    /**
     * Animations still running end with the stop flag set, so their end listeners do not repost.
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

    public void setStart(boolean start) {
        isStart = start;
    }

    private void init() {
        random = new Random();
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


    public interface OnLoadMoreListener {
        public void loadMore();
    }


    public interface OnSupportClickListener {
        public void support(Object tag);
    }
}
