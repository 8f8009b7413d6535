/*
 * Plays one video named by intent extras and shows that article's comments under it, letting the
 * user post comments, replies and danmaku lines. onCreate reads the extras, creates the presenter,
 * sets up the comment list and then the player. The player's danmaku-ready callback starts the
 * first comment fetch, whose result fills both the list and the player's danmaku. The presenter
 * answers through the ArticleCommentView callbacks here. Paging state (hasMore, nextUrl,
 * loadingMore) and the reply target (articleComment) are shared by the scroll, send and
 * layout-change handlers.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.ArticleComment;
import com.velretia.model.entity.User;
import com.velretia.model.net.request.SendArticleCommentReq;
import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;
import com.velretia.news.R;
import com.velretia.news.customview.KeyboardLayout;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.customview.VideoPlayView;
import com.velretia.news.presenter.ArticleCommentPresenter;
import com.velretia.news.ui.adapter.ArticleCommentAdapter;
import com.velretia.news.ui.views.ArticleCommentView;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.video.NiceVideoPlayer;
import com.velretia.video.NiceVideoPlayerManager;
import com.velretia.video.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

public class Video2Activity extends BaseActivity implements VideoPlayView.MediaPlayerImpl, ArticleCommentView, View.OnLayoutChangeListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.nice_video_player)
    NiceVideoPlayer mNiceVideoPlayer;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.mainView)
    KeyboardLayout mainView;
    @BindView(R.id.text_send)
    TextView textSend;
    private ArticleCommentPresenter presenter;
    private ArticleCommentAdapter adapter;
    private String url;
    private String articleId;
    /**
     * Next-page address. It and hasMore are overwritten by every successful first-page or
     * load-more response, even one with an empty list.
     */
    private String nextUrl;
    /**
     * Paging runs only while this equals 1.
     */
    private int hasMore;
    /**
     * Comment being replied to. A list item's reply tap sets it and a keyboard close clears it in
     * onLayoutChange. While it is non-null, sendComment sends a reply instead of a top-level
     * comment.
     */
    private ArticleComment articleComment;
    private String imageUrl;
    private String title;
    /**
     * Offset from the currentProgress extra, 0 when absent, applied with seekTo right after start.
     */
    private long currentPosition;
    private View rootView;
    /**
     * Guards loadMoreComment against overlapping page requests. It is reset in both loadMoreResult
     * and loadMoreError, so a failed page does not block later paging.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video2);
        // Root view whose layout changes onLayoutChange watches to tell when the soft keyboard
        // opens or closes.
        rootView = findViewById(R.id.activity_video2);
        url = getIntent().getStringExtra("url");
        imageUrl = getIntent().getStringExtra("imageurl");
        articleId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        currentPosition = getIntent().getLongExtra("currentProgress", 0);
        // The presenter must exist before initComment and init, because the listeners they install
        // call it.
        presenter = new ArticleCommentPresenter(this);
        initComment();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume rather than onCreate, so layout-change tracking begins once the
        // activity is in the foreground.
        rootView.addOnLayoutChangeListener(this);
    }

    private void init() {
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        mNiceVideoPlayer.setPlayerType(111);
        mNiceVideoPlayer.setUp(url, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        // Kept so hideKeyBorad can clear focus from the controller's danmaku input as well as the
        // comment box.
        editDanmu = controller.getEditDanmu();
        controller.setOnPlayerStateChangeListener(new TxVideoPlayerController.OnPlayerStateChangeListener() {
            @Override
            public void fullScreen() {

            }

            @Override
            public void normal() {

            }
        });
        // Danmaku text typed in the controller is posted as a top-level comment on this article,
        // with no parent ids. Focus then moves to the main layout, away from the danmaku field.
        controller.setOnSendDanmuListener(new TxVideoPlayerController.OnSendDanmuListener() {
            @Override
            public void send(String content) {
                SendArticleCommentReq sendArticleCommentReq = new SendArticleCommentReq();
                sendArticleCommentReq.setArticleId(articleId);
                sendArticleCommentReq.setContent(content);
                presenter.sendComment(sendArticleCommentReq);
                EditText editText = mNiceVideoPlayer.getEditDanmu();
                if (editText != null && mainView != null) {
                    mainView.requestFocus();
                }
            }
        });
        controller.setTitle(title);
        Picasso.with(this).load(imageUrl).into(controller.imageView());
        mNiceVideoPlayer.setController(controller);
        // Playback starts first and then jumps to the saved offset.
        mNiceVideoPlayer.start();
        mNiceVideoPlayer.seekTo(currentPosition);
        // The first comment fetch waits until the danmaku layer is ready, because its results are
        // also pushed into the player as danmaku. The work is posted with runOnUiThread before
        // touching views, and the spinner is switched on by hand since no pull gesture started it.
        mNiceVideoPlayer.setOnDanmakuPreparedListener(new NiceVideoPlayer.OnDanmakuPreparedListener() {
            @Override
            public void prepared() {
                if (!TextUtils.isEmpty(articleId)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            presenter.getCommentList(articleId);
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the player manager handles the back press it returns true, and the activity stays
        // open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Pausing on stop and resuming in onRestart keep playback in step with visibility.
        NiceVideoPlayerManager.instance().pauseNiceVideoPlayer();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NiceVideoPlayerManager.instance().restartNiceVideoPlayer();
        super.onRestart();
    }


    private void initComment() {
        adapter = new ArticleCommentAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Thin #e5e5e5 dividers, inset 60 on the left.
        SpaceItemDecoration decroration = new SpaceItemDecoration(0.5f, "#e5e5e5");
        decroration.setSpaceLeft(60);
        recyclerView.addItemDecoration(decroration);
        recyclerView.setAdapter(adapter);
        // A reply tap focuses the comment box and puts the author's nickname in the hint. It
        // toggles the soft keyboard and stores the tapped comment as the reply target for
        // sendComment.
        adapter.setOnCommentClickListener(new ArticleCommentAdapter.OnCommentClickListener() {
            @Override
            public void comment(ArticleComment articleComment) {
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                edit.setHint("回复  " + articleComment.getUser().getNickname());
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                Video2Activity.this.articleComment = articleComment;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int endCompletelyPosition = manager.findLastCompletelyVisibleItemPosition();

                // Pages only while the server reported hasMore == 1 and the last item is fully
                // visible. Repeated scroll events at the bottom can call loadMoreComment more than
                // once, but it requests only one page at a time.
                if (hasMore == 1 && endCompletelyPosition == adapter.getItemCount() - 1) {
                    loadMoreComment();
                }
            }
        });
        // Keyboard state changes are only logged; send-button visibility is driven by
        // onLayoutChange.
        mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                Log.i("http", "setOnkbdStateListener state = " + state);
            }
        });
        // Pull-to-refresh re-requests the first page, which replaces the list through setDatas.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(articleId)) {
                    presenter.getCommentList(articleId);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is released after the activity's own teardown, then the presenter is
        // detached.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @OnClick(R.id.text_send)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_send:
                //发送评论
                sendComment();
                break;
        }
    }

    /**
     * Requests the next page only when no page is in flight and nextUrl is non-empty. For example,
     * hasMore == 1 with an empty nextUrl requests nothing.
     */
    public void loadMoreComment() {
        if (!loadingMore && !TextUtils.isEmpty(nextUrl)) {
            loadingMore = true;
            presenter.loadMore(nextUrl);
        }
    }

    /**
     * Builds a local copy of a just-posted comment using the server's id and shows it without
     * refetching. Nothing is added when no user is stored. The create time is in seconds, so
     * 12,345 ms becomes 12.
     */
    public void addMyComment(String id, String content) {
        ArticleComment articleComment = new ArticleComment();
        articleComment.setId(id);
        User myuser = SharePreferencesUtil.getUserInfo();
        if (myuser != null) {
            articleComment.setContent(content);
            articleComment.setArticleId(articleId);
            articleComment.setUser(myuser);
            articleComment.setCreateTime(System.currentTimeMillis() / 1000);
            adapter.addMyComment(articleComment);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Input is trimmed first, so "   " counts as empty; it shows a toast and closes the keyboard.
     * A reply also carries pid (target comment id), puid (its author's id) and topid (the target's
     * top id).
     */
    public void sendComment() {
        String inputContent = edit.getText().toString().trim();
        if (TextUtils.isEmpty(inputContent)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            hideKeyBorad();
        } else {
            if (articleComment == null) {
                SendArticleCommentReq sendArticleCommentReq = new SendArticleCommentReq();
                sendArticleCommentReq.setArticleId(articleId);
                sendArticleCommentReq.setContent(inputContent);
                presenter.sendComment(sendArticleCommentReq);
            } else {
                SendArticleCommentReq sendArticleCommentReq = new SendArticleCommentReq();
                sendArticleCommentReq.setArticleId(articleId);
                sendArticleCommentReq.setContent(inputContent);
                sendArticleCommentReq.setPid(articleComment.getId());
                sendArticleCommentReq.setPuid(articleComment.getUser().getId());
                sendArticleCommentReq.setTopid(articleComment.getTopId());
                presenter.sendComment(sendArticleCommentReq);
            }
        }
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its on-screen rectangle.
     * The comparisons are strict, so with left 0 and width 200 a touch at x = 200 counts as
     * outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    @Override
    public void hideKeyBorad() {
        // Both the comment box and the danmaku input lose focus before the soft keyboard is hidden
        // for each window token.
        if (editDanmu != null) {
            editDanmu.clearFocus();
        }
        edit.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(editDanmu.getWindowToken(), 0);
    }

    /**
     * Forwards a like on a comment; the outcome arrives in supportResult or supportError.
     */
    public void support(String articleId, String commentId) {
        presenter.support(articleId, commentId);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onExpend() {
        //设置横屏
        Log.i("http", "onExpend");
        // Full-screen mode forces landscape, hides the status bar through FLAG_FULLSCREEN and
        // hides the action bar. onShrik reverses each step.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideActionBar();

    }

    @Override
    public void onShrik() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //清除全屏参数
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().show();
    }

    /**
     * Danmaku input from the player controller, assigned in init.
     */
    private EditText editDanmu;

    /**
     * Error 0 means success. A non-empty list replaces the adapter data, and each comment's text
     * goes to the player as danmaku with its index. For example, a 3-item page adds danmaku 0, 1
     * and 2. An empty list shows a toast but still updates the paging values. The spinner stops
     * after every response.
     */
    @Override
    public void getArticleCommentListResult(ArticleCommentListResp articleCommentListResp) {
        switch (articleCommentListResp.getError()) {
            case 0:
                List<ArticleComment> list = articleCommentListResp.getList();
                hasMore = articleCommentListResp.getHasMore();
                nextUrl = articleCommentListResp.getNextUrl();
                if (list != null && !list.isEmpty()) {
                    adapter.setDatas(list);
                    List<String> danmus = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ArticleComment articleComment = list.get(i);
                        String content = articleComment.getContent();
                        danmus.add(content);
                        mNiceVideoPlayer.addDanmaku(content, i);
                    }

                } else {
                    Toast.makeText(Video2Activity.this, "没有评论", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(Video2Activity.this, articleCommentListResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getArticleCommentListError(Throwable e) {
        Toast.makeText(Video2Activity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * loadingMore is cleared first so any outcome allows the next page. Appended pages go only to
     * the list; addDanmaku is called only for the first page.
     */
    @Override
    public void loadMoreResult(ArticleCommentListResp articleCommentListResp) {
        loadingMore = false;
        switch (articleCommentListResp.getError()) {
            case 0:
                List<ArticleComment> list = articleCommentListResp.getList();
                hasMore = articleCommentListResp.getHasMore();
                nextUrl = articleCommentListResp.getNextUrl();
                if (list != null && !list.isEmpty()) {
                    adapter.addDatas(list);
                    List<String> danmus = new ArrayList<>();
                    for (ArticleComment articleComment : list) {
                        String content = articleComment.getContent();
                        danmus.add(content);
                    }

                }
                break;
            default:
                Toast.makeText(Video2Activity.this, articleCommentListResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void loadMoreError(Throwable e) {
        loadingMore = false;
        Toast.makeText(Video2Activity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void supportResult(BaseResp baseResp) {
        switch (baseResp.getError()) {
            case 0:
                // A successful like also asks the presenter to add points under the
                // "comment_point" key.
                presenter.addIntegral("comment_point");
                break;
        }
    }

    @Override
    public void supportError(Throwable e) {
        Toast.makeText(Video2Activity.this, e.toString(), Toast.LENGTH_SHORT).show();
    }


    /**
     * On success the input is cleared and the keyboard hidden. A reply (isHuifu) is passed to
     * adapter.updateComment as a local comment. A top-level comment is broadcast with its id and
     * content under "news_action_comment_article_success" for receivers outside this screen, then
     * added to the list through addMyComment. Any other error code shows the server message.
     */
    @Override
    public void sendCommentReuslt(SendCommentResp sendCommentResp) {
        switch (sendCommentResp.getError()) {
            case 0:
                edit.setText("");
                edit.clearFocus();
                Toast.makeText(Video2Activity.this, "评论成功", Toast.LENGTH_SHORT).show();
                hideKeyBorad();
                if (sendCommentResp.isHuifu()) {
                    ArticleComment articleComment = new ArticleComment();
                    User myuser = SharePreferencesUtil.getUserInfo();
                    if (myuser != null) {
                        articleComment.setContent(sendCommentResp.getContent());
                        articleComment.setArticleId(articleId);
                        articleComment.setUser(myuser);
                        articleComment.setCreateTime(System.currentTimeMillis() / 1000);
                        adapter.updateComment(articleComment);
                    }
                } else {
                    Intent intent = new Intent("news_action_comment_article_success");
                    intent.putExtra("commentid", sendCommentResp.getCommentID());
                    intent.putExtra("content", sendCommentResp.getContent());
                    sendBroadcast(intent);
                    addMyComment(sendCommentResp.getCommentID(), sendCommentResp.getContent());
                }
                break;
            default:
                Toast.makeText(Video2Activity.this, sendCommentResp.getMsg(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void sendCommentError(Throwable e) {
        Toast.makeText(Video2Activity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        closeProgressDialog();
    }

    /**
     * The root's bottom edge moving up by more than 100 px means the keyboard opened, so the send
     * button appears. For example, oldBottom 1920 and bottom 1100 differ by 820. A move down by
     * more than 100 px means it closed, which resets the input and hint, drops the reply target,
     * hides send and clears the danmaku text. Zero bottoms and smaller shifts are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //这里监听着键盘的弹起和关闭，来显示和隐藏发送按钮
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > 100)) {
            textSend.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > 100)) {
            edit.clearFocus();
            edit.setText("");
            edit.setHint("来说两句");
            this.articleComment = null;
            textSend.setVisibility(View.GONE);
            EditText editText = mNiceVideoPlayer.getEditDanmu();
            if (editText != null) {
                editText.setText("");
                mainView.requestFocus();
            }
        }
    }
}
