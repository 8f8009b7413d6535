/*
 * Lists all comments on one article, named by the intent extra "id", with paging, pull-to-refresh
 * and a box for writing comments. onCreate inflates the KeyboardLayout root itself, sets up the
 * adapter and listeners and, when the id is present, requests the first page. The presenter
 * answers through the ArticleCommentView callbacks, which fill or extend the adapter and update
 * nextUrl and hasMore. Tapping reply in the adapter stores the target in articleComment, and each
 * keyboard-hide event clears it. sendComment therefore posts a top-level comment or a reply, and a
 * successful top-level post is broadcast and inserted locally at the top.
 */
package com.velretia.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.ArticleComment;
import com.velretia.model.entity.User;
import com.velretia.model.net.request.SendArticleCommentReq;
import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;
import com.velretia.news.R;
import com.velretia.news.customview.KeyboardLayout;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.ArticleCommentPresenter;
import com.velretia.news.ui.adapter.ArticleCommentAdapter;
import com.velretia.news.ui.views.ArticleCommentView;
import com.velretia.news.util.SharePreferencesUtil;

import java.util.List;

public class ArticleCommentActivity extends BaseActivity implements ArticleCommentView {
    /**
     * Root view, kept so the keyboard state listener can be attached to it.
     */
    private KeyboardLayout mainView;
    /**
     * Article id from the intent; when it is null or empty, neither the first load nor a refresh
     * sends a request.
     */
    private String articleId;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.text_send)
    TextView textSend;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private ArticleCommentAdapter adapter;
    private ArticleCommentPresenter presenter;
    /**
     * Next-page URL from the last list response; empty means there is nothing to load.
     */
    private String nextUrl;
    /**
     * Server paging flag; only 1 lets scrolling to the last row load more.
     */
    private int hasMore;
    /**
     * Raised in loadMore just before the request and lowered at the start of loadMoreResult and
     * loadMoreError.
     */
    private boolean isLoadingMore;
    /**
     * Reply target set from the adapter's comment callback; null means the next send is a
     * top-level comment.
     */
    private ArticleComment articleComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent so the root can be cast to KeyboardLayout; the layout's root
        // element must be that type or the cast throws.
        mainView = (KeyboardLayout) LayoutInflater.from(this).inflate(R.layout.activity_article_comment, null);
        setContentView(mainView);
        articleId = getIntent().getStringExtra("id");

        adapter = new ArticleCommentAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration decroration = new SpaceItemDecoration(0.5f, "#e5e5e5");
        decroration.setSpaceLeft(60);
        recyclerView.addItemDecoration(decroration);
        recyclerView.setAdapter(adapter);

        presenter = new ArticleCommentPresenter(this);
        if (!TextUtils.isEmpty(articleId)) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.getCommentList(articleId);
        }

        // The adapter calls this when the user chooses to answer a comment: the field is focused,
        // the hint shows that user's nickname, and the keyboard is opened.
        adapter.setOnCommentClickListener(new ArticleCommentAdapter.OnCommentClickListener() {
            @Override
            public void comment(ArticleComment articleComment) {
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                edit.setHint("回复  " + articleComment.getUser().getNickname());
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it opens the keyboard only when it
                // is currently closed.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The qualified this is needed because the parameter has the same name as the
                // field.
                ArticleCommentActivity.this.articleComment = articleComment;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int endCompletelyPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Next page loads when the last item is fully visible. While it is loading,
                // further scroll events at the bottom do not send the same nextUrl again.
                if (hasMore == 1 && endCompletelyPosition == adapter.getItemCount()-1) {
                    loadMore();
                }
            }
        });

        mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int stateCode) {
                switch (stateCode) {
                    case -3://键盘显示
                        textSend.setVisibility(View.VISIBLE);
                        break;
                    case -2://键盘隐藏
                        // Hiding resets the input and sets articleComment to null, so the next
                        // send becomes a top-level comment again.
                        edit.clearFocus();
                        edit.setText("");
                        edit.setHint("来说两句");
                        articleComment = null;
                        textSend.setVisibility(View.GONE);
                        break;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for the first page again, and its response replaces the paging
                // state.
                if (!TextUtils.isEmpty(articleId)) {
                    presenter.getCommentList(articleId);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            presenter.onDestroy();
        }
    }

    @OnClick(R.id.text_send)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_send:
                sendComment();
                break;
        }
    }

    public void loadMore() {
        // An empty nextUrl leaves the flag down and sends nothing, so a response with no next page
        // ends paging.
        if (!isLoadingMore && !TextUtils.isEmpty(nextUrl)) {
            isLoadingMore = true;
            presenter.loadMore(nextUrl);
        }
    }

    /**
     * Builds a local copy of a just-sent comment from the stored user, hands it to the adapter and
     * scrolls to the top where it is shown. Without a stored user nothing is inserted. The time is
     * in whole seconds: 5,250 ms becomes 5.
     */
    public void addMyComment(String commentId, String content) {
        ArticleComment articleComment = new ArticleComment();
        articleComment.setId(commentId);
        User user = SharePreferencesUtil.getUserInfo();
        if (user != null) {
            articleComment.setContent(content);
            articleComment.setArticleId(articleId);
            articleComment.setUser(user);
            articleComment.setCreateTime(System.currentTimeMillis() / 1000);
            adapter.addMyComment(articleComment);
            recyclerView.scrollToPosition(0);
        }
    }

    public void sendComment() {
        String content = edit.getText().toString().trim();
        // Empty or all-space input just closes the keyboard, with no warning and no request.
        if (TextUtils.isEmpty(content)) {
            hideKeyBorad();
        } else {
            // A top-level comment carries only article id and content; a reply also carries the
            // target's id, its user's id and its top id.
            if (articleComment == null) {
                SendArticleCommentReq sendArticleCommentReq = new SendArticleCommentReq();
                sendArticleCommentReq.setArticleId(articleId);
                sendArticleCommentReq.setContent(content);
                presenter.sendComment(sendArticleCommentReq);
            } else {
                SendArticleCommentReq sendArticleCommentReq = new SendArticleCommentReq();
                sendArticleCommentReq.setArticleId(articleId);
                sendArticleCommentReq.setContent(content);
                sendArticleCommentReq.setPid(articleComment.getId());
                sendArticleCommentReq.setPuid(articleComment.getUser().getId());
                sendArticleCommentReq.setTopid(articleComment.getTopId());
                presenter.sendComment(sendArticleCommentReq);
            }
        }
    }

    /**
     * A tap outside the focused EditText and the send button closes the keyboard and is consumed,
     * so it does not reach the view under it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // Touches on the send button are let through, so its click still fires while the field has
        // focus.
        if (isShouldHideInput(v, ev) && !isTouchInView(textSend, ev)) {
            hideKeyBorad();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lies strictly outside its
     * window rectangle; a touch exactly on an edge counts as outside, and no focus gives false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void hideKeyBorad() {
        // Focus is cleared first, and the keyboard is then hidden through the field's window
        // token.
        edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public void support(String id, String commentId) {
        presenter.support(id, commentId);
    }

    @Override
    public void getArticleCommentListResult(ArticleCommentListResp articleCommentListResp) {
        // Error code 0 is success; any other code shows the server message, and the spinner stops
        // either way.
        switch (articleCommentListResp.getError()) {
            case 0:
                List<ArticleComment> list = articleCommentListResp.getList();
                hasMore = articleCommentListResp.getHasMore();
                nextUrl = articleCommentListResp.getNextUrl();
                // An empty first page keeps whatever rows the adapter already holds and shows a
                // toast, while the paging state is still updated.
                if (list != null && !list.isEmpty()) {
                    adapter.setDatas(list);
                } else {
                    Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(this, articleCommentListResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getArticleCommentListError(Throwable throwable) {
        Toast.makeText(this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreResult(ArticleCommentListResp articleCommentListResp) {
        // Lowered before the error code is checked, so even a failed page lets the next scroll try
        // again.
        isLoadingMore = false;
        switch (articleCommentListResp.getError()) {
            case 0:
                List<ArticleComment> list = articleCommentListResp.getList();
                hasMore = articleCommentListResp.getHasMore();
                nextUrl = articleCommentListResp.getNextUrl();
                if (list != null && !list.isEmpty()) {
                    adapter.addDatas(list);
                }
                break;
            default:
                Toast.makeText(this, articleCommentListResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        isLoadingMore = false;
        Toast.makeText(this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void supportResult(BaseResp baseResp) {
        switch (baseResp.getError()) {
            case 0:
                // 点赞成功
                presenter.addIntegral("comment_point");
                break;
            default:
                break;
        }
    }

    @Override
    public void supportError(Throwable throwable) {
        // Shows the error text itself, unlike the generic messages used elsewhere.
        Toast.makeText(this, throwable.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendCommentReuslt(SendCommentResp sendCommentResp) {
        switch (sendCommentResp.getError()) {
            case 0:
                edit.setText("");
                edit.clearFocus();
                Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                // The keyboard is closed after the text is cleared, which also fires the hide
                // handler that drops the reply target.
                hideKeyBorad();
                // A reply is shown by passing a local copy with content, user and time to
                // adapter.updateComment; no id is set on that copy.
                if (sendCommentResp.isHuifu()){
                    ArticleComment articleComment = new ArticleComment();
                    User user = SharePreferencesUtil.getUserInfo();
                    if (user != null) {
                        articleComment.setContent(sendCommentResp.getContent());
                        articleComment.setArticleId(articleId);
                        articleComment.setUser(user);
                        articleComment.setCreateTime(System.currentTimeMillis() / 1000);
                        adapter.updateComment(articleComment);
                    }
                }
                else{
                    // A top-level comment is broadcast with its id and content under
                    // news_action_comment_article_success, then inserted locally through
                    // addMyComment.
                    Intent intent=new Intent("news_action_comment_article_success");
                    intent.putExtra("commentid",sendCommentResp.getCommentID());
                    intent.putExtra("content",sendCommentResp.getContent());
                    sendBroadcast(intent);
                    addMyComment(sendCommentResp.getCommentID(), sendCommentResp.getContent());
                }

                break;
            default:
                Toast.makeText(this, sendCommentResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendCommentError(Throwable throwable) {
        Toast.makeText(this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        closeProgressDialog();
    }
}
