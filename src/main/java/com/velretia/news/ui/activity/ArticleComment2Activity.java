/*
 * Shows one comment thread, the head comment passed in the intent followed by its replies, and
 * lets the user answer either the head or one chosen reply. onCreate wires the list, the keyboard
 * listener and pull-to-refresh, then asks the presenter for the first page. The presenter answers
 * through the ArticleComment2View callbacks, which fill or extend the adapter and update the
 * paging state in nextUrl and hasMore. The field comment holds the thread head and comment2 the
 * reply target set by focusEdit. Each keyboard-hide event clears comment2, so a send without a
 * chosen target goes to the head.
 */
package com.velretia.news.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.velretia.news.presenter.ArticleComment2Presenter;
import com.velretia.news.ui.adapter.ArticleComment2Adapter;
import com.velretia.news.ui.views.ArticleComment2View;
import com.velretia.news.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleComment2Activity extends BaseActivity implements ArticleComment2View {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.kb)
    KeyboardLayout keyboardLayout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.text_send)
    TextView textSend;
    private ArticleComment2Adapter adapter;
    /**
     * Guards against asking for the same next page twice; the scroll listener sets it, and only
     * loadMoreResult and loadMoreError clear it.
     */
    private boolean isLoading;
    private ArticleComment2Presenter presenter;
    /**
     * Next-page URL from the last list response; when it is null or empty, loadMore sends nothing.
     */
    private String nextUrl;
    /**
     * Server paging flag; only the value 1 lets scrolling trigger loadMore.
     */
    private int hasMore;
    /**
     * Thread head, first read from the intent and then replaced on each successful getListResult;
     * while it is null, getList and refresh send no request.
     */
    private ArticleComment comment;
    /**
     * Reply target chosen through focusEdit; null means sendComment answers the thread head.
     */
    private ArticleComment comment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment2);
        presenter = new ArticleComment2Presenter(this);
        // A missing extra leaves comment null, and then neither the first load nor pull-to-refresh
        // requests anything.
        comment = (ArticleComment) getIntent().getSerializableExtra("comment");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration decroration = new SpaceItemDecoration(0.5f, "#aaaaaa");
        decroration.setNoDividerCount(2);
        decroration.setSpaceLeft(65);
        recyclerView.addItemDecoration(decroration);
        adapter = new ArticleComment2Adapter(this);
        recyclerView.setAdapter(adapter);

        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus also closes the soft keyboard, so it does not stay open over the
                // list.
                if (!hasFocus) {
                    hideKeyBorad();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int endCompletelyPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // The trigger row is itemCount-2, the second-last row, not the last; with 12 rows
                // the page loads once row 10 is the last fully visible one. The flag is raised
                // before the call, so later scroll events at the same spot do nothing.
                if (!isLoading&&hasMore == 1 && endCompletelyPosition == adapter.getItemCount()-2) {
                    isLoading=true;
                    loadMore();
                }
            }
        });

        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int stateCode) {
                switch (stateCode) {
                    case KeyboardLayout.KEYBOARD_STATE_SHOW://键盘显示
                        textSend.setVisibility(View.VISIBLE);
                        break;
                    case KeyboardLayout.KEYBOARD_STATE_HIDE://键盘隐藏
                        // Hiding resets the whole input: the text and reply target are cleared and
                        // the hint goes back to the generic one, so the next send answers the
                        // thread head.
                        edit.clearFocus();
                        edit.setText("");
                        edit.setHint("回复评论");
                        comment2=null;
                        textSend.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Only the first load shows the spinner here; pull-to-refresh shows its own.
        getList();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh uses the current comment, which after a successful load is the
                // server copy.
                if (comment != null) {
                    presenter.getList(comment.getArticleId(), comment.getId());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter with the activity; the null check covers an onCreate that ended
        // before the presenter was made.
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
        if (!TextUtils.isEmpty(nextUrl)) {
            presenter.loadMore(nextUrl);
        }
    }

    public void addMyComment(String commentId, String content) {
        ArticleComment articleComment = new ArticleComment();
        articleComment.setId(commentId);
        User user = SharePreferencesUtil.getUserInfo();
        if (user != null) {
            articleComment.setContent(content);
        }
    }

    /**
     * Reads the trimmed text, so input made only of spaces counts as empty and only shows a toast.
     */
    public void sendComment() {
        String content = edit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            SendArticleCommentReq sendArticleCommentReq = new SendArticleCommentReq();
            // With a chosen reply, article id, parent id, parent user id and top id all come from
            // comment2; otherwise they come from the thread head, so the reply attaches to it.
            if (comment2 != null) {
                sendArticleCommentReq.setArticleId(comment2.getArticleId());
                sendArticleCommentReq.setContent(content);
                sendArticleCommentReq.setPid(comment2.getId());
                sendArticleCommentReq.setPuid(comment2.getUser().getId());
                sendArticleCommentReq.setTopid(comment2.getTopId());
            } else {
                sendArticleCommentReq.setArticleId(comment.getArticleId());
                sendArticleCommentReq.setContent(content);
                sendArticleCommentReq.setPid(comment.getId());
                sendArticleCommentReq.setPuid(comment.getUser().getId());
                sendArticleCommentReq.setTopid(comment.getTopId());
            }
            presenter.sendComment(sendArticleCommentReq);
        }
    }

    public void support(String id, String commentId) {
        presenter.support(id, commentId);
    }

    /**
     * Called with the comment the user wants to answer: focuses the field, shows that user's
     * nickname in the hint, opens the keyboard and stores the target for sendComment.
     */
    public void focusEdit(ArticleComment comment) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        edit.setHint("回复  " + comment.getUser().getNickname());
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it opens the keyboard only when it is
        // currently closed.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        comment2 = comment;
    }

    public void getList() {
        if (comment != null) {
            // The spinner is switched off again in getListResult or getListError.
            swipeRefreshLayout.setRefreshing(true);
            presenter.getList(comment.getArticleId(), comment.getId());
        }
    }

    /**
     * A touch outside the focused EditText and the send button only hides the keyboard. The event
     * is consumed, so that tap does not reach the view under it.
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
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle; with no focus, or focus on another kind of view, it returns false. The
     * bounds are strict, so a touch exactly on an edge counts as outside: for a field at left 0,
     * top 1000, 720 wide and 100 high, y 1050 is inside and y 1000 is outside.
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

    @Override
    public void getListResult(ArticleCommentListResp articleCommentListResp) {
        // Error code 0 means success; any other code shows the server message. The spinner stops
        // in both cases.
        switch (articleCommentListResp.getError()) {
            case 0:
                // The paging state is taken from this response, so a refresh restarts paging from
                // the first page's nextUrl.
                hasMore = articleCommentListResp.getHasMore();
                nextUrl = articleCommentListResp.getNextUrl();
                // The thread's own comment is replaced with the server copy and shown even
                // when there are no replies.
                comment = articleCommentListResp.getComment();
                List<ArticleComment> list = articleCommentListResp.getList();
                // Row 0 is always the head comment and the replies follow in server order, so the
                // thread shows even with no replies.
                List<ArticleComment> rows = new ArrayList<>();
                rows.add(comment);
                if (list != null) {
                    rows.addAll(list);
                }
                adapter.setDatas(rows);
                break;
            default:
                Toast.makeText(this, articleCommentListResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getListError(Throwable throwable) {
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void sendCommentResult(SendCommentResp sendCommentResp) {
        switch (sendCommentResp.getError()) {
            case 0:
                // 评论成功
                edit.setText("");
                edit.clearFocus();
                getList();
                Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                addMyComment(sendCommentResp.getCommentID(), sendCommentResp.getContent());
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
    }

    @Override
    public void loadMoreResult(ArticleCommentListResp articleCommentListResp) {
        switch (articleCommentListResp.getError()) {
            case 0:
                // Paging state is updated even when the page is empty, so a final page whose
                // hasMore is not 1 stops further scroll loads.
                hasMore = articleCommentListResp.getHasMore();
                nextUrl = articleCommentListResp.getNextUrl();
                List<ArticleComment> list = articleCommentListResp.getList();
                if (list != null && !list.isEmpty()) {
                    adapter.addDatas(list);
                }
                break;
            default:
                Toast.makeText(this, articleCommentListResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared after every result, success or not, so the next scroll to the trigger row can
        // ask again.
        isLoading=false;
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        // Cleared on failure too, so scrolling can retry the same nextUrl.
        isLoading=false;
    }

}
