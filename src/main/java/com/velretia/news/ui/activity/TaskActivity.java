/*
 * Shows a task center screen that, when created, asks a TaskPresenter for the user's task points
 * and fills one TextView per known task with the returned values. The presenter reports back
 * through getTaskIntegralResp or getTaskIntegralError. A successful response also keeps the task
 * list, so a later click can hand it to Task2Activity. Other clicks open further screens, send a
 * broadcast and close this screen, or just close it. The presenter is released in onDestroy.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.TaskIntegral;
import com.velretia.model.net.response.TaskIntegralResp;
import com.velretia.news.R;
import com.velretia.news.presenter.TaskPresenter;
import com.velretia.news.ui.views.TaskView;

import java.util.ArrayList;

/**
 * 任务中心
 */

public class TaskActivity extends BaseActivity implements TaskView {

    /**
     * Created in onCreate with this activity as its view, so its results come back through
     * getTaskIntegralResp and getTaskIntegralError.
     */
    private TaskPresenter presenter;

    /**
     * Stays null until a response with error 0 and non-null data arrives. The text_task2 click
     * checks it, so Task2Activity opens only once data exists. It is kept as an ArrayList so it
     * can be put into an Intent extra.
     */
    private ArrayList<TaskIntegral> list;

    /**
     * 签到
     */
    @BindView(R.id.text_sign_integral)
    TextView textSignIntegral;
    /**
     * 转发资讯
     */
    @BindView(R.id.text_share_news_integral)
    TextView textShareNewsIntegral;
    /**
     * 推荐好友
     */
    @BindView(R.id.text_recommend_integral)
    TextView textRecommendIntegral;
    /**
     * 分享日报
     */
    @BindView(R.id.text_share_read_integral)
    TextView textShareReadIntegral;
    /**
     * 支持评论
     */
    @BindView(R.id.text_support_integral)
    TextView textSupportIntegral;
    /**
     * 发表评论
     */
    @BindView(R.id.text_comment_integral)
    TextView textCommentIntegral;
    /**
     * 每日阅读
     */
    @BindView(R.id.text_read_integral)
    TextView textReadIntegral;
    /**
     * 被支持
     */
    @BindView(R.id.text_be_support_integral)
    TextView textBeSupportIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        setTitle("任务中心", Color.parseColor("#333333"));
        presenter=new TaskPresenter(this);
        // The request is sent once per creation. Until the response arrives, the text views show
        // whatever the layout defines.
        presenter.getTaskIntegral();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate never reached the presenter's creation.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @OnClick({R.id.text_task2, R.id.text_newtask, R.id.text_tuijian, R.id.text_yuedu, R.id.text_sign})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_task2:
                // Before a successful response this click does nothing and shows no message.
                if(list!=null) {
                    Intent intent = new Intent(this, Task2Activity.class);
                    intent.putExtra("list",list);
                    startActivity(intent);
                }
                break;
            case R.id.text_newtask:
                startActivity(new Intent(this,NewTaskActivity.class));
                break;
            case R.id.text_tuijian:
                startActivity(new Intent(this,TuijianActivity.class));
                break;
            case R.id.text_yuedu:
                // Sends an app-wide broadcast with this action and then closes this screen, so
                // whichever receiver handles the action takes over.
                sendBroadcast(new Intent("yxnews_select_main"));
                finish();
                break;
            case R.id.text_sign:
                // The sign button only closes this screen and sends no request.
                finish();
                break;
        }
    }

    @Override
    public void getTaskIntegralResp(TaskIntegralResp taskIntegralResp) {
        // Error 0 means success. Any other code shows the server's msg as a toast and leaves the
        // views and the list as they were.
        switch (taskIntegralResp.getError()){
            case 0:
                list= (ArrayList<TaskIntegral>) taskIntegralResp.getData();
                if(list!=null){
                    for (int i=0;i<list.size();i++){
                        TaskIntegral integral=list.get(i);
                        String en=integral.getOperation_en();
                        // Each value reads daily_value/max_value, so a daily value of 3 and a max
                        // of 10 gives "3/10".
                        String jifen=integral.getDaily_value()+"/"+integral.getMax_value();
                        // Entries are matched by operation_en. Entries with an unknown name are
                        // skipped, and if two entries share a name, the later one's text wins. For
                        // user_sign the daily value appears on both sides of the slash, so a value
                        // of 5 gives "5/5".
                        if(en.equals("user_sign")){//签到
                            textSignIntegral.setText(integral.getDaily_value()+"/"+integral.getDaily_value());
                        }else if(en.equals("share_news")){//转发资讯
                            textShareNewsIntegral.setText(jifen);
                        }else if(en.equals("recommend_reg")){//推荐好友
                            textRecommendIntegral.setText(jifen);
                        }else if(en.equals("share_read")){//分享日报
                            textShareReadIntegral.setText(jifen);
                        }else if(en.equals("comment_point")){//支持评论
                            textSupportIntegral.setText(jifen);
                        }else if(en.equals("comment_news")){//发表评论
                            textCommentIntegral.setText(jifen);
                        }else if(en.equals("read_news")){//每日阅读
                            textReadIntegral.setText(jifen);
                        }else if(en.equals("comment_be_point")){//被支持
                            textBeSupportIntegral.setText(jifen);
                        }
                    }
                }
                break;
            default:
                Toast.makeText(this,taskIntegralResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getTaskIntegralError(Throwable throwable) {
        // The throwable is not shown; every failure gives the same fixed message.
        Toast.makeText(this,"加载失败",Toast.LENGTH_SHORT).show();
    }
}
