/*
 * Shows three tabs (comment replies, notices about the user and system notices), each a fragment
 * in a view pager switched by a radio button, and labels each button with its unread count from
 * the server. onCreate builds the pager through setTabs and then asks for the counts once.
 * updateMessageCount keeps at most one request in sub by dropping any earlier one, and onDestroy
 * drops the last one so no answer reaches the destroyed views.
 */
package com.velretia.news.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import butterknife.BindView;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.UnReadMsgResp;
import com.velretia.news.R;
import com.velretia.news.customview.MyRadioGroup;
import com.velretia.news.ui.fragment.MsgCommentFragment;
import com.velretia.news.ui.fragment.MyNotifyFragment;
import com.velretia.news.ui.fragment.SystemNofityFragment;

import rx.Subscriber;
import rx.Subscription;

/**
 * 消息中心: replies to my comments, notices about me and system notices, a tab each showing its
 * unread count.
 */
public class MessageActivity extends BaseActivity {

    @BindView(R.id.radio_group)
    MyRadioGroup radioGroup;
    @BindView(R.id.radiobtn_1)
    RadioButton btn1;
    @BindView(R.id.radiobtn_2)
    RadioButton btn2;
    @BindView(R.id.radiobtn_3)
    RadioButton btn3;
    @BindView(R.id.viewpager)
    ViewPager vp;

    private UserModel userModel;
    private Subscription sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle("消息中心", Color.parseColor("#333333"));
        // The two arrays are paired by index: fragment i belongs to button i, so reordering one
        // array means reordering the other.
        Fragment[] fragments = {new MsgCommentFragment(), new MyNotifyFragment(), new SystemNofityFragment()};
        RadioButton[] buttons = {btn1, btn2, btn3};
        setTabs(radioGroup, vp, fragments, buttons);
        updateMessageCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sub != null) {
            sub.unsubscribe();
        }
    }

    /**
     * Asks the server for the unread counts and shows each on its tab.
     */
    public void updateMessageCount() {
        // Created on the first call and reused by every later refresh.
        if (userModel == null) {
            userModel = new UserModel();
        }
        // Cancels a request that is still running, so repeated calls never leave two answers
        // racing to set the labels.
        if (sub != null) {
            sub.unsubscribe();
        }
        sub = userModel.getUnreadMsg().subscribe(new Subscriber<UnReadMsgResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UnReadMsgResp resp) {
                // Labels change only when the error code is 0 and counts are present; in any other
                // case the buttons keep their current text.
                if (resp.getError() == 0 && resp.getUnread() != null) {
                    btn1.setText(label("评论", resp.getUnread().getComment()));
                    btn2.setText(label("通知", resp.getUnread().getMine()));
                    btn3.setText(label("系统", resp.getUnread().getSystem()));
                }
            }
        });
    }

    /**
     * Adds the count in brackets only when it is positive: label("评论", 3) gives 评论(3), while a
     * count of 0 or below gives the bare name.
     */
    private static String label(String name, int unread) {
        return unread > 0 ? name + "(" + unread + ")" : name;
    }
}
