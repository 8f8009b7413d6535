/*
 * Lists the replies to one topic comment, which arrives as the "comment" extra, and lets the user
 * post replies and give support. Topic2Presenter does the network work and calls back into the
 * Topic2View methods here. The first page goes to the adapter's setDatas, and later pages fetched
 * through nextUrl go to addDatas. A reply goes either to the opening comment or, after focusEdit,
 * to the reply stored in topicComment; hiding the keyboard clears that target. A touch outside the
 * focused input and the send button closes the keyboard first.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;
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

import com.velretia.model.entity.TopicComment;
import com.velretia.model.net.request.TopicCommentReq;
import com.velretia.model.net.response.SendTopicCommentResp;
import com.velretia.model.net.response.SupportResp;
import com.velretia.model.net.response.TopicCommentList2Resp;
import com.velretia.news.R;
import com.velretia.news.customview.KeyboardLayout;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.Topic2Presenter;
import com.velretia.news.ui.adapter.Topic2Adapter;
import com.velretia.news.ui.views.Topic2View;

import java.util.List;

/**
 * 话题评论的回复列表
 */

public class Topic2Activity extends BaseActivity implements Topic2View {

    private Topic2Presenter presenter;
    /**
     * The comment whose replies are shown. It is read from the intent in onCreate and used for
     * every first-page request and for replies that have no other target, so the extra must be
     * present.
     */
    private TopicComment comment;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private Topic2Adapter adapter;

    @BindView(R.id.kb)
    KeyboardLayout keyboardLayout;

    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.text_send)
    TextView textSend;

    /**
     * Reply target chosen through focusEdit; null means replies go to comment. It is reset to null
     * whenever the keyboard hides.
     */
    private TopicComment topicComment;

    /**
     * Copied from each successful page response; scrolling to the end asks for more only when it
     * equals 1.
     */
    private int hasNext;
    /**
     * Address of the next page from the last successful response; loadMore does nothing while it
     * is empty.
     */
    private String nextUrl;
    private boolean loadingMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic2);
        presenter=new Topic2Presenter(this);
        comment= (TopicComment) getIntent().getSerializableExtra("comment");
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration decroration=new SpaceItemDecoration(0.5f,"#aaaaaa");
        decroration.setNoDividerCount(2);
        decroration.setSpaceLeft(65);
        recyclerView.addItemDecoration(decroration);
        adapter=new Topic2Adapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager= (LinearLayoutManager) recyclerView.getLayoutManager();
                // Completely visible is used, so a last item that is only partly on screen does
                // not start loading yet.
                int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                // Loading more starts once the last item is fully visible, but only while the
                // server reports hasNext as 1. While a page is loading, further scroll events at
                // the bottom do not request it again.
                if (lastVisibleItemPosition >= adapter.getItemCount() - 1) {
                    if (hasNext == 1) {
                        loadMore();
                    }
                }
            }
        });

        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every loss of focus also hides the soft keyboard, including losses caused by
                // clearFocus calls elsewhere in this class.
                if(!hasFocus){
                    hideKeyBorad();
                }
            }
        });

        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int code) {
                switch (code){
                    // The send button is shown only while the keyboard is up.
                    case KeyboardLayout.KEYBOARD_STATE_SHOW://显示
                        textSend.setVisibility(View.VISIBLE);
                        break;
                    case KeyboardLayout.KEYBOARD_STATE_HIDE://隐藏
                        // When the keyboard hides, any typed text and the reply target are
                        // dropped, so no draft is kept, and the hint returns to the default.
                        edit.clearFocus();
                        edit.setText("");
                        edit.setHint("回复评论");
                        topicComment=null;
                        textSend.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // The first page is requested only after the listeners are in place, using comment's hd_id
        // and id.
        getlist();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @OnClick({R.id.text_send})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_send:
                sendComment();
                break;
        }
    }

    public void loadMore(){
        // Both guards matter. loadingMore blocks a second request while one is running, and an
        // empty nextUrl blocks requests when the server gave no next page.
        if(!loadingMore && !TextUtils.isEmpty(nextUrl)){
            loadingMore=true;
            presenter.loadMore(nextUrl);
        }
    }

    //弹出键盘
    public void focusEdit(TopicComment comment){
        // Called with the reply the user picked. It focuses the field, shows that reply's author
        // in the hint, forces the keyboard open and records the reply as the target, so that
        // sendComment addresses it.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        edit.setHint("回复  "+comment.getUser_name());
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
        topicComment=comment;
    }

    public void sendComment(){
        // With no target, the reply goes to the opening comment, with top_id and parent_id both
        // set to its id. With a target, top_id comes from the target's own top_id so the reply
        // stays in the same thread, and parent_id is the target's id.
        if(topicComment==null){
            String content=edit.getText().toString().trim();
            // Blank or whitespace-only text sends nothing. Clearing focus closes the keyboard
            // through the focus listener.
            if(TextUtils.isEmpty(content)){
                edit.clearFocus();
            }else {
                TopicCommentReq commentReq = new TopicCommentReq();
                commentReq.setHd_id(comment.getHd_id());
                commentReq.setContent(content);
                commentReq.setTop_id(comment.getId());
                commentReq.setParent_id(comment.getId());
                commentReq.setParent_user_name(comment.getUser_name());
                commentReq.setParent_user_id(comment.getUser_id());
                // The field is emptied only in sendCommentResult on success, so after a failed
                // send the text stays unless the keyboard is hidden in the meantime.
                presenter.sendComment(commentReq);
            }
        }else {
            if(topicComment!=null){
                String content=edit.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    edit.clearFocus();
                }else {
                    TopicCommentReq commentReq = new TopicCommentReq();
                    commentReq.setHd_id(topicComment.getHd_id());
                    commentReq.setContent(content);
                    commentReq.setTop_id(topicComment.getTop_id());
                    commentReq.setParent_id(topicComment.getId());
                    commentReq.setParent_user_name(topicComment.getUser_name());
                    commentReq.setParent_user_id(topicComment.getUser_id());
                    presenter.sendComment(commentReq);
                }
            }
        }
    }

    @Override
    public void hideKeyBorad(){
        edit.clearFocus();
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // The window token ties the request to the window that holds edit; 0 passes no flags.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * Only forwards the request. The adapter updates its item later, in supportResult, using the
     * comment id the server returns.
     */
    public void support(String commentId,String hdId){
        presenter.support(commentId,hdId);
    }

    public void getlist(){
        // Both ids come from the opening comment, so this always requests the first page. It also
        // runs after a successful send to refresh the list.
        String topicId=comment.getHd_id();
        String commentId=comment.getId();
        presenter.getTopicCommentList2(topicId,commentId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        // A touch outside the focused EditText and the send button is consumed here: it hides the
        // keyboard and does not reach the touched view, so the first tap elsewhere only closes the keyboard.
        if (isShouldHideInput(view, ev) && !isTouchInView(textSend, ev)) {
            hideKeyBorad();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断如果点击位置在控制是范围内，则不隐藏键盘
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts. With no focus, or with another view focused, the touch
        // is passed on as usual.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The check is strict, so the edges count as outside. For example, a field at left 0
            // and top 1500 that is 1080 wide and 120 high keeps touches with 0 < x < 1080 and 1500
            // < y < 1620.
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

    @Override
    public void sendCommentResult(SendTopicCommentResp baseResp) {
        switch (baseResp.getError()){
            case 0:
                // On success the field is emptied and loses focus, which closes the keyboard. The
                // first page is then fetched again so the new reply can appear.
                edit.setText("");
                edit.clearFocus();
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                getlist();
                break;
            default:
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendCommentError(Throwable throwable) {
        Toast.makeText(this,"发送失败，请重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getTopicCommentList2Result(TopicCommentList2Resp resp) {
        // Only error 0 is acted on; other codes change nothing and show no message. An empty list
        // leaves the adapter's current items in place, while hasNext and nextUrl are still
        // updated.
        switch (resp.getError()){
            case 0:
                hasNext=resp.getHasNext();
                nextUrl=resp.getNextUrl();
                List<TopicComment> list=resp.getList();
                if(list!=null && !list.isEmpty()){
                    adapter.setDatas(list);
                }
                break;
        }
    }

    @Override
    public void getTopicCommentList2Error(Throwable throwable) {
        Toast.makeText(this,"加载失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreResult(TopicCommentList2Resp resp) {
        // Cleared before the error check, so any response, even one with a non-zero code, lets the
        // next scroll to the end try again.
        loadingMore=false;
        switch (resp.getError()){
            case 0:
                hasNext=resp.getHasNext();
                nextUrl=resp.getNextUrl();
                List<TopicComment> list=resp.getList();
                if(list!=null && !list.isEmpty()){
                    adapter.addDatas(list);
                }
                break;
        }
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        // Cleared so that a later scroll to the end can retry; nextUrl is unchanged after a
        // failure.
        loadingMore=false;
        Toast.makeText(this,"加载失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void supportResult(SupportResp resp) {
        switch (resp.getError()){
            case 0:
                // The comment id from the response, not the one that was sent, selects which
                // adapter item is marked.
                String commentId=resp.getCommentId();
                adapter.support(commentId);
                Toast.makeText(this,resp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this,resp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void supportError(Throwable throwable) {
        // The toast text ends with the throwable's toString.
        Toast.makeText(this,"请重试"+throwable.toString(),Toast.LENGTH_SHORT).show();
    }
}
