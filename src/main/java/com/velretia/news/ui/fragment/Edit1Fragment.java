/*
 * Runs the first step of editing an article. It loads the article's data, lets the user fill in
 * keywords, titles, class and intro, and uploads an intro image before passing the completed
 * Article to EditActivity.save. init picks one Edit1Presenter request from the article type and
 * the entry route, and the presenter answers through the Edit1View callbacks below, which store
 * the Article, fill the class spinner from DBHelper and populate the fields. Text watchers on the
 * four inputs undo any edit that adds emoji or a word from the sensitive list in strs. The image
 * path runs from a chooser dialog to the gallery or camera, then to CropImageActivity, then to a
 * broadcast handled by Receiver, then to presenter.uploadImage, and finally to uploadImgResult,
 * which sets imageUrl; save() reads that value together with article and classID.
 */
package com.velretia.news.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.velretia.model.ciku.db.DBHelper;
import com.velretia.model.ciku.entity.Article;
import com.velretia.model.ciku.entity.Class;
import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.model.ciku.model.ArticleModel;
import com.velretia.model.ciku.net.request.UploadImgReq;
import com.velretia.model.ciku.net.response.ArticleContentResp;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.model.ciku.net.response.ManuscriptResp;
import com.velretia.model.ciku.net.response.SelectKeywordResp;
import com.velretia.model.ciku.net.response.UploadImgResp;
import com.velretia.news.R;
import com.velretia.news.presenter.Edit1Presenter;
import com.velretia.news.ui.activity.CropImageActivity;
import com.velretia.news.ui.activity.EditActivity;
import com.velretia.news.ui.activity.ManuscriptActivity;
import com.velretia.news.ui.adapter.SpinnerAdapter;
import com.velretia.news.ui.views.Edit1View;
import com.velretia.news.util.SensitiveWordsUtil;
import com.velretia.news.util.SharePreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Subscriber;

/**
 * Implements Edit1View so the presenter can return each network result here. Every ...Result
 * callback switches on resp.getError(), where 0 means success and any other code shows
 * resp.getMsg().
 */
public class Edit1Fragment extends Fragment implements Edit1View {
    public static final String TAG = "edit1";

    /**
     * ButterKnife fills these views in onCreateView, so they are null before bind runs. The
     * keyword2, long-tail keyword and subtitle rows are hidden for common articles in init.
     */
    @BindView(R.id.spinner_column)
    Spinner spinnerClass;
    @BindView(R.id.layout_keyword2)
    LinearLayout layoutKeyword2;
    @BindView(R.id.layout_title2)
    LinearLayout layout_title2;
    @BindView(R.id.layout_keyword_cw)
    LinearLayout layoutKeywordCw;
    @BindView(R.id.text_channel_name)
    TextView textChannelName;
    @BindView(R.id.text_keyword)
    TextView textKeyword;
    @BindView(R.id.text_keyword2)
    TextView textKeyword2;
    @BindView(R.id.edit_keyword_cw)
    EditText editKeywordCw;
    @BindView(R.id.text_title_length)
    TextView textTitleLength;
    @BindView(R.id.edit_title)
    EditText editTitle;
    @BindView(R.id.text_title2_length)
    TextView textTitle2Length;
    @BindView(R.id.edit_title2)
    EditText editTitle2;
    @BindView(R.id.edit_description)
    EditText editDescription;
    @BindView(R.id.text_description_length)
    TextView textDescriptionLength;
    @BindView(R.id.text_upload_image)
    TextView textUploadImage;
    @BindView(R.id.img_description)
    ImageView imageDescription;
    @BindView(R.id.text_show_image)
    TextView textShowImage;
    private View rootView;
    /**
     * Read from the fragment arguments in init, which runs in onViewCreated after onCreateView, so
     * nothing earlier may read it.
     */
    private EditIntentData intentData;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Created on the first call to insertImg and reused on later calls, so its click listeners are
     * attached only once.
     */
    private AlertDialog alertDialog;
    /**
     * Class id of the spinner choice. It stays 0 until onItemSelected runs, and save() writes it
     * into the article as a string.
     */
    private int classID;
    private Edit1Presenter presenter;
    /**
     * Article returned by the presenter. It stays null until one of the load callbacks succeeds;
     * save() silently does nothing while it is null, and the upload receiver then takes the id
     * from intentData instead.
     */
    private Article article;
    /**
     * Relative image path, without host, as returned by the upload or stored on the article.
     * save() refuses to continue while it is empty, and display prepends a host to it.
     */
    private String imageUrl;
    /**
     * Listens for the crop result broadcast. It is registered through EditActivity in onCreateView
     * and unregistered in onDestroy.
     */
    private Receiver receiver;

    /**
     * Sensitive words used by every text watcher. It starts with the cached list from preferences
     * and is replaced when the downloaded list arrives.
     */
    private String[] strs;

    /**
     * Wraps intentData in the arguments under "editintentdata", the same key init reads back, so
     * the data survives fragment re-creation.
     */
    public static Edit1Fragment getInstance(EditIntentData intentData) {
        Edit1Fragment edit1Fragment = new Edit1Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("editintentdata", intentData);
        edit1Fragment.setArguments(bundle);
        return edit1Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds the views first, because the presenter and the later steps use the
        // bound fields.
        rootView = inflater.inflate(R.layout.fragment_edit1, container, false);
        ButterKnife.bind(this, rootView);
        this.presenter = new Edit1Presenter(this);
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        // Only the crop-result action for the intro image reaches Receiver.
        filter.addAction("news_ciku_action_cropimage_result_abst");
        ((EditActivity) getActivity()).registerOwnReceiver(receiver, filter);

        ArticleModel model = new ArticleModel();
        // Downloads the comma-separated sensitive-word list. A failure is only logged, and the
        // cached list read below stays in use.
        model.getSensitiveWords("http://wordlist.example/static/title_delete_word.txt").subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.i("http", "onError");
            }

            @Override
            public void onNext(String s) {
                // An empty body leaves both the cache and strs untouched. Otherwise the split
                // array is saved for later sessions and becomes the live list. For example, "a,b"
                // becomes ["a","b"].
                if (!TextUtils.isEmpty(s)) {
                    String[] strs = s.split(",");
                    if (strs != null && strs.length > 0) {
                        SharePreferencesUtil.saveSensitiveWords(strs);
                        Edit1Fragment.this.strs = strs;
                    }
                }
            }
        });

        // Falls back to the list saved by an earlier session. A null result keeps whatever strs
        // already holds.
        String[] s = SharePreferencesUtil.getSensitiveWords();
        if (s != null) {
            strs = s;
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The watchers are attached before init so that text filled in later by initManuscript
        // passes through them, which updates the length counters. spinnerAdapter is only created
        // in initSpinner, after init, so presenter callbacks that call setDatas depend on arriving
        // after this method returns.
        super.onViewCreated(view, savedInstanceState);
        setEditListener();
        init();
        initSpinner();
    }

    /**
     * Returns true as soon as one character falls outside the ranges accepted by isEmojiCharacter.
     * An empty string returns false. Because the check runs per UTF-16 char, any surrogate half
     * (0xD800 to 0xDFFF) counts as a hit, so a two-char emoji such as a smiley face returns true
     * on its first char.
     */
    public boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是非Emoji的普通字符
     *
     * @param codePoint 比较的单个字符
     */
    private boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. A char never exceeds
        // 0xFFFF, so characters outside the basic plane only appear here as surrogate halves,
        // which fall outside every range.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * Installs four watchers with the same rollback pattern. beforeTextChanged saves the text and
     * cursor, and onTextChanged restores the saved text if the change brings in emoji or a
     * sensitive word. The title, subtitle and description watchers also show a "length/limit"
     * counter.
     */
    private void setEditListener() {
        // Watches the long-tail keyword, used only by special articles.
        editKeywordCw.addTextChangedListener(new TextWatcher() {
            // Per-watcher state. inputAfterText and cursorPos hold the text and cursor end from
            // just before the current edit. resetText marks that the next change comes from this
            // watcher's own setText.
            private String inputAfterText;
            private int cursorPos;
            private boolean resetText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot is skipped during a rollback, so the text being undone never
                // overwrites the saved good text.
                try {
                    if (!resetText) {
                        cursorPos = editKeywordCw.getSelectionEnd();
                        inputAfterText = s.toString();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            // cursorPos is the old selection end. For an insertion at the cursor
                            // this equals start, so the slice is exactly the inserted text. For
                            // example, pasting two chars into "ab" with the cursor at 2 checks
                            // s[2,4).
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (containsEmoji(input.toString())) {
                                // Set before setText because setText fires this watcher again
                                // synchronously. That nested call sees the flag, skips all checks
                                // and clears it.
                                resetText = true;
                                Toast.makeText(getActivity(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                editKeywordCw.setText(inputAfterText);
                                // Places the cursor at the end of the restored text, since setText
                                // would otherwise reset its position.
                                CharSequence text = editKeywordCw.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                                // Stops here so the sensitive-word check does not run on text that
                                // has just been rolled back.
                                return;
                            }
                        }
                        // Checks the whole trimmed field, not just the inserted part. A non-empty
                        // result names the word found, and the edit is undone the same way as for
                        // emoji.
                        String content = editKeywordCw.getText().toString().trim();
                        String result = SensitiveWordsUtil.check(content, strs);
                        if (!TextUtils.isEmpty(result)) {
                            Toast.makeText(getContext(), "不能包含敏感词：" + result, Toast.LENGTH_SHORT).show();
                            resetText = true;
                            //是否包含敏感词
                            //恢复输入前内容。
                            editKeywordCw.setText(inputAfterText);
                            CharSequence text = editKeywordCw.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    } else {
                        // Reached only during this watcher's own setText. Clearing the flag here
                        // re-arms the checks for the user's next edit.
                        resetText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the title, plus a length counter.
        editTitle.addTextChangedListener(new TextWatcher() {
            private String inputAfterText;
            private int cursorPos;
            private boolean resetText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    if (!resetText) {
                        cursorPos = editTitle.getSelectionEnd();
                        inputAfterText = s.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(getActivity(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                editTitle.setText(inputAfterText);
                                CharSequence text = editTitle.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                        // Same sensitive-word check as the keyword field, applied to the trimmed
                        // title.
                        String content = editTitle.getText().toString().trim();
                        String result = SensitiveWordsUtil.check(content, strs);
                        if (!TextUtils.isEmpty(result)) {
                            Toast.makeText(getContext(), "不能包含敏感词：" + result, Toast.LENGTH_SHORT).show();
                            resetText = true;
                            //是否包含敏感词
                            //恢复输入前内容。
                            editTitle.setText(inputAfterText);
                            CharSequence text = editTitle.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    } else {
                        resetText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 31. The counter only displays the count and
                // does not stop input.
                textTitleLength.setText(s.length() + "/" + 31);
            }
        });

        // Same pattern for the subtitle, with a counter against 30.
        editTitle2.addTextChangedListener(new TextWatcher() {
            private String inputAfterText;
            private int cursorPos;
            private boolean resetText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    if (!resetText) {
                        cursorPos = editTitle2.getSelectionEnd();
                        inputAfterText = s.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(getActivity(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                editTitle2.setText(inputAfterText);
                                CharSequence text = editTitle2.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                        String content = editTitle2.getText().toString().trim();
                        String result = SensitiveWordsUtil.check(content, strs);
                        if (!TextUtils.isEmpty(result)) {
                            Toast.makeText(getContext(), "不能包含敏感词：" + result, Toast.LENGTH_SHORT).show();
                            resetText = true;
                            //是否包含敏感词
                            //恢复输入前内容。
                            editTitle2.setText(inputAfterText);
                            CharSequence text = editTitle2.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    } else {
                        resetText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 30, for display only.
                textTitle2Length.setText(s.length() + "/" + 30);
            }
        });

        // Same pattern for the intro, with a counter against 80. save() separately requires at
        // least 70 characters.
        editDescription.addTextChangedListener(new TextWatcher() {
            private String inputAfterText;
            private int cursorPos;
            private boolean resetText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    if (!resetText) {
                        cursorPos = editDescription.getSelectionEnd();
                        inputAfterText = s.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(getActivity(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                editDescription.setText(inputAfterText);
                                CharSequence text = editDescription.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                        String content = editDescription.getText().toString().trim();
                        String result = SensitiveWordsUtil.check(content, strs);
                        if (!TextUtils.isEmpty(result)) {
                            Toast.makeText(getContext(), "不能包含敏感词：" + result, Toast.LENGTH_SHORT).show();
                            resetText = true;
                            //是否包含敏感词
                            //恢复输入前内容。
                            editDescription.setText(inputAfterText);
                            CharSequence text = editDescription.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    } else {
                        resetText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 80, for display only.
                textDescriptionLength.setText(s.length() + "/" + 80);
            }
        });
    }

    /**
     * Drops the receiver and tells the presenter to stop, so late network results do not reach
     * this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Handles the four clickable controls bound by ButterKnife.
     */
    @OnClick({R.id.text_upload_image, R.id.text_show_image, R.id.text_edit_content, R.id.image_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                ((EditActivity) getActivity()).saveCaogao();
                getActivity().finish();
                break;

            case R.id.text_upload_image:
                insertImg();
                break;

            case R.id.text_show_image:
                // Toggles the image preview. The button label and its selected state change
                // together with the visibility.
                if (imageDescription.getVisibility() == View.VISIBLE) {
                    //隐藏
                    imageDescription.setVisibility(View.GONE);
                    textShowImage.setSelected(true);
                    textShowImage.setText("预览图片");
                } else {
                    imageDescription.setVisibility(View.VISIBLE);
                    textShowImage.setSelected(false);
                    textShowImage.setText("收起图片");
                }
                break;

            case R.id.text_edit_content:
                // For special articles, the long-tail keyword must be checked on the server before
                // saving. The id comes from the loaded article, falling back to its id field, or
                // from intentData if nothing has loaded yet.
                if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
                    String id;
                    if (article == null) {
                        id = intentData.getArticleId();
                    } else {
                        id = article.getArticleid();
                        if (TextUtils.isEmpty(id)) {
                            id = article.getId();
                        }
                    }
                    // With no id, the click does nothing, not even showing a message.
                    if (!TextUtils.isEmpty(id)) {
                        String keywordCw = editKeywordCw.getText().toString();
                        if (TextUtils.isEmpty(keywordCw)) {
                            // An empty long-tail keyword skips the server check. save() then
                            // reports it as missing for special articles.
                            save();
                        } else {
                            // The answer arrives in checkKeywordcwResult, which calls save() only
                            // when the error code is 0.
                            presenter.checkKeywordcw(id, keywordCw);
                        }
                    }
                } else {
                    // Common articles have no long-tail keyword, so they go straight to
                    // validation.
                    save();
                }
                break;
        }
    }

    /**
     * Validates fields in a fixed order and stops at the first failure, marking that field's error
     * or showing a toast. Only when every check passes and article is loaded does it copy the
     * values into article and hand it to EditActivity.save.
     */
    private void save() {

        String keyword_cw = editKeywordCw.getText().toString().trim();
        // The long-tail keyword is required only for special articles.
        if (TextUtils.isEmpty(keyword_cw) && intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
            editKeywordCw.setError("请输入长尾关键词");
            return;
        }

        String title = editTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            editTitle.setError("请输入标题");
            return;
        }

        //如果是专题稿件，判断标题包不包含子词
        if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
            // For special articles, a non-empty sub keyword must appear in the title. For example,
            // the keyword "abc" rejects the title "ab c".
            String keyword2 = textKeyword2.getText().toString();
            if (!TextUtils.isEmpty(keyword2) && !title.contains(keyword2)) {
                editTitle.setError("标题必须包含子词");
                return;
            }
        }

        //普通稿件：判断标题包不包含主词
        if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON) {
            // For common articles, the main keyword must appear in the title.
            String keyword = textKeyword.getText().toString();
            if (!TextUtils.isEmpty(keyword) && !title.contains(keyword)) {
                editTitle.setError("标题必须包含主词");
                return;
            }
        }

        String title2 = editTitle2.getText().toString().trim();
        // Special articles need a subtitle. Common articles skip it because its row is hidden.
        if (TextUtils.isEmpty(title2) && intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
            editTitle2.setError("请输入副标题");
            return;
        }

        //专题稿件，副标题必须包含主词
        if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
            // For special articles, the main keyword has to appear in the subtitle rather than the
            // title.
            String keyword = textKeyword.getText().toString();
            if (!TextUtils.isEmpty(keyword) && !title2.contains(keyword)) {
                editTitle2.setError("副标题必须包含主词");
                return;
            }
        }

        // imageUrl is set only by a successful upload or a loaded article, so this blocks saving
        // until one of those has happened.
        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(getActivity(), "请上传简介图片", Toast.LENGTH_SHORT).show();
            return;
        }

        String intro = editDescription.getText().toString().trim();
        if (TextUtils.isEmpty(intro)) {
            editDescription.setError("请输入文章简介");
            return;
        }

        // Only the lower bound is checked here. For example, 69 characters fail and 70 pass.
        if (intro.length() < 70) {
            editDescription.setError("描述字数应该大于70少于80");
            return;
        }

        // Every check passed but no article has loaded yet, so it returns without any message.
        if (article == null) {
            return;
        }

        // Copies id into articleid. initManuscript made them equal for loaded drafts; for freshly
        // selected articles this sets articleid from the id.
        article.setArticleid(article.getId());
        article.setTitle(title);
        article.setSubtitle(title2);
        // classID is whatever the spinner last chose, or 0 if nothing was chosen yet.
        article.setClassid(String.valueOf(classID));
        article.setKeyword(article.getKeyword());
        article.setImage_url(imageUrl);

        // An empty long-tail keyword leaves the article's existing value in place instead of
        // clearing it.
        if (!TextUtils.isEmpty(keyword_cw)) {
            article.setKeyword_cw(keyword_cw);
        }

        article.setIntro(intro);

        ((EditActivity) getActivity()).save(article);
    }

    /**
     * Reads the arguments and issues exactly one presenter request, chosen by article type and by
     * where the editor was opened from. An unmatched combination issues none, so article stays
     * null.
     */
    private void init() {
        intentData = (EditIntentData) getArguments().getSerializable("editintentdata");

        if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {

            // A new article selected from the keyword library already has channel and keywords in
            // intentData, so they are shown at once while the server reserves the keyword.
            if (intentData.getFrom() == EditIntentData.FROM_CREATE_ARTICLE) {
                //稿库进入
                textChannelName.setText(intentData.getChannel());
                textKeyword.setText(intentData.getKeyword1());
                textKeyword2.setText(intentData.getKeyword2());
                // Answered in selectSpecialKeywordResult.
                presenter.selectSpecialKeyword(intentData.getKeywordId());
            } else if (intentData.getFrom() == EditIntentData.FROM_MYNULL) {
                //草稿箱进入
                presenter.getSpecialMascript(intentData.getArticleId());
            } else if (intentData.getFrom() == EditIntentData.FROM_UPDATE) {
                //已创作进入
                presenter.getSpecialArticleContent(intentData.getArticleId());
            }

        } else if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON) {
            //普通关键词
            layoutKeyword2.setVisibility(View.GONE);
            // Common articles have no sub keyword, long-tail keyword or subtitle. Hiding these
            // rows matches save(), which only requires those fields for special articles.
            layoutKeywordCw.setVisibility(View.GONE);
            layout_title2.setVisibility(View.GONE);

            // The common-article branches mirror the special ones but call the common presenter
            // methods and fill only the main keyword.
            if (intentData.getFrom() == EditIntentData.FROM_CREATE_ARTICLE) {
                //稿库进入
                textChannelName.setText(intentData.getChannel());
                textKeyword.setText(intentData.getKeyword1());
                presenter.selectCommonKeyword(intentData.getKeywordId());
            } else if (intentData.getFrom() == EditIntentData.FROM_MYNULL) {
                //草稿箱进入
                presenter.getCommonMascript(intentData.getArticleId());

            } else if (intentData.getFrom() == EditIntentData.FROM_UPDATE) {
                //已创作进入
                presenter.getCommonArticleContent(intentData.getArticleId());
            }
        }
    }


    /**
     * Fills the class choice into classID. The adapter starts empty and is filled by the load
     * callbacks through setDatas.
     */
    private void initSpinner() {
        spinnerAdapter = new SpinnerAdapter(getActivity());
        spinnerClass.setAdapter(spinnerAdapter);
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Class item = (Class) spinnerAdapter.getItem(position);
                // A parentID of 0 marks a top-level class. Child classes follow their parent in
                // the list, so the next item is checked to find out whether this parent has
                // children.
                if (item.getParentID() == 0) {
                    Class item2 = position + 1 < spinnerAdapter.getCount() ? (Class) spinnerAdapter.getItem(position + 1) : null;
                    if (item2 == null || item2.getParentID() == 0) {
                        //目标数据无子类
                        classID = item.getClassID();
                    } else {
                        // Moves the selection to the first child, which fires onItemSelected again
                        // with that child. For example, in the list [A(0), A1(child), B(0)],
                        // picking A ends with classID = A1, while picking B, the last item, keeps
                        // B.
                        spinnerClass.setSelection(position + 1);
                        classID = item2.getClassID();
                    }
                } else {
                    classID = item.getClassID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Offers gallery or camera. The negative choice is the positive button with no listener, which
     * just closes the dialog.
     */
    public void insertImg() {

        if (alertDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_modifyavatar_menu, null);
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("请选择")
                    .setView(view)
                    .setPositiveButton("取消", null)
                    .show();


            LinearLayout linearLayoutPhotos = (LinearLayout) view.findViewById(R.id.photos);
            linearLayoutPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_PICK,
                            null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    // Request code 1 marks a gallery pick in onActivityResult.
                    startActivityForResult(intent, 1);

                    alertDialog.cancel();
                }
            });

            // The camera branch uses request code 2, and its output file is fixed by goCamera.
            LinearLayout linearLayoutCamera = (LinearLayout) view.findViewById(R.id.camera);
            linearLayoutCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goCamera();
                    alertDialog.cancel();
                }
            });
        } else {
            alertDialog.show();
        }
    }

    /**
     * Starts the camera with its output set to a fixed file under external storage.
     * onActivityResult rebuilds the same path, so the directory and name here must stay in step
     * with it.
     */
    public void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);

        File sdcardDir = Environment.getExternalStorageDirectory();
        File file = new File(sdcardDir.getPath() + "/cikunewsimg");
        if (!file.exists()) {
            file.mkdirs();
        }

        // The same file name is reused for every shot, so each capture overwrites the one before
        // it.
        File imagefile = new File(file, "CameraCache" + ".jpg");
        if (!imagefile.exists()) {  //File.exists():判断是否存在

            try {
                imagefile.createNewFile();                    //File.createNewFile():创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A file URI is passed as EXTRA_OUTPUT, so the camera writes there and the result Intent
        // is not read for the image.
        Uri u = Uri.fromFile(imagefile); //根据文件创建一个 Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);  //把 Uri存入 Intent

        startActivityForResult(intent, 2);       //并启动 Intent
    }

    /**
     * Fills the form from a loaded draft or a created article. Copying articleid into id first
     * lets later code that reads either field get the same value. Setting text runs the watchers,
     * so the length counters update and the sensitive-word check runs on the loaded text.
     */
    public void initManuscript(Article article) {
        article.setId(article.getArticleid());
        textChannelName.setText(article.getChannelname() == null ? "" : article.getChannelname());
        // For special articles, the article's keyword is the sub keyword and mainkeyword is the
        // main one. For common articles, the keyword is the main one.
        if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
            //专题
            textKeyword2.setText(article.getKeyword());
            textKeyword.setText(article.getMainkeyword());
        } else if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON) {
            //普通
            textKeyword.setText(article.getKeyword());
        }
        editTitle.setText(article.getTitle());
        editKeywordCw.setText(article.getKeyword_cw());
        editTitle2.setText(article.getSubtitle());
        editDescription.setText(article.getIntro());
        // Keeps the relative path so save() sees an image already set without a new upload.
        imageUrl = article.getImage_url();
        String imageurl = article.getImage_url();
        if (!TextUtils.isEmpty(imageurl)) {
            // The stored image host is prepended because the article keeps only the path.
            String host = SharePreferencesUtil.getImageHost();
            Picasso.with(getContext()).load(host + imageurl).into(imageDescription);
            textShowImage.setEnabled(true);
            textShowImage.setSelected(false);
        }
    }

    /**
     * Both sources hand the image to CropImageActivity rather than using it directly. The crop
     * result comes back later as the broadcast handled by Receiver, not through this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                //相册
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery pick with no URI is ignored without any message.
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        Intent intent = new Intent(getActivity(), CropImageActivity.class);
                        intent.putExtra("uri", resultUri);
                        // "from" is "1" on both paths.
                        intent.putExtra("from", "1");
                        startActivity(intent);
                    }
                }
            } else if (requestCode == 2) {
                //相机
                //获得图片的uri
                File sdcardDir = Environment.getExternalStorageDirectory();
                // Uses the same fixed path goCamera wrote to, because EXTRA_OUTPUT means the
                // camera result carries no image data.
                File file = new File(sdcardDir.getPath() + "/cikunewsimg/CameraCache.jpg");
                Uri u = Uri.fromFile(file); //根据文件创建一个 Uri
                Intent intent = new Intent(getActivity(), CropImageActivity.class);
                intent.putExtra("uri", u);
                intent.putExtra("from", "1");
                startActivity(intent);

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Code 0 stores the article, loads its channel's classes from the local database into the
     * spinner, and broadcasts that selection succeeded. Code -2100 opens ManuscriptActivity in
     * draft mode for the same article type, broadcasts, and closes this screen. Any other code
     * shows the message and closes.
     */
    @Override
    public void selectSpecialKeywordResult(SelectKeywordResp resp) {
        switch (resp.getError()) {
            case 0:
                //选词成功
                article = resp.getArticle();
                int channelId = article.getChannelid();
                String islife = article.getIslife();
                // Classes are looked up by channel id and islife from the article, so the spinner
                // always matches the article's channel.
                List<Class> lists = DBHelper.queryClass(getActivity(), channelId, islife);
                spinnerAdapter.setDatas(lists);

                // Sent on success and on -2100, but not on other error codes.
                getActivity().sendBroadcast(new Intent("news_ciku_select_article_success"));
                break;
            case -2100:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), ManuscriptActivity.class);
                // A fresh EditIntentData carries over only the article type, with FROM_MYNULL as
                // the route. The local name shadows the field, so the field is read through this.
                EditIntentData intentData = new EditIntentData();
                intentData.setArticleType(this.intentData.getArticleType());
                intentData.setFrom(EditIntentData.FROM_MYNULL);
                intent.putExtra("editintentdata", intentData);
                startActivity(intent);
                getActivity().sendBroadcast(new Intent("news_ciku_select_article_success"));
                getActivity().finish();
                break;
            // Closes the editor on any other code, because without a reserved article nothing can
            // be saved.
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
        }
    }

    /**
     * A network failure while selecting also closes the editor.
     */
    @Override
    public void selectSpecialKeywordError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    /**
     * Same handling as the special version, but reached from the common-keyword request.
     */
    @Override
    public void selectCommonKeywordResult(SelectKeywordResp resp) {
        switch (resp.getError()) {
            case 0:
                //选词成功
                article = resp.getArticle();
                int channelId = article.getChannelid();
                String islife = article.getIslife();
                List<Class> lists = DBHelper.queryClass(getActivity(), channelId, islife);
                spinnerAdapter.setDatas(lists);

                getActivity().sendBroadcast(new Intent("news_ciku_select_article_success"));
                break;
            case -2100:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), ManuscriptActivity.class);
                EditIntentData intentData = new EditIntentData();
                intentData.setArticleType(this.intentData.getArticleType());
                intentData.setFrom(EditIntentData.FROM_MYNULL);
                intent.putExtra("editintentdata", intentData);
                startActivity(intent);
                getActivity().sendBroadcast(new Intent("news_ciku_select_article_success"));
                getActivity().finish();
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
        }
    }

    @Override
    public void selectCommonKeywordError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    /**
     * On success, only the relative URL is stored, which save() then accepts. The host is used
     * just for display. On failure, imageUrl keeps its previous value.
     */
    @Override
    public void uploadImgResult(UploadImgResp resp) {
        switch (resp.getError()) {
            case 0:
                //上传成功
                imageUrl = resp.getUrl();
                // Enables the preview toggle now that an image exists.
                Picasso.with(getActivity()).load(resp.getHost() + resp.getUrl()).into(imageDescription);
                textShowImage.setEnabled(true);
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void uploadImgError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads a special draft. A success with no data changes nothing. Otherwise it stores the
     * article, fills the spinner for its channel and fills the form.
     */
    @Override
    public void getSpecialManuscriptResult(ManuscriptResp resp) {
        switch (resp.getError()) {
            case 0:
                Article article = resp.getData();
                if (article != null) {
                    this.article = resp.getData();
                    // The spinner is filled before initManuscript so the class list matches the
                    // loaded article.
                    List<Class> lists = DBHelper.queryClass(getActivity(), this.article.getChannelid(), this.article.getIslife());
                    spinnerAdapter.setDatas(lists);
                    initManuscript(this.article);
                }
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getSpecialManuscriptError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as the special draft callback, for common drafts.
     */
    @Override
    public void getCommonManuscriptResult(ManuscriptResp resp) {
        switch (resp.getError()) {
            case 0:
                Article article = resp.getData();
                if (article != null) {
                    this.article = resp.getData();
                    List<Class> lists = DBHelper.queryClass(getActivity(), this.article.getChannelid(), this.article.getIslife());
                    spinnerAdapter.setDatas(lists);
                    initManuscript(this.article);
                }
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getCommonManuscriptError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads an already created special article, reading resp.getArticle() rather than getData().
     * Otherwise it matches the draft callbacks.
     */
    @Override
    public void getSpecialArticleContentResult(ArticleContentResp resp) {
        switch (resp.getError()) {
            case 0:
                Article article = resp.getArticle();
                if (article != null) {
                    this.article = article;
                    List<Class> lists = DBHelper.queryClass(getActivity(), this.article
                            .getChannelid(), this.article.getIslife());
                    spinnerAdapter.setDatas(lists);
                    initManuscript(this.article);
                }
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getSpecialArticleContentError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as the special content callback, for common articles.
     */
    @Override
    public void getCommonArticleContentResult(ArticleContentResp resp) {
        switch (resp.getError()) {
            case 0:
                Article article = resp.getArticle();
                if (article != null) {
                    this.article = article;
                    List<Class> lists = DBHelper.queryClass(getActivity(), this.article.getChannelid(), this.article.getIslife());
                    spinnerAdapter.setDatas(lists);
                    initManuscript(this.article);
                }
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getCommonArticleContentError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called after the server check started from onClick. Only code 0 continues to the local
     * validation in save().
     */
    @Override
    public void checkKeywordcwResult(BaseResp resp) {
        switch (resp.getError()) {
            case 0:
                save();
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A failed check only shows a toast, so the user can click again.
     */
    @Override
    public void checkKeywordcwError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the cropped intro image. It sends the file for upload tagged with the article id,
     * the intro flag and the special flag, and the presenter answers in uploadImgResult.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("news_ciku_action_cropimage_result_abst".equals(action)) {
                // The cropped file arrives as a Serializable extra under "file".
                File file = (File) intent.getSerializableExtra("file");
                UploadImgReq req = new UploadImgReq();
                req.setFile(file);
                String id;
                // Resolves the id the same way as the edit-content click: the loaded article
                // first, then its id field, and intentData only before anything has loaded.
                if (article == null) {
                    id = intentData.getArticleId();
                } else {
                    id = article.getArticleid();
                    if (TextUtils.isEmpty(id)) {
                        id = article.getId();
                    }
                }
                req.setAid(id);
                // abst is always 1 here. special is 1 for special articles and 0 otherwise.
                req.setAbst(1);
                if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
                    req.setSpecial(1);
                } else {
                    req.setSpecial(0);
                }
                // The upload result comes back through uploadImgResult or uploadImgError.
                presenter.uploadImage(req);
            }
        }
    }

    /**
     * A holder for an id, a byte array and a title, each with a getter and setter. As a non-static
     * inner class, each instance needs an enclosing Edit1Fragment.
     */
    public class ImageD {
        private long id;
        private byte[] blob;
        private String title;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public byte[] getBlob() {
            return blob;
        }

        public void setBlob(byte[] blob) {
            this.blob = blob;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
