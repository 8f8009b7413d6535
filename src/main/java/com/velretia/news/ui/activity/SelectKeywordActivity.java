/*
 * Lets the user pick a top-level keyword for the channel and life flag stored in the incoming
 * EditIntentData, with both the list and the tap behaviour chosen by the article type. For
 * ARTICLE_TYPE_SPECIAL it loads special keywords, and a tap goes straight to
 * SelectKeyword2Activity with the keyword id and keyword1 set. For ARTICLE_TYPE_COMMON it loads
 * common keywords, and a tap asks for confirmation before opening EditActivity with the same
 * fields set. Both fetches feed one adapter and handle results identically. A receiver finishes
 * the screen when "news_ciku_select_article_success" is broadcast, and SelectKeyword2Activity
 * listens for the same action.
 */
package com.velretia.news.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.model.ciku.entity.Keyword;
import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.response.KeywordResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.ui.adapter.KeywordSelectAdapter;
import com.velretia.news.util.CikuSpUtil;

import java.util.List;

import rx.Subscriber;

public class SelectKeywordActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created lazily by whichever fetch runs first, then shared by getSpecialKeywords and
     * getCommonKeywords.
     */
    private UserModel userModel;
    private KeywordSelectAdapter adapter;
    /**
     * The dialog views are kept so that showDialog can reuse one dialog and only swap its title
     * and submit listener.
     */
    private TextView textDialogTitle;
    private AlertDialog dialogSelectKeyword;
    private Button btnSubmit;
    /**
     * This one object is mutated by every tap and handed on to the next screen. The keyword id and
     * keyword1 always hold the most recently chosen keyword.
     */
    private EditIntentData intentData;
    private Receiver receiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_keyword);
        setTitle("关键词选择");
        // The extra must be present, because the click handler and getDatas read its article type
        // without a null check.
        intentData = (EditIntentData) getIntent().getSerializableExtra("editintentdata");
        adapter = new KeywordSelectAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration((float) 0.5, "#eeeeee");
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);
        // The article type decides the route: common goes through the confirmation dialog, and
        // special opens the child-keyword screen without confirmation. Any other type ignores the
        // tap.
        adapter.setOnItemClickListener(new KeywordSelectAdapter.OnItemClickListener() {
            @Override
            public void onClick(final Keyword keyword) {
                if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON) {
                    showDialog(keyword);
                } else if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
                    Intent intent = new Intent(SelectKeywordActivity.this, SelectKeyword2Activity.class);
                    // The id is written here because SelectKeyword2Activity fetches the children
                    // of whatever keyword id it receives.
                    intentData.setKeywordId(keyword.getId().toString());
                    intentData.setKeyword1(keyword.getKeyword());
                    intent.putExtra("editintentdata", intentData);
                    startActivity(intent);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });

        // The initial load is started programmatically rather than by a swipe, so the indicator is
        // set by hand; the subscriber callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        getDatas();
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("news_ciku_select_article_success");
        // Both selection screens register for the same action, so one broadcast closes this screen
        // and any child-keyword screen still alive.
        registerReceiver(receiver, filter);
    }

    private void getDatas() {
        // Each type calls a different UserModel endpoint with the same islife and channelId
        // arguments. An unrecognised type sends no request, and the indicator stays on.
        if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {//专题
            getSpecialKeywords(intentData.getIslife(), intentData.getChannelId());
        } else if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON){//通稿
            getCommonKeywords(intentData.getIslife(), intentData.getChannelId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * The first call inflates and builds the dialog; later calls only retitle it and rebind the
     * submit button. Rebinding is needed because each listener captures the keyword it was created
     * for.
     */
    private void showDialog(final Keyword keyword) {
        if (dialogSelectKeyword != null) {
            textDialogTitle.setText("是否对\"" + keyword.getKeyword() + "\"一词进行编辑");
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectKeywordActivity.this, EditActivity.class);
                    intentData.setKeywordId(keyword.getId().toString());
                    // Only keyword1 is set on this path; the special path sets the same fields
                    // before opening SelectKeyword2Activity instead.
                    intentData.setKeyword1(keyword.getKeyword());
                    intent.putExtra("editintentdata", intentData);
                    startActivity(intent);
                    if (dialogSelectKeyword != null) {
                        dialogSelectKeyword.dismiss();
                    }
                }
            });
            dialogSelectKeyword.show();
        } else {
            // Inflated with a null parent because the view is later set directly as the dialog
            // window's content.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips_select_keyword, null, false);
            textDialogTitle = (TextView) view.findViewById(R.id.text_dialog_text);
            textDialogTitle.setText("是否对\"" + keyword.getKeyword() + "\"一词进行编辑");
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogSelectKeyword != null) {
                        dialogSelectKeyword.dismiss();
                    }
                }
            });
            btnSubmit = (Button) view.findViewById(R.id.btn_submit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectKeywordActivity.this, EditActivity.class);
                    intentData.setKeywordId(keyword.getId().toString());
                    intentData.setKeyword1(keyword.getKeyword());
                    intent.putExtra("editintentdata", intentData);
                    startActivity(intent);
                    if (dialogSelectKeyword != null) {
                        dialogSelectKeyword.dismiss();
                    }
                }
            });
            // The dialog is shown before its window content is replaced, so the custom view
            // supersedes the default AlertDialog layout. A transparent background drops the
            // default frame, and clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard interact
            // with the window.
            dialogSelectKeyword = new AlertDialog.Builder(this).create();
            dialogSelectKeyword.show();
            Window window = dialogSelectKeyword.getWindow();
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Special-topic keywords are fetched for the given life flag and channel, and the result fills
     * the shared adapter. Each refresh makes a new subscription that is never cancelled.
     */
    private void getSpecialKeywords(int islife, String channelid) {
        if (userModel == null) {
            userModel = new UserModel();
        }
        userModel.getSpecialKeywords(islife, channelid).subscribe(new Subscriber<KeywordResp>() {
            @Override
            public void onCompleted() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // On error the existing rows stay in place and only a toast is shown.
                Toast.makeText(SelectKeywordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(KeywordResp keywordResp) {
                // For error 0 with a non-empty list, the adapter's rows are replaced. For 0 with a
                // null or empty list, the old rows are kept and a toast is shown. For -1001 the
                // stored user info is cleared, the message is shown and LoginCikuActivity opens.
                // Any other code just shows the server message.
                switch (keywordResp.getError()) {
                    case 0:
                        List<Keyword> list = keywordResp.getList();
                        if (list != null && !list.isEmpty()) {
                            adapter.setDatas(list);
                        } else {
                            Toast.makeText(SelectKeywordActivity.this, "关键词列表为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case -1001:
                        CikuSpUtil.clearUserInfo();
                        Toast.makeText(SelectKeywordActivity.this, keywordResp.getMsg(), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SelectKeywordActivity.this, LoginCikuActivity.class));
                        break;
                    default:
                        Toast.makeText(SelectKeywordActivity.this, keywordResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
                // The indicator is cleared in onNext as well as in onCompleted and onError, so
                // whichever callback arrives stops the spinner.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * This method is identical to getSpecialKeywords except for the UserModel call, so changes to
     * result handling need to be made in both places.
     */
    private void getCommonKeywords(int islife, String channelid) {
        if (userModel == null) {
            userModel = new UserModel();
        }
        userModel.getCommonKeywords(islife, channelid).subscribe(new Subscriber<KeywordResp>() {
            @Override
            public void onCompleted() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(SelectKeywordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(KeywordResp keywordResp) {
                switch (keywordResp.getError()) {
                    case 0:
                        List<Keyword> list = keywordResp.getList();
                        if (list != null && !list.isEmpty()) {
                            adapter.setDatas(list);
                        } else {
                            Toast.makeText(SelectKeywordActivity.this, "关键词列表为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case -1001:
                        CikuSpUtil.clearUserInfo();
                        Toast.makeText(SelectKeywordActivity.this, keywordResp.getMsg(), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SelectKeywordActivity.this, LoginCikuActivity.class));
                        break;
                    default:
                        Toast.makeText(SelectKeywordActivity.this, keywordResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The receiver reacts only to the "news_ciku_select_article_success" action and closes this
     * screen.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // isEmpty covers a null action, so equals is never called on null.
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("news_ciku_select_article_success")) {
                    finish();
                }
            }
        }
    }
}
