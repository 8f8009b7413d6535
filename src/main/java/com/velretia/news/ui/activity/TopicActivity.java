/*
 * Shows one topic: a header image, a comment list and a barrage of scrolling comments, with
 * posting, liking and sharing. onCreate wires the views and, after a short delay, asks
 * TopicCommentPresenter for the first page. The presenter answers through the TopicView callbacks
 * below, which fill TopicAdapter and BarrageView and store the paging state (hasNext, nextUrl) and
 * the topic detail. Scrolling to the bottom requests the next page from nextUrl, with hasNext
 * gating it. Sharing reads detail, so it does nothing until a first-page load has returned a
 * detail.
 */
package com.velretia.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velretia.model.entity.TopicComment;
import com.velretia.model.entity.User;
import com.velretia.model.net.request.TopicCommentReq;
import com.velretia.model.net.response.SendTopicCommentResp;
import com.velretia.model.net.response.SupportResp;
import com.velretia.model.net.response.TopicCommentListResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.customview.BarrageView;
import com.velretia.news.customview.KeyboardLayoutR;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.customview.zan.SurfaceBubble;
import com.velretia.news.presenter.TopicCommentPresenter;
import com.velretia.news.ui.adapter.TopicAdapter;
import com.velretia.news.ui.views.TopicView;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.sharelib.MyShare;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseActivity implements TopicView {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.barrageview)
    BarrageView barrageView;
    @BindView(R.id.llayout_comment_edit)
    RelativeLayout linearLayoutCommentEdit;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.edit_comment)
    EditText editComment;

    @BindView(R.id.text)
    TextView textTop;
    @BindView(R.id.image)
    ImageView imageTop;
    @BindView(R.id.bubblelayout)
    SurfaceBubble bubbleLayout;
    @BindView(R.id.kb)
    KeyboardLayoutR keyboardLayout;
    @BindView(R.id.image_barrage)
    ImageView imageBarrage;
    private TopicAdapter adapter;
    private String id;
    private SpaceItemDecoration itemDecoration;
    /**
     * 1 when the last response reported another page and no page request is pending, 0 otherwise.
     * It is set from every list response, cleared by the scroll listener before loadMore, and set
     * back to 1 when a load-more fails.
     */
    private int hasNext;
    /**
     * Address of the next comment page taken from the latest list response; loadMore sends nothing
     * while it is empty or null.
     */
    private String nextUrl;
    private TopicCommentPresenter presenter;
    /**
     * Topic header from the first page; stays null until that load returns one, and showShare
     * checks it before building the share popup.
     */
    private TopicCommentListResp.Detail detail;
    /**
     * Built on the first share and kept, so onActivityResult can hand the share result back to the
     * same listener.
     */
    private IUiListener tencentShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // The topic id is used both to request the comment list and as hd_id on new comments;
        // sendComment refuses to send when it is missing.
        id = getIntent().getStringExtra("id");
        initView();
        presenter = new TopicCommentPresenter(this);
        // 初始化弹幕
        bubbleLayout.init();
        barrageView.setBubbleLayout(bubbleLayout);
        // Likes tapped in the barrage go through the same presenter call as support(); objects
        // that are not a TopicComment are ignored.
        barrageView.setOnSupportClickListener(new BarrageView.OnSupportClickListener() {
            @Override
            public void support(Object object) {
                if (object instanceof TopicComment) {
                    presenter.supportTopicComment(((TopicComment) object).getId(), ((TopicComment) object).getHd_id());
                }
            }
        });

        adapter = new TopicAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemDecoration = new SpaceItemDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setNoDividerCount(2);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because the layout manager set above is a LinearLayoutManager.
                int endCompletelyPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // This fires on every scroll event while the last item is fully visible, so
                // hasNext is cleared before the request and set again when the request ends.
                if (endCompletelyPosition >= adapter.getItemCount() - 1) {
                    if (hasNext == 1) {
                        hasNext = 0;
                        loadMore();
                    }
                }
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder text reveals the real comment box, gives it focus and
                // toggles the soft keyboard so typing can start at once.
                linearLayoutCommentEdit.setVisibility(View.VISIBLE);
                editComment.setFocusableInTouchMode(true);
                editComment.setFocusable(true);
                editComment.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        editComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 输入框失去焦点时隐藏键盘
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyBorad();
                }
            }
        });

        // 注册键盘弹起收起事件
        keyboardLayout.setOnkbdStateListener(new KeyboardLayoutR.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    // 键盘收起
                    case KeyboardLayoutR.KEYBOARD_STATE_HIDE:
                        // Dropping focus here fires the focus listener above, which calls
                        // hideKeyBorad; the panel and keyboard close together.
                        linearLayoutCommentEdit.setVisibility(View.GONE);
                        editComment.clearFocus();
                        break;
                    default:
                        break;
                }
            }
        });
        // 延迟加载列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the main thread in onCreate, so this first-page
                // request runs there 500 ms later.
                testData();
            }
        }, 500);
    }

    private void initView() {
        // The header image comes from the caller's "image_url" extra, so it can show before any
        // comment data arrives.
        String url = getIntent().getStringExtra("image_url");
        Picasso.with(this).load(url).into(imageTop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.onDestroy();
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Does nothing when nextUrl is empty or null.
        if (!TextUtils.isEmpty(nextUrl)) {
            presenter.loadMore(nextUrl);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the focused EditText hides the keyboard and is consumed, so it never
        // reaches the view underneath. Touches on the send button are let through so a tap on send
        // still posts the comment.
        View v = getCurrentFocus();
        if (isShouldHideInput(v, ev) && !isTouchInView(findViewById(R.id.text_send), ev)) {
            hideKeyBorad();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断触摸点是否在当前输入框之外
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The box edges come from getLocationInWindow and are compared strictly with the touch
            // point. Example: a box at left 0, top 1000, 720 wide and 100 high contains y 1050,
            // but y 1100 lies on the bottom edge and counts as outside.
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
        // Returns false when nothing or a non-EditText has focus, so dispatch continues normally.
        return false;
    }

    @OnClick({R.id.text_send, R.id.image_barrage, R.id.image_guize, R.id.image_share})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_barrage:
                // Toggles the barrage between running and stopped, hiding or showing the view and
                // switching the icon to match.
                if (!barrageView.isStop()) {
                    barrageView.stop();
                    barrageView.setVisibility(View.GONE);
                    // 图片
                    imageBarrage.setImageResource(R.mipmap.icon_barrage_close);
                } else {
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    // 图片
                    imageBarrage.setImageResource(R.mipmap.icon_barrage_open);
                }
                break;
            case R.id.image_share:
                showShare();
                break;
            case R.id.text_send:
                sendComment();
                break;
            case R.id.image_guize:
                // The rules page is a bundled asset, opened in WebActivity through the "url"
                // extra.
                String url = "file:///android_asset/activity.html";
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * 分享
     */
    public void showShare() {
        if (detail != null) {
            MyShare myShare = new MyShare(this);
            // 设置分享链接
            String shareurl;
            if (CustomApplication.user != null) {
                shareurl = detail.getShare_url();
            } else {
                shareurl = detail.getShare_url();
            }
            if (tencentShareListener == null) {
                tencentShareListener = new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        Toast.makeText(TopicActivity.this, R.string.toast_share_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(TopicActivity.this, R.string.toast_share_cancel, Toast.LENGTH_SHORT).show();
                    }
                };
            }
            // The topic title is passed for both text arguments, and the popup is anchored on
            // keyboardLayout.
            myShare.showPop(keyboardLayout, this, detail.getTitle(), detail.getTitle(), shareurl, detail.getImg_url(), tencentShareListener);
        }

    }

    /**
     * Same presenter call as the barrage listener; the outcome arrives in
     * supportTopicCommentResult or supportTopicCommentError.
     */
    public void support(String commentId, String hdId) {
        presenter.supportTopicComment(commentId, hdId);
    }

    @Override
    public void hideKeyBorad() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // The window token is taken from edit, which shares a window with editComment, so this
        // closes the keyboard opened for the comment box.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * 发表评论
     */
    public void sendComment() {
        // Without a topic id nothing is sent. A message that is empty after trim only drops focus,
        // which in turn hides the keyboard through the focus listener.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            String content = editComment.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                editComment.clearFocus();
            } else {
                TopicCommentReq topicCommentReq = new TopicCommentReq();
                topicCommentReq.setHd_id(id);
                topicCommentReq.setContent(content);
                presenter.sendComment(topicCommentReq);
            }
        }
    }

    /**
     * 加载评论列表
     */
    public void testData() {
        // Requests the first comment page for the topic id; the reply arrives in
        // getTopicCommentListResult or getTopicCommentListError.
        presenter.getList(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes get the same handling: the data goes to the Tencent SDK with the
        // share listener, when both exist. Every result still reaches super.
        if (requestCode == 10104) {
            if (data != null && tencentShareListener != null) {
                Tencent.handleResultData(data, tencentShareListener);
            }
        } else if (requestCode == 10103) {
            if (data != null && tencentShareListener != null) {
                Tencent.handleResultData(data, tencentShareListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTopicCommentListResult(TopicCommentListResp topicCommentListResp) {
        // Error code 0 means success; any other code shows the server's msg.
        switch (topicCommentListResp.getError()) {
            case 0:
                // Paging state is stored before the detail check, so it is kept even when the
                // method returns early without touching the list.
                hasNext = topicCommentListResp.getHasNext();
                nextUrl = topicCommentListResp.getNextUrl();
                detail = topicCommentListResp.getDetail();
                if (detail == null) {
                    Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
                    return;
                }
                String imageUrl = detail.getImg_url();
                // The header line shows the join count from the detail.
                textTop.setText("已有" + detail.getJoin_count() + "人参加");
                textTop.setVisibility(View.VISIBLE);
                List<TopicComment> comments = topicCommentListResp.getComment();
                // 添加一个内容
                adapter.setDetail(detail);
                // 添加评论list
                if (comments != null && !comments.isEmpty()) {
                    adapter.setDatas(comments);
                    // 为弹幕设置内容
                    barrageView.setTopicList(comments);
                    barrageView.start();
                } else {
                    // An empty first page shows one placeholder item of type 3 instead of an empty
                    // list; the barrage gets nothing and is not started.
                    List<TopicComment> commentsNew = new ArrayList<TopicComment>();
                    TopicComment topicComment = new TopicComment();
                    topicComment.setType(3);
                    commentsNew.add(topicComment);
                    adapter.setDatas(commentsNew);
                    Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(this, topicCommentListResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getTopicCommentListError(Throwable throwable) {
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreResult(TopicCommentListResp topicCommentListResp) {
        switch (topicCommentListResp.getError()) {
            case 0:
                // A next page is appended to both the list and the barrage; an empty page only
                // updates the paging state. When hasNext comes back 0, the scroll listener stops
                // requesting.
                hasNext = topicCommentListResp.getHasNext();
                nextUrl = topicCommentListResp.getNextUrl();
                List<TopicComment> comments = topicCommentListResp.getComment();
                if (comments != null && !comments.isEmpty()) {
                    adapter.addDatas(comments);
                    // 为弹幕添加内容
                    barrageView.addTopicList(comments);
                }
                break;
            default:
                // Failure resets hasNext to 1, so the next scroll to the bottom retries with the
                // same nextUrl.
                hasNext = 1;
                Toast.makeText(this, topicCommentListResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        hasNext = 1;
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendTopicCommentResult(SendTopicCommentResp baseResp) {
        TopicComment comment;
        switch (baseResp.getError()) {
            case 0:
                // On success a local comment is built from the returned content and the stored
                // user, then added to the list without reloading. If no user is stored, nothing is
                // added, but the box is still cleared.
                User user = SharePreferencesUtil.getUserInfo();
                if (user != null) {
                    comment = new TopicComment();
                    comment.setContent(baseResp.getContent());
                    comment.setUser_name(user.getNickname());
                    comment.setCreate_time(System.currentTimeMillis());
                    comment.setPortrait_url(user.getPortrait_url());
                    adapter.addItem(comment);
                }
                editComment.setText("");
                // Clearing focus also hides the keyboard through the focus listener.
                editComment.clearFocus();
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendTopicCommentError(Throwable throwable) {
        Toast.makeText(this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void supportTopicCommentResult(SupportResp baseResp) {
        switch (baseResp.getError()) {
            case 0:
                String commentId = baseResp.getCommentId();
                // The comment id from the response tells the adapter which row to mark as liked.
                adapter.support(commentId);
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void supportTopicCommentError(Throwable throwable) {
        // The toast text includes the throwable's toString.
        Toast.makeText(this, "请重试" + throwable.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Progress display is delegated to the BaseActivity dialog helpers.
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        closeProgressDialog();
    }
}
