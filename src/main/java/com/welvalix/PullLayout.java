/*
 * A RelativeLayout that lets a RecyclerView be dragged down to refresh or up to load more, with a
 * header, the list and a footer as its first three children. dispatchTouchEvent turns finger
 * movement, damped by radio, into pullDownY or pullUpY, moves through the state constants as
 * thresholds are crossed, and calls the listener on release. onLayout shifts the children by the
 * sum of both offsets. hide() starts MyTimer, which posts to updateHandler every 5 ms to shrink
 * the offsets, parking them at the header or footer height while a refresh or load runs. The host
 * ends either one with refreshFinish or loadmoreFinish.
 */
package com.welvalix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velretia.news.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 下拉刷新，上拉加载更多，下拉过程中的回弹
 */
public class PullLayout extends RelativeLayout {
    public static final String TAG = "PullToRefreshLayout";
    // 刷新结果：成功
    public static final int SUCCEED = 0;
    // 刷新结果：失败
    public static final int FAIL = 1;
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;
    private int state = INIT;//当前状态
    private OnRefreshListener mListener;// 监听器
    /**
     * Offset of the content below its resting place; held between 0 and the view height while
     * dragging.
     */
    public float pullDownY = 0;// 手指移动的距离 正数
    /**
     * Counterpart for pulling up, held between minus the view height and 0.
     */
    private float pullUpY = 0; // 手指移动的距离 负数
    /**
     * Replaced on the first layout by the header's measured height.
     */
    private float refreshDist = 200; // 刷新的距离,即viewHead的高度 正数
    /**
     * Replaced on the first layout by the height of the footer's first child.
     */
    private float loadmoreDist = 200; // 加载更多的距离,即footView的高度
    /**
     * Pixels removed per timer tick; recomputed on each tick in updateHandler.
     */
    public float MOVE_SPEED = 3; // 回弹的速度
    private boolean isLayout = false;// 是否绘制完毕
    /**
     * Set when the user drags during a refresh or load, which keeps updateHandler from parking the
     * offset; cleared on release past a threshold.
     */
    private boolean isTouch = false; // 是否按下
    /**
     * Divides finger movement: 2 at rest, growing with the offset.
     */
    private float radio = 2;// 阻尼系数
    //底部加载的ui
    private View pullUpView, loadStateImageView, loadingView;
    private TextView loadStateTextView;
    private MyTimer timer;//回弹时候的timer
    //顶部刷新的ui
    private RelativeLayout refreshView;
    private ImageView imageTopic;
    private View viewImageTop;
    private RecyclerView pullableView;
    //底部更多加载的ui
    private View loadmoreView;
    private float downY, lastY;
    /**
     * When an offset crosses back past 0, its direction is switched off and the other one on, so
     * the same drag carries on the other way. ACTION_DOWN restores both.
     */
    private boolean canPullDown = true, canPullUp = true;//当前是否可以下拉和上拉
    /**
     * 0 normally; -1 after a second finger goes down or up, so the next move leaves the offsets
     * alone.
     */
    private int mEvents;

    public PullLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置下拉刷新和上拉加载的监听器
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private void initView(Context context) {
        // updateHandler already exists here, because field initializers run before the constructor
        // body.
        timer = new MyTimer(updateHandler);
    }

    private void hide() {
        // Ticks every 5 ms starting now, replacing any spring-back already running.
        timer.schedule(5);
    }

    // 刷新操作完毕时需要回调的函数
    public void refreshFinish(int refreshResult) {
        // Every result value, failure included, ends the same way: one second later the state
        // becomes DONE and the header springs back. The delayed Handler binds to the calling
        // thread's looper, so callers need one, such as the UI thread.
        switch (refreshResult) {
            case SUCCEED:
            default:
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        changeState(DONE);
                        hide();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
                break;
        }
    }

    // 加载操作完毕时需要回调的函数
    public void loadmoreFinish(int refreshResult) {
        // Stops the footer's loading indicator and shows a success or failure text, then springs
        // back one second later like refreshFinish.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        switch (refreshResult) {
            case SUCCEED:
                loadStateTextView.setText("load success");
                break;
            case FAIL:
            default:
                loadStateTextView.setText("load_failed");
                break;
        }

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                changeState(DONE);
                hide();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 修改状态
     *
     * @param to
     */
    private void changeState(int to) {
        // Only INIT, RELEASE_TO_LOAD and LOADING change footer views; other states are just
        // stored. The footer views come from the first onLayout, so this must not run before it.
        state = to;
        switch (state) {
            case INIT:
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText("pullup_to_load");
                pullUpView.clearAnimation();
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText("release_to_load");
                break;
            case LOADING:
                pullUpView.clearAnimation();
                loadStateTextView.setText("loading");
                break;
            default:
                break;
        }
    }

    // 恢复为可以下拉和上拉
    private void releasePull() {
        canPullDown = true;
        canPullUp = true;
    }

    /**
     * 是否可以下拉，RecyclerView对应的LayoutManager必须为LinearLayoutManager
     * 滑动到第一条
     *
     * @return
     */
    public boolean canPullDown() {
        boolean result;
        // Without a layout manager the list counts as being at its top. Otherwise the manager must
        // be a LinearLayoutManager, and either item 0 is fully visible or the list is empty.
        RecyclerView.LayoutManager layoutManager = pullableView.getLayoutManager();
        if (layoutManager == null) {
            result = true;
        } else {
            int firstItem = ((LinearLayoutManager) pullableView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            result = firstItem == 0 || layoutManager.getItemCount() == 0;
        }
        return result;
    }

    /**
     * 是否可以上拉，RecyclerView对应的LayoutManager必须为LinearLayoutManager
     * 滑动到最后一条
     *
     * @return
     */
    public boolean canPullUp() {
        // True with no layout manager. With an empty list, the last visible position and count - 1
        // are both -1 (RecyclerView.NO_POSITION), so it is true as well.
        boolean result = true;
        RecyclerView.LayoutManager layoutManager = pullableView.getLayoutManager();
        if (layoutManager != null) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int lastItem = manager.findLastCompletelyVisibleItemPosition();
            result = lastItem == manager.getItemCount() - 1;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any spring-back and re-enables both directions.
                downY = ev.getY();
                lastY = downY;
                timer.cancel();
                mEvents = 0;
                releasePull();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 过滤多点触碰
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEvents == 0) {
                    // Pulling down comes first: it is allowed when the list is at its top, that
                    // direction is enabled and no load runs. Otherwise pulling up is tried under
                    // the matching rules, and if neither applies both directions are re-enabled.
                    if (canPullDown() && canPullDown && state != LOADING) {
                        // Example: at rest radio is 2, so a 100 px finger move adds 50 px.
                        pullDownY = pullDownY + (ev.getY() - lastY) / radio;
                        if (pullDownY < 0) {
                            pullDownY = 0;
                            canPullDown = false;
                            canPullUp = true;
                        }
                        if (pullDownY > getMeasuredHeight())
                            pullDownY = getMeasuredHeight();
                        if (state == REFRESHING) {
                            // 正在刷新的时候触摸移动
                            isTouch = true;
                        }
                    } else if (canPullUp() && canPullUp && state != REFRESHING) {
                        pullUpY = pullUpY + (ev.getY() - lastY) / radio;
                        if (pullUpY > 0) {
                            pullUpY = 0;
                            canPullDown = true;
                            canPullUp = false;
                        }
                        if (pullUpY < -getMeasuredHeight())
                            pullUpY = -getMeasuredHeight();
                        if (state == LOADING)
                            isTouch = true;
                    } else
                        releasePull();
                } else
                    mEvents = 0;
                // lastY is updated even after a skipped move, so a finger change is not read as
                // one big jump. The radio set next is 2 + 2·tan(π/2·d/H), with d the total offset
                // and H the view height: 2 at d = 0, 4 at d = H/2, growing without bound as d
                // nears H.
                lastY = ev.getY();
                // 根据下拉距离改变比例
                radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
                requestLayout();

                if (pullDownY <= refreshDist && state == RELEASE_TO_REFRESH) {
                    // 如果下拉距离没达到刷新的距离且当前状态是释放刷新，改变状态为初始状态
                    changeState(INIT);
                }
                // Passing refreshDist while idle arms a refresh; dropping back below it (the check
                // above) disarms it.
                if (pullDownY >= refreshDist && state == INIT) {
                    changeState(RELEASE_TO_REFRESH);
                }
                if (-pullUpY <= loadmoreDist && state == RELEASE_TO_LOAD) {
                    // 如果上拉距离没达到加载的距离且当前状态是释放加载，改变状态为初始状态
                    changeState(INIT);
                }
                // 如果上拉距离达到加载的距离且当前状态是初始状态，改变状态为释放加载
                if (-pullUpY >= loadmoreDist && state == INIT) {
                    changeState(RELEASE_TO_LOAD);
                }
                // 下面是判断onTouch事件是否该跟viewGroup走
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // 防止下拉过程中误触发长按事件和点击事件
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing past either threshold ends the touch hold, so updateHandler can park
                // the offset at the header or footer height.
                if (pullDownY > refreshDist || -pullUpY > loadmoreDist)
                    // 正在刷新时往下拉释放后下拉刷新那个布局还在
                    isTouch = false;
                // An armed state becomes REFRESHING or LOADING and the listener is told; either
                // way hide() starts the spring-back.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    // 刷新操作
                    if (mListener != null)
                        mListener.onRefresh(this);
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    // 加载操作
                    if (mListener != null)
                        mListener.onLoadMore(this);
                }
                hide();
            default:
                break;
        }
        // Children still get every event, possibly changed to ACTION_CANCEL. Returning true keeps
        // this view receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Finds the footer's views by id; called once from the first onLayout, after loadmoreView is
     * known.
     */
    private void initView() {
        pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
        loadingView = loadmoreView.findViewById(R.id.loading_icon);
        loadStateImageView = loadmoreView.findViewById(R.id.loadstate_iv);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On the first layout the children are taken by position: 0 is the header, with an image
        // at 0 and a view at 1; 1 must be a RecyclerView; 2 is the footer. The pull thresholds
        // come from their measured heights.
        if (!isLayout) {
            // 这里是第一次进来的时候做一些初始化
            refreshView = (RelativeLayout) getChildAt(0);
            imageTopic = (ImageView) refreshView.getChildAt(0);
            viewImageTop = (View) refreshView.getChildAt(1);
            pullableView = (RecyclerView) getChildAt(1);
            loadmoreView = getChildAt(2);
            isLayout = true;
            initView();
            refreshDist = ((RelativeLayout) refreshView).getMeasuredHeight();
            loadmoreDist = ((ViewGroup) loadmoreView).getChildAt(0)
                    .getMeasuredHeight();
        }
        // 改变子控件的布局，这里直接用(pullDownY + pullUpY)作为偏移量，这样就可以不对当前状态作区分
        refreshView.layout(0, 0, refreshView.getMeasuredWidth(), (int) (pullDownY + pullUpY)
                + refreshView.getMeasuredHeight());
        imageTopic.layout(0, 0, imageTopic.getMeasuredWidth(), (int) (pullDownY + pullUpY)
                + imageTopic.getMeasuredHeight());
        viewImageTop.layout(0, 0, viewImageTop.getMeasuredWidth(), (int) (pullDownY + pullUpY)
                + viewImageTop.getMeasuredHeight());

        // Example: with pullDownY 150 and pullUpY 0, the list's top sits at 150, the header and
        // its two children grow by 150 down from top 0, and the footer follows the list's bottom.
        pullableView.layout(0, (int) (pullDownY + pullUpY), pullableView.getMeasuredWidth(),
                (int) (pullDownY + pullUpY) + pullableView.getMeasuredHeight());

        loadmoreView.layout(0, (int) (pullDownY + pullUpY) + pullableView.getMeasuredHeight(),
                loadmoreView.getMeasuredWidth(), (int) (pullDownY + pullUpY)
                        + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }

    /**
     * 定时器
     */
    Handler updateHandler = new Handler() {
        // Runs on the thread that built the view, once for each MyTask tick. The step is 3 +
        // 5·tan(π/2·d/H): 3 px at rest and 8 px at d = H/2, so a far pull returns faster.
        @Override
        public void handleMessage(Message msg) {
            // 回弹速度随下拉距离移动
            MOVE_SPEED = (float) (3 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                    * (pullDownY + Math.abs(pullUpY))));
            // While no touch holds it, a refresh or load stops at the header or footer height and
            // the timer is cancelled.
            if (!isTouch) {
                // 正在刷新，且没有往上推的话则悬停，显示"正在刷新..."
                if (state == REFRESHING && pullDownY <= refreshDist) {
                    pullDownY = refreshDist;
                    timer.cancel();
                } else if (state == LOADING && -pullUpY <= loadmoreDist) {
                    pullUpY = -loadmoreDist;
                    timer.cancel();
                }
            }
            // Only one offset shrinks per tick, pullDownY first.
            if (pullDownY > 0)
                pullDownY -= MOVE_SPEED;
            else if (pullUpY < 0)
                pullUpY += MOVE_SPEED;
            // Overshooting 0 ends the spring-back; the state returns to INIT unless a refresh or
            // load is still running.
            if (pullDownY < 0) {
                // 已完成回弹
                pullDownY = 0;
                // 隐藏下拉刷新的布局
                if (state != REFRESHING && state != LOADING)
                    changeState(INIT);
                timer.cancel();
            }
            if (pullUpY > 0) {
                // 已完成回弹
                pullUpY = 0;
                pullUpView.clearAnimation();
                // 隐藏上拉加载的布局
                if (state != REFRESHING && state != LOADING)
                    changeState(INIT);
                timer.cancel();
            }
            // 刷新布局,会自动调用onLayout
            requestLayout();
        }
    };

    /**
     * 自定义定时器
     */
    class MyTimer {
        private Handler handler;
        private Timer timer;
        private MyTask mTask;

        public MyTimer(Handler handler) {
            this.handler = handler;
            timer = new Timer();
        }

        /**
         * Cancels the current task first, so only one task posts ticks at a time. The first tick
         * is immediate, then one every period ms, all on the single Timer thread.
         */
        public void schedule(long period) {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            mTask = new MyTask(handler);
            timer.schedule(mTask, 0, period);
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
        }

        class MyTask extends TimerTask {
            private Handler handler;

            public MyTask(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                // Posting from the Timer thread moves the work onto the handler's thread, where
                // views may be touched.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * 刷新加载回调接口
     */
    public interface OnRefreshListener {
        /**
         * Called on release in RELEASE_TO_REFRESH; the header stays parked until refreshFinish is
         * called.
         */
        public void onRefresh(PullLayout pullToRefreshLayout);

        /**
         * Called on release in RELEASE_TO_LOAD; the footer stays parked until loadmoreFinish is
         * called.
         */
        public void onLoadMore(PullLayout pullToRefreshLayout);
    }
}
