/*
 * Shows one news article in a WebView, with a scrolling barrage of its comments, a comment box,
 * collect and share actions, and a badge counting its comments. onCreate reads the SelectArticle
 * passed in the intent, creates the ArticlePresenter, builds the WebView and then starts the
 * detail, comment-list and page loads. The presenter answers through the ArticleView callbacks at
 * the bottom, which update the badge, the barrage, the paging state and the local collect record.
 * Page script reaches back through a JavaScript bridge that acts only while the page host matches
 * the article's own host. A broadcast receiver registered in onCreate and removed in onDestroy
 * reacts to share and comment successes that happen on other screens.
 */
package com.velretia.news.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velretia.model.db.ArticleRecordDao;
import com.velretia.model.db.entity.ArticleRecord;
import com.velretia.model.entity.ArticleComment;
import com.velretia.model.entity.SelectArticle;
import com.velretia.model.entity.User;
import com.velretia.model.net.request.SendArticleCommentReq;
import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.model.net.response.ArticleDetailResp;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.SendCommentResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.customview.BarrageView;
import com.velretia.news.customview.KeyboardLayoutR;
import com.velretia.news.customview.zan.SurfaceBubble;
import com.velretia.news.presenter.ArticlePresenter;
import com.velretia.news.ui.views.ArticleView;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.sharelib.MyShare;

import java.util.List;

/**
 * Implements ArticleView so the presenter can deliver every network result back to the callback
 * methods further down, which run the screen's state changes.
 */
public class ArticleActivity extends BaseActivity implements ArticleView{
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.text_comment_count)
    TextView textCommentCount;
    @BindView(R.id.image_collect)
    ImageView imageCollect;
    @BindView(R.id.image_share)
    ImageView imageShare;
    @BindView(R.id.text_comment)
    TextView textComment;
    @BindView(R.id.image_barrage)
    ImageView imageBarrage;
    @BindView(R.id.barrageview)
    BarrageView barrageView;
    /**
     * Initialised in onCreate and handed to barrageView before any comments arrive.
     */
    @BindView(R.id.bubblelayout)
    SurfaceBubble bubblelayou;
    @BindView(R.id.kb)
    KeyboardLayoutR keyboardLayoutR;
    @BindView(R.id.imageview_comment)
    ImageView imageComment;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_send)
    TextView textSend;
    /**
     * A tappable placeholder, not the real input: tapping it reveals linearLayoutCommentEdit and
     * focuses editComment.
     */
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.edit_comment)
    EditText editComment;
    @BindView(R.id.llayout_comment_edit)
    RelativeLayout linearLayoutCommentEdit;
    @BindView(R.id.layout_webview_parent)
    RelativeLayout layoutWebviewParent;
    /**
     * Not bound from the layout; initViews creates it from the application context and adds it to
     * layoutWebviewParent, so it is null until initViews runs.
     */
    WebView articleContentWebView;

    private String articleId;
    /**
     * article comes from the intent; shareArticle stays null until page script calls setShareData,
     * and showShare does nothing while it is null.
     */
    private SelectArticle shareArticle,article;
    private ArticlePresenter presenter;
    private IUiListener tencentShareListener;
    private View contentView;
    /**
     * Paging state for the barrage, overwritten by every successful list or load-more response;
     * more comments are fetched only while hasMore is 1 and nextUrl is non-empty.
     */
    private int hasMore;
    private String nextUrl;
    private ShareArticleReceiver receiver;
    private ArticleRecordDao articleRecordDao;
    /**
     * Stored collect record for this article and the logged-in user; null when nothing is stored
     * or nobody is logged in.
     */
    private ArticleRecord articleRecord;
    /**
     * Host of the starting URL, used by isArticlePage; it stays null when the article has no URL,
     * which makes every bridge call do nothing.
     */
    private String articleHost;
    /**
     * Written by the WebViewClient as pages start and read by bridge methods, which WebView calls
     * off the UI thread, hence volatile.
     */
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because showShare anchors its popup on it.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_article, null, false);
        setContentView(contentView);
        hideActionBar();
        // The bubble layout is set up before it is passed to barrageView, which draws on it.
        bubblelayou.init();
        barrageView.setBubbleLayout(bubblelayou);
        // Only ArticleComment items trigger a like request; the result comes back in
        // supportResult.
        barrageView.setOnSupportClickListener(new BarrageView.OnSupportClickListener() {
            @Override
            public void support(Object object) {
                if(object instanceof ArticleComment) {
                    String articleID = ((ArticleComment) object).getArticleId();
                    String commentID = ((ArticleComment) object).getId();
                    presenter.support(articleID,commentID);
                }
            }
        });

        barrageView.setOnLoadMoreListener(new BarrageView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Both guards must pass: e.g. hasMore 1 with an empty nextUrl fetches nothing.
                if(hasMore == 1) {
                    if(!TextUtils.isEmpty(nextUrl)) {
                        presenter.loadMore(nextUrl);
                    }
                }
            }
        });
        // Callers must put a SelectArticle under the "article" extra; the next line reads from it
        // directly.
        article = (SelectArticle) getIntent().getSerializableExtra("article");
        String channelName = article.getChannelName();
        if(!TextUtils.isEmpty(channelName)) {
            // Appends the word for "channel" to the channel name for the title bar.
            textTitle.setText(""+channelName+"频道");
        }
        articleId = article.getId();
        String url = article.getUrl();
        if(!TextUtils.isEmpty(url)) {
            // Kept so isArticlePage can compare later navigations against the article's own site.
            articleHost = Uri.parse(url).getHost();
        }
        String commentCount = article.getCommentCount();
        // Runs after articleId is set, because the record lookup is keyed on it.
        initDb();
        // An empty count or "0" hides the badge; e.g. "12" shows a badge reading 12.
        if(!TextUtils.isEmpty(commentCount)&&!commentCount.equals("0")) {
            textCommentCount.setText(commentCount);
            textCommentCount.setVisibility(View.VISIBLE);
        } else {
            textCommentCount.setVisibility(View.GONE);
        }
        // The presenter must exist before the requests below, and initViews must create the
        // WebView before loadUrl is called on it.
        presenter = new ArticlePresenter(this);
        initViews();
        presenter.getArticleDetail(articleId);
        if(!TextUtils.isEmpty(url)) {
            articleContentWebView.loadUrl(url);
        }
        // Only the hide state is handled: the placeholder is reset to its hint, the edit row is
        // hidden and the input loses focus.
        keyboardLayoutR.setOnkbdStateListener(new KeyboardLayoutR.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case KeyboardLayoutR.KEYBOARD_STATE_HIDE:
                        edit.clearFocus();
                        edit.setText("");
                        edit.setHint("发表评论");
                        linearLayoutCommentEdit.setVisibility(View.GONE);
                        editComment.clearFocus();
                        break;
                }
            }
        });

        // Losing focus, including the clearFocus calls after sending, closes the soft keyboard.
        editComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    hideKeyBorad();
                }
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutCommentEdit.setVisibility(View.VISIBLE);
                editComment.setFocusableInTouchMode(true);
                editComment.setFocusable(true);
                editComment.requestFocus();
                // Toggling the input method opens the keyboard for the just-focused editComment.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // First comment page; the answer fills the barrage in getCommentListResult.
        presenter.getCommentList(articleId);

        // Listens for share and comment successes; the matching unregisterReceiver is in
        // onDestroy.
        receiver = new ShareArticleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("share_article_success");
        filter.addAction("news_action_comment_article_success");
        registerReceiver(receiver,filter);
    }

    /**
     * Runs only with a logged-in user and a non-empty articleId; otherwise articleRecordDao stays
     * null and collectResult creates it later. A stored record sets the collect icon's selected
     * state.
     */
    private void initDb() {
        if(CustomApplication.user!=null&&!TextUtils.isEmpty(articleId)) {
            articleRecordDao = new ArticleRecordDao(getApplicationContext());
            articleRecord = articleRecordDao.query(articleId,CustomApplication.user.getId());
            if(articleRecord!=null) {
                boolean isCollect = articleRecord.isCollect();
                if(isCollect) {
                    imageCollect.setSelected(true);
                } else {
                    imageCollect.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so coming back from the comment screen or a share sends it
        // again.
        presenter.addIntegral("read_news");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if(isShouldHideInput(v,ev)&&!isTouchInView(textSend,ev)){
            hideKeyBorad();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the view's window rectangle. E.g. an EditText at left 0, top
     * 1500, 1080 wide and 120 high: a touch at y 1400 lies outside and returns true. The
     * comparisons are strict, so edge pixels count as outside; a focused view that is not an
     * EditText always returns false.
     */
    private boolean isShouldHideInput(View v,MotionEvent event) {
        if(v!=null&&v instanceof EditText) {
            int[] l = {0,0};
            v.getLocationInWindow(l);
            int left = l[0],top = l[1],bottom=top+v.getHeight(),right = left+v.getWidth();
            if(event.getX()>left&&event.getX()<right&&event.getY()>top&&event.getY()<bottom)
                return false;
            else
                return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop receiving broadcasts, release the WebView, then let the presenter
        // drop its work.
        super.onDestroy();
        unregisterReceiver(receiver);
        if(articleContentWebView!=null) {
            // Child views are removed before destroy so the WebView is torn down empty.
            articleContentWebView.removeAllViews();
            articleContentWebView.destroy();
        }
        if(presenter!=null) {
            presenter.onDestroy();
        }
    }

    /**
     * A share success earns the share integral; a comment success bumps the badge and adds the
     * comment, from its "commentid" and "content" extras, to the barrage.
     */
    class ShareArticleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)) {
                if(action.equals("share_article_success")) {
                    presenter.addIntegral("share_news");
                } else if(action.equals("news_action_comment_article_success")) {
                    String commentId = intent.getStringExtra("commentid");
                    String content = intent.getStringExtra("content");
                    addCommentCount(commentId,content);
                }
            }
        }
    }

    /**
     * One handler for all bound clicks, dispatched on the view id.
     */
    @OnClick({R.id.image_back,R.id.image_share_actionbar,R.id.image_barrage,R.id.relativelayout_comment,R.id.image_collect,R.id.image_share,R.id.text_send})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_share_actionbar:
                showShare();
                break;
            case R.id.image_barrage:
                // isStop decides the direction, and the icon is swapped to match the new state.
                if(!barrageView.isStop()) {
                    barrageView.stop();
                    barrageView.setVisibility(View.GONE);
                    imageBarrage.setImageResource(R.mipmap.icon_barrage_close);
                } else {
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    imageBarrage.setImageResource(R.mipmap.icon_barrage_open);
                }
                break;
            case R.id.relativelayout_comment:
                // The comment screen receives the article id under "id".
                Intent intent = new Intent(this,ArticleCommentActivity.class);
                intent.putExtra("id",articleId);
                startActivity(intent);
                break;
            case R.id.image_collect:
                // The result arrives in collectResult, which updates the local record and the
                // icon.
                if(!TextUtils.isEmpty(articleId)) {
                    presenter.collectArticle(articleId);
                }
                break;
            case R.id.image_share:
                showShare();
                break;
            case R.id.text_send:
                sendComment();
                break;
        }
    }

    /**
     * The volatile field is read once into a local, so the null check and the host comparison see
     * the same URL. Hosts are compared ignoring case; once the page has navigated to another host,
     * this returns false.
     */
    private boolean isArticlePage() {
        String pageUrl = currentPageUrl;
        if(pageUrl == null || TextUtils.isEmpty(articleHost)) {
            return false;
        }
        return articleHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Exposed to page script under the name "android"; every method first checks isArticlePage, so
     * pages from other hosts get no effect.
     */
    public class JavaScriptInterface {
        private Gson gson;

        JavaScriptInterface() {
            gson = new Gson();
        }

        @JavascriptInterface
        public void setShareData(String article) {
            if(article!=null && isArticlePage()) {
                shareArticle = gson.fromJson(article,SelectArticle.class);
            }
        }

        @JavascriptInterface
        public void showArticle(String article) {
            if(article!=null && isArticlePage()) {
                SelectArticle item = gson.fromJson(article,SelectArticle.class);
                if(item!=null) {
                    Intent intent = new Intent(ArticleActivity.this,ArticleActivity.class);
                    intent.putExtra("article",item);
                    startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void showComments() {
            if(!isArticlePage()) {
                return;
            }
            Intent intent = new Intent(ArticleActivity.this,ArticleCommentActivity.class);
            intent.putExtra("id",articleId);
            startActivity(intent);
        }
    }

    public void initViews() {
        // Built hidden; the progress bar stays up until onPageFinished reveals the page.
        articleContentWebView = new WebView(getApplicationContext());
        layoutWebviewParent.addView(articleContentWebView);
        articleContentWebView.setVisibility(View.GONE);
        // From KitKat on, images load immediately; on older versions they are held back until
        // onPageFinished turns loading on.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            articleContentWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            articleContentWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP content in compatibility mode; the setting exists
            // only from Lollipop.
            articleContentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        articleContentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        articleContentWebView.getSettings().setDomStorageEnabled(true);
        articleContentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        articleContentWebView.getSettings().setJavaScriptEnabled(true);
        // Bridge methods are reachable from every page the WebView shows, which is why each one
        // checks the host itself.
        articleContentWebView.addJavascriptInterface(new JavaScriptInterface(),"android");
        articleContentWebView.getSettings().setLoadWithOverviewMode(true);
        articleContentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded at page start, so bridge checks follow a navigation before the new page
                // finishes loading.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load, including a later navigation, hides the progress bar and
                // shows the WebView.
                progressBar.setVisibility(View.GONE);
                articleContentWebView.setVisibility(View.VISIBLE);
                // 解决图片不显示的问题
                if (!articleContentWebView.getSettings().getLoadsImagesAutomatically()) {
                    articleContentWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
    }

    @Override
    public void hideKeyBorad() {
        InputMethodManager inputMethodManager = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * Does nothing until the page has supplied share data. The listener is built once and reused,
     * and onActivityResult forwards results to the same instance.
     */
    private void showShare() {
        if(shareArticle!=null) {
            MyShare myShare = new MyShare(ArticleActivity.this);
            String shareurl;
            if(CustomApplication.user!=null) {
                shareurl = shareArticle.getUrl();
            } else {
                shareurl = shareArticle.getUrl();
            }
            if(tencentShareListener==null) {
                tencentShareListener = new IUiListener() {
                    @Override
                    public void onError(UiError arg0) {

                    }

                    @Override
                    public void onComplete(Object arg0) {
                        presenter.addIntegral("share_news");
                        Toast.makeText(ArticleActivity.this, R.string.toast_share_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(ArticleActivity.this, R.string.toast_share_cancel, Toast.LENGTH_SHORT).show();
                    }
                };
            }
            // contentView anchors the share popup, which reports through tencentShareListener.
            myShare.showPop(contentView,ArticleActivity.this, shareArticle.getTitle(), shareArticle.getDesc(), shareurl, shareArticle.getImg(), tencentShareListener);
        }
    }

    /**
     * The text is trimmed; whitespace-only input just drops focus, which closes the keyboard
     * through the focus listener. The answer arrives in sendCommentResult.
     */
    public void sendComment() {
        SendArticleCommentReq sendArticleCommentReq = new SendArticleCommentReq();
        sendArticleCommentReq.setArticleId(articleId);
        String content = editComment.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            editComment.clearFocus();
            return;
        }
        sendArticleCommentReq.setContent(content);
        presenter.sendComment(sendArticleCommentReq);
    }

    /**
     * The badge text is read back as a number: e.g. "12" becomes "13", and an empty badge becomes
     * "1". The barrage entry is added only when a stored user exists, stamped with the current
     * time in seconds.
     */
    public void addCommentCount(String commentId,String content) {
        String countStr = textCommentCount.getText().toString().trim();
        if(!TextUtils.isEmpty(countStr)) {
            int countInt = Integer.valueOf(countStr);
            ++countInt;
            textCommentCount.setText(String.valueOf(countInt));
            textCommentCount.setVisibility(View.VISIBLE);
        } else {
            textCommentCount.setText("1");
            textCommentCount.setVisibility(View.VISIBLE);
        }
        User user = SharePreferencesUtil.getUserInfo();
        if(user!=null) {
            ArticleComment articleComment = new ArticleComment();
            articleComment.setContent(content);
            articleComment.setArticleId(articleId);
            articleComment.setId(commentId);
            articleComment.setUser(user);
            articleComment.setCreateTime(System.currentTimeMillis()/1000);
            barrageView.addArticleComment(articleComment);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (arg0 == 10104) {
            if (arg2 != null) {
                if (tencentShareListener != null)
                    Tencent.handleResultData(arg2, tencentShareListener);
            }
        } else if (arg0 == 10103) {
            if (arg2 != null) {
                if (tencentShareListener != null)
                    Tencent.handleResultData(arg2, tencentShareListener);
            }
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void sendCommentResult(SendCommentResp sendCommentResp) {
        switch (sendCommentResp.getError()) {
            case -1001:
                logout();
                break;
            case 0:
                editComment.setText("");
                editComment.clearFocus();
                Toast.makeText(this,"评论成功",Toast.LENGTH_SHORT).show();
                addCommentCount(sendCommentResp.getCommentID(),sendCommentResp.getContent());
                presenter.addIntegral("comment_news");
                break;
            default:
                Toast.makeText(this,sendCommentResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendCommentError(Throwable throwable) {
        Toast.makeText(this,"发送失败，请重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCommentListResult(ArticleCommentListResp articleCommentListResp) {
        switch (articleCommentListResp.getError()) {
            case 0:
                hasMore = articleCommentListResp.getHasMore();
                nextUrl = articleCommentListResp.getNextUrl();
                List<ArticleComment> list = articleCommentListResp.getList();
                if(list!=null&&!list.isEmpty()) {
                    barrageView.setList(list);
                    barrageView.start();
                }
                break;
        }
    }

    @Override
    public void getCommentListError(Throwable throwable) {

    }

    @Override
    public void loadMoreResult(ArticleCommentListResp articleCommentListResp) {
        switch (articleCommentListResp.getError()) {
            case 0:
                hasMore = articleCommentListResp.getHasMore();
                nextUrl = articleCommentListResp.getNextUrl();
                List<ArticleComment> list = articleCommentListResp.getList();
                if(list!=null) {
                    barrageView.addList(list);
                }
                break;
        }
    }

    @Override
    public void loadMoreError(Throwable throwable) {

    }

    @Override
    public void collectResult(BaseResp baseResp) {
        switch (baseResp.getError()) {
            case 0:
                if(articleRecord==null) {
                    articleRecord = new ArticleRecord();
                    articleRecord.setSupport(false);
                    articleRecord.setCollect(true);
                    articleRecord.setArticleId(articleId);
                    articleRecord.setUserId(CustomApplication.user.getId());
                    if(articleRecordDao==null) {
                        articleRecordDao = new ArticleRecordDao(getApplicationContext());
                    }
                    articleRecordDao.save(articleRecord);
                    imageCollect.setSelected(true);
                }else {
                    if(articleRecordDao==null) {
                        articleRecordDao = new ArticleRecordDao(getApplicationContext());
                    }
                    articleRecordDao.updateCollect(true,articleRecord.getArticleId(),articleRecord.getUserId());
                    imageCollect.setSelected(true);
                }
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
            case -11:
                if(articleRecord==null) {
                    articleRecord = new ArticleRecord();
                    articleRecord.setSupport(false);
                    articleRecord.setCollect(true);
                    articleRecord.setArticleId(articleId);
                    articleRecord.setUserId(CustomApplication.user.getId());
                    if(articleRecordDao==null) {
                        articleRecordDao = new ArticleRecordDao(getApplicationContext());
                    }
                    articleRecordDao.save(articleRecord);
                    imageCollect.setSelected(true);
                }else {
                    if(articleRecordDao==null) {
                        articleRecordDao = new ArticleRecordDao(getApplicationContext());
                    }
                    articleRecordDao.updateCollect(true,articleRecord.getArticleId(),articleRecord.getUserId());
                    imageCollect.setSelected(true);
                }
                break;
            default:
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void collectError(Throwable throwable) {
        Toast.makeText(this,"收藏失败，请重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getArticleDetailResp(ArticleDetailResp articleDetailResp) {
        switch (articleDetailResp.getError()) {
            case 0:
                SelectArticle articleDetail = articleDetailResp.getArticle();
                String count = articleDetail.getCommentCount();
                if(!TextUtils.isEmpty(count)&&!count.equals("0")) {
                    textCommentCount.setText(count);
                    textCommentCount.setVisibility(View.VISIBLE);
                } else {
                    textCommentCount.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void getArticleDetailError(Throwable throwable) {

    }

    @Override
    public void supportResult(BaseResp baseResp) {
        switch (baseResp.getError()) {
            case 0:
                presenter.addIntegral("comment_point");
                break;
        }
    }

    @Override
    public void supportError(Throwable throwable) {

    }
}
