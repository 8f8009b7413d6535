/*
 * Plays a barrage of comments with avatar and support count, from either an ArticleComment list
 * (type 1) or a TopicComment list (type 2). The setters choose the type, and getSize() reads the
 * matching list. start() posts playRunnable; each run builds an item for the comment at index,
 * stacks it in one of three rows counted up from the bottom, slides it right to left over 8
 * seconds and reposts itself every 500 ms until the pass ends. The last item's removal restarts
 * the pass after 3 seconds. Touching an item shows a bubble and records one support for its
 * comment through the support listener.
 */
package com.velretia.news.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.ArticleComment;
import com.velretia.model.entity.TopicComment;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.customview.zan.SurfaceBubble;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends FrameLayout {

    private Random random;
    private int[] colors = {Color.parseColor("#e51c23"), Color.parseColor("#e91e63"),
            Color.parseColor("#9c27b0"), Color.parseColor("#673ab7"),
            Color.parseColor("#3f51b5"), Color.parseColor("#5677fc"),
            Color.parseColor("#ffc107"), Color.parseColor("#009688"),
            Color.parseColor("#259b24")};
    private TextView tv_tag;
    private List<ArticleComment> texts = new ArrayList<ArticleComment>();
    private List<TopicComment> textsTopic = new ArrayList<TopicComment>();
    private SurfaceBubble bubbleLayout;


    /**
     * Starts true; start() only posts while it is true, so repeated calls never queue the runnable
     * twice, and stop() sets it again.
     */
    private boolean stop = true;
    /**
     * Next position in whichever list type selects; both lists share it, so switching type keeps
     * the old position until the runnable wraps it.
     */
    private int index = 0;
    private Handler handler = new Handler();
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // An unset type makes getSize() return 0, so playback stops here until a list is set
            // and start() is called.
            if (getSize() > 0) {

                if (isStop()) {
                    index = 0;
                    setStart(false);
                    return;
                }
                if (index >= getSize()) {
                    index = 0;
                }
                final View tem = View.inflate(getContext(), R.layout.item_barrage, null);

                ImageView image = (ImageView) tem.findViewById(R.id.image);
                TextView textView = (TextView) tem.findViewById(R.id.text);
                final TextView textSupport = (TextView) tem.findViewById(R.id.text_support);
                // Both branches fill the same layout; only the entity class and its getters
                // differ.
                if (type == 1) {
                    final String content = texts.get(index).getContent();
                    String imageUrl = texts.get(index).getUser().getPortrait_url();
                    // Avatars load through Picasso at 25 x 25 px; an empty or null URL shows the
                    // default header icon instead.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Picasso.with(getContext()).load(imageUrl).resize(25, 25).into(image);
                    } else {
                        image.setImageResource(R.mipmap.icon_header_default);
                    }
                    textView.setText(texts.get(index).getContent());
                    // A positive count is shown and marks the support label selected; zero shows
                    // an empty label.
                    int count = texts.get(index).getSupportCount();
                    if (count > 0) {
                        textSupport.setText(count + "");
                        textSupport.setSelected(true);
                    } else {
                        textSupport.setText("");
                        textSupport.setSelected(false);
                    }
                } else if (type == 2) {
                    final String content = textsTopic.get(index).getContent();
                    String imageUrl = textsTopic.get(index).getPortrait_url();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Picasso.with(getContext()).load(imageUrl).resize(25, 25).into(image);
                    } else {
                        image.setImageResource(R.mipmap.icon_header_default);
                    }
                    textView.setText(textsTopic.get(index).getContent());
                    int count = textsTopic.get(index).getSupport();
                    if (count > 0) {
                        textSupport.setText(count + "");
                        textSupport.setSelected(true);
                    } else {
                        textSupport.setText("");
                        textSupport.setSelected(false);
                    }
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                tem.setLayoutParams(params);
                int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                tem.measure(spec, spec);
                final int itemWidth = tem.getMeasuredWidth();
                addView(tem);
                final int itemHeight = tem.getMeasuredHeight();
                // Rows are counted up from the bottom, 1.5 item heights apart: with a 600 px view
                // and 40 px items the step is 60, so index 0, 1 and 2 sit at 540, 480 and 420.
                float y = getMeasuredHeight() - (index % 3 + 1) * (itemHeight / 2 + itemHeight);
                tem.setY(y);
                // The tag carries the comment entity that the touch handler reads.
                tem.setTag(type == 1 ? texts.get(index) : textsTopic.get(index));
                //改变view的宽度，因为需要的是包裹内容
                LayoutParams params2 = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                tem.setLayoutParams(params2);
                final int distance = (int) tem.getY();
                ObjectAnimator animator;
                tem.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The bubble is placed at the touch's screen coordinates, raised
                                // by three item heights.
                                if (bubbleLayout != null) {
                                    bubbleLayout.addBubble((int) event.getRawX(), (int) event.getRawY() - (3 * itemHeight));
                                }
                                if (onSupportClickListener != null) {
                                    if (v.getTag() instanceof ArticleComment) {
                                        // The tag holds the comment shown when the item was
                                        // created, so it still points to the right entry after
                                        // index moves on or the list changes.
                                        final ArticleComment entity = (ArticleComment) v.getTag();
                                        // Support is recorded once per comment: the flag is set
                                        // before the listener runs, then the count is raised
                                        // locally, so a count of 3 shows as a selected 4.
                                        boolean isSupport = entity.isSupport();
                                        if (!isSupport) {
                                            entity.setSupport(true);
                                            onSupportClickListener.support(entity);
                                            int supportCount = entity.getSupportCount() + 1;
                                            entity.setSupportCount(supportCount);
                                            textSupport.setText(supportCount + "");
                                            textSupport.setSelected(true);
                                        }
                                    } else if (v.getTag() instanceof TopicComment) {
                                        final TopicComment entity = (TopicComment) v.getTag();
                                        // Topic comments mark support by user_support equal to 1;
                                        // here the count and the flag change before the listener
                                        // is told.
                                        int supportCount = entity.getUser_support();
                                        if (supportCount != 1) {
                                            int support = entity.getSupport() + 1;
                                            entity.setSupport(support);
                                            entity.setUser_support(1);
                                            textSupport.setText(support + "");
                                            onSupportClickListener.support(entity);
                                            textSupport.setSelected(true);
                                        }
                                    }
                                }


                                break;
                            default:
                                break;
                        }
                        // Returning false lets the view's own touch handling run, and the click
                        // listener below makes that handling consume the gesture.
                        return false;
                    }
                });
                // An empty click listener makes the item clickable, so touches on it are not
                // passed to views underneath.
                tem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

                // The item travels from CustomApplication.sWidth to minus its own width over 8
                // seconds, fully past the left edge before it is removed.
                animator = ObjectAnimator.ofFloat(tem, "translationX", CustomApplication.sWidth, -itemWidth);
                animator.setDuration(8000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(tem);
                        // Only the removal that leaves no items reposts, so the next pass starts 3
                        // seconds after the view empties unless stopped.
                        if (getChildCount() == 0 && !isStop()) {
                            handler.postDelayed(playRunnable, 3 * 1000);
                        }

                    }
                });
                animator.start();
                index++;
                // End of list: nothing is reposted here; the next pass comes from onAnimationEnd.
                if (index >= getSize()) {
                    index = 0;
                    setStart(false);
                } else {
                    // With 20 comments, after index 14 is shown index is 15, five remain and
                    // loadMore() is called, once per pass.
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
    private int type;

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

    public BarrageView(Context context) {
        super(context);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replaces the article comments and switches to type 1 without resetting index or starting
     * playback.
     */
    public void setList(List<ArticleComment> list) {
        if (!texts.isEmpty()) {
            texts.clear();
        }
        type = 1;
        texts.addAll(list);
    }

    /**
     * Switches to article comments, then inserts the new one near the front of the upcoming ones:
     * with 10 comments and index 3 it goes to position 7, after four others; with index 8 it goes
     * to position 9, before the last; with none left it is appended. start() then resumes playback
     * if stopped.
     */
    public void addArticleComment(ArticleComment articleComment) {
        type = 1;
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

    /**
     * Appends without changing type, so these comments only play once type is 1.
     */
    public void addList(List<ArticleComment> list) {
        texts.addAll(list);
    }

    /**
     * Replaces the topic comments and switches to type 2; index is kept and is wrapped later if it
     * is too large.
     */
    public void setTopicList(List<TopicComment> list) {
        if (!textsTopic.isEmpty()) {
            textsTopic.clear();
        }
        type = 2;
        textsTopic.addAll(list);
    }

    public void addTopicList(List<TopicComment> list) {
        textsTopic.addAll(list);
    }

    /**
     * The first item appears 400 ms after playback starts.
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

    /**
     * Type 0, the value before any list is set, counts as empty.
     */
    private int getSize() {
        if (type == 1) {
            return texts.size();
        } else if (type == 2) {
            return textsTopic.size();
        }
        return 0;
    }


    public interface OnLoadMoreListener {
        public void loadMore();
    }


    public interface OnSupportClickListener {
        /**
         * Receives the ArticleComment or TopicComment after its support flag has been set.
         */
        public void support(Object tag);
    }
}
