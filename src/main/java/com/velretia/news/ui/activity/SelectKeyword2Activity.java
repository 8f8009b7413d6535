/*
 * Shows a pull-to-refresh list of the child keywords under the keyword id carried in the incoming
 * EditIntentData. Tapping a child opens a confirmation dialog, and confirming opens EditActivity.
 * Data flows from onCreate through getDatas and getKeywords into a UserModel request, whose
 * subscriber fills the shared adapter and turns the refresh indicator off. The dialog is built
 * once on first use and then reused, with its title and submit listener replaced on every tap. A
 * receiver is registered in onCreate and unregistered in onDestroy, and it finishes this screen
 * when the "news_ciku_select_article_success" action is broadcast.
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
import com.velretia.model.ciku.net.response.Keyword2Resp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.ui.adapter.KeywordSelectAdapter;
import com.velretia.news.util.CikuSpUtil;

import java.util.List;

import rx.Subscriber;

public class SelectKeyword2Activity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created lazily by getKeywords on the first fetch and reused for every later refresh.
     */
    private UserModel userModel;
    private KeywordSelectAdapter adapter;
    /**
     * The submit handlers overwrite this object's keyword id and keyword2 in place before
     * forwarding it, and getDatas reads the keyword id from this same object.
     */
    private EditIntentData intentData;

    /**
     * Kept together with btnSubmit so that a later showDialog call can retitle and rebind the
     * existing dialog without inflating its layout again.
     */
    private TextView textDialogTitle;
    private AlertDialog dialogSelectKeyword;
    private Button btnSubmit;
    private Receiver receiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword2);
        setTitle("子关键词");
        // The extra must be present, because getDatas and the submit handlers call methods on this
        // object without a null check.
        intentData = (EditIntentData) getIntent().getSerializableExtra("editintentdata");
        adapter = new KeywordSelectAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration((float) 0.5, "#eeeeee");
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);
        // A tap does not navigate directly; it only asks for confirmation in the dialog built by
        // showDialog.
        adapter.setOnItemClickListener(new KeywordSelectAdapter.OnItemClickListener() {
            @Override
            public void onClick(final Keyword keyword) {
                showDialog(keyword);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });

        // The first load is not started by a swipe gesture, so the indicator is switched on by
        // hand here; the subscriber callbacks in getKeywords switch it off.
        swipeRefreshLayout.setRefreshing(true);
        getDatas();
        // Registered for the whole lifetime of the activity and matched by the unregister call in
        // onDestroy.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("news_ciku_select_article_success");
        registerReceiver(receiver, filter);
    }

    private void getDatas() {
        // An empty or null id sends no request, so nothing clears the refresh indicator set in
        // onCreate or by a swipe.
        if (!TextUtils.isEmpty(intentData.getKeywordId())) {
            getKeywords(intentData.getKeywordId());
        }
    }

    private void showDialog(final Keyword keyword) {
        // Reuse path: the dialog already exists, so only the title is changed and the submit
        // listener is replaced. Replacing the listener is needed because the old one captured the
        // previously tapped keyword.
        if (dialogSelectKeyword != null) {
            textDialogTitle.setText("是否对\"" + keyword.getKeyword() + "\"一词进行编辑");
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectKeyword2Activity.this, EditActivity.class);
                    // The tapped child's id and text are written into the shared intentData before
                    // it is attached as the extra for EditActivity.
                    intentData.setKeywordId(keyword.getId().toString());
                    intentData.setKeyword2(keyword.getKeyword());
                    intent.putExtra("editintentdata", intentData);
                    startActivity(intent);
                    if (dialogSelectKeyword != null) {
                        dialogSelectKeyword.dismiss();
                    }
                }
            });
            dialogSelectKeyword.show();
        } else {
            // The view is inflated with a null parent because it is installed into the dialog
            // window further down, not into a view hierarchy.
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
                    Intent intent = new Intent(SelectKeyword2Activity.this, EditActivity.class);
                    intentData.setKeywordId(keyword.getId().toString());
                    intentData.setKeyword2(keyword.getKeyword());
                    intent.putExtra("editintentdata", intentData);
                    startActivity(intent);
                    if (dialogSelectKeyword != null) {
                        dialogSelectKeyword.dismiss();
                    }
                }
            });
            // show() is called before getWindow().setContentView, so the window's content is
            // replaced after the dialog is shown. The transparent background lets the custom
            // layout draw its own edges, and clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard
            // interact with the dialog window.
            dialogSelectKeyword = new AlertDialog.Builder(this).create();
            dialogSelectKeyword.show();
            Window window = dialogSelectKeyword.getWindow();
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards against a receiver that was never created, which avoids calling
        // unregisterReceiver with null.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void getKeywords(String keywordId) {
        if (userModel == null) {
            userModel = new UserModel();
        }
        // A new subscription is made on every refresh, and it is not stored or cancelled in
        // onDestroy.
        userModel.getKeyword2(keywordId).subscribe(new Subscriber<Keyword2Resp>() {
            @Override
            public void onCompleted() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // On a failed request the previous list stays on screen; only a toast is shown and
                // the indicator is cleared.
                Toast.makeText(SelectKeyword2Activity.this, "加载失败", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(Keyword2Resp keyword2Resp) {
                // A value of 0 means success. For -1001 the stored user info is cleared, the
                // server message is shown and LoginCikuActivity is opened. Any other value only
                // shows the server message.
                switch (keyword2Resp.getError()) {
                    case 0:
                        List<Keyword> list = keyword2Resp.getChilds();
                        // A null or empty list leaves the adapter's earlier contents unchanged and
                        // only shows a toast.
                        if (list != null && !list.isEmpty()) {
                            adapter.setDatas(list);
                        } else {
                            Toast.makeText(SelectKeyword2Activity.this, "子关键词列表为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case -1001:
                        CikuSpUtil.clearUserInfo();
                        Toast.makeText(SelectKeyword2Activity.this, keyword2Resp.getMsg(), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SelectKeyword2Activity.this, LoginCikuActivity.class));
                        break;
                    default:
                        Toast.makeText(SelectKeyword2Activity.this, keyword2Resp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // isEmpty also returns true for null, so an intent without an action is ignored before
            // equals is reached.
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("news_ciku_select_article_success")) {
                    finish();
                }
            }
        }
    }
}
