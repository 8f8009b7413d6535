/*
 * Backs an editable article list in a RecyclerView, where each ArticleItem becomes a paragraph,
 * title or image row chosen by its tag. Binding fills each row and stores a FocusContent
 * describing the row as the tag of its EditText. It also attaches one shared focus listener and
 * one shared text watcher to that field. When a field gains focus, MyFocus copies that row's
 * FocusContent into MyWatch. The single watcher then writes typed text back into the focused item,
 * updates the row's length counter and asks EditActivity to recount. Delete dialogs are built once
 * and reused, with their actions rebound each time they open.
 */
package com.velretia.news.ciku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velretia.model.ciku.entity.ArticleItem;
import com.velretia.news.R;
import com.velretia.news.ui.activity.EditActivity;
import com.velretia.news.ui.adapter.BaseRecyclerAdapter;
import com.velretia.news.util.SharePreferencesUtil;

import java.io.File;
import java.util.List;

/**
 * mContext must be an EditActivity, because removal and every accepted edit cast it to call
 * sumTextcount.
 */
public class Edit2RecyclerAdapter extends BaseRecyclerAdapter<ArticleItem> {

    /**
     * Built on the first paragraph or title delete and reused afterwards; the two TextViews below
     * are its two options.
     */
    private AlertDialog dialogDelete;
    private TextView textDeleteDuanluo;
    private TextView textDeleteWenzi;
    /**
     * One listener and one watcher serve every row, so MyWatch targets whichever field most
     * recently gained focus.
     */
    private MyFocus myFoucus = new MyFocus();
    private MyWatch myWatch = new MyWatch();
    /**
     * Built on the first image delete and reused afterwards, with the submit and cancel views
     * below.
     */
    private AlertDialog dialogDeleteImage;
    private TextView textDeleteImageSubmit;
    private TextView textDeleteImageCancel;


    public Edit2RecyclerAdapter(Context context) {
        super(context);

    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see text the watcher has
     * already written into each item.
     */
    public List<ArticleItem> getArticleContent() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // Tags map to view types: p to 0, img to 1, b to 2; any other tag falls back to the
        // paragraph layout 0.
        String tag = mDatas.get(position).getTag();
        if (tag.equals("p")) {
            return 0;
        } else if (tag.equals("img")) {
            return 1;
        } else if (tag.equals("b")) {
            return 2;
        }
        return 0;
    }

    @Override
    public void removeItem(ArticleItem data) {
        // After the base class removes the item, the activity recounts so its total no longer
        // includes the removed text.
        super.removeItem(data);
        ((EditActivity) mContext).sumTextcount();
    }

    /**
     * Adds the lengths of paragraph and title values only; image values and captions are not
     * counted. For example, a p of 12 chars, a b of 5 chars and an img give 17.
     */
    public int sum() {
        int sum = 0;
        for (ArticleItem item : mDatas) {
            if (item.getTag().equals("p") || item.getTag().equals("b")) {
                int length = item.getVal().length();
                sum = sum + length;
            }
        }
        return sum;
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder holder, int position) {
        // Paragraph row: type 2 tells MyWatch to store edits into val and show the count out of
        // 160.
        if (holder instanceof TextHolder) {
            final ArticleItem item = mDatas.get(position);
            FocusContent focusContent = new FocusContent();
            focusContent.setTextView(((TextHolder) holder).edit);
            focusContent.setPosition(position);
            focusContent.setTextLength(((TextHolder) holder).textLength);
            focusContent.setArticleItem(item);
            focusContent.setType(2);

            ((TextHolder) holder).edit.setTag(focusContent);
            ((TextHolder) holder).edit.setOnFocusChangeListener(myFoucus);

            final RecyclerView.ViewHolder holder1 = holder;
            ((TextHolder) holder).textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this binding's item, so the dialog acts on the item
                    // that was bound to the row.
                    showDialog(item, position);
                }
            });

            ((TextHolder) holder).edit.removeTextChangedListener(myWatch);

            if (!TextUtils.isEmpty(item.getVal())) {
                ((TextHolder) holder).edit.setText(item.getVal());
                ((TextHolder) holder1).textLength.setText(item.getVal().length() + "/160");
            } else {
                ((TextHolder) holder).edit.setText("");
                ((TextHolder) holder1).textLength.setText("0/160");
            }
            ((TextHolder) holder).edit.addTextChangedListener(myWatch);


        } else if (holder instanceof ImageHolder) {
            final ArticleItem item = mDatas.get(position);

            // Image row: type 3 makes MyWatch write into the title, and no length view is set, so
            // no counter is updated for captions.
            FocusContent focusContent = new FocusContent();
            focusContent.setTextView(((ImageHolder) holder).editImageTitle);
            focusContent.setPosition(position);
            focusContent.setArticleItem(item);
            focusContent.setType(3);

            ((ImageHolder) holder).editImageTitle.setTag(focusContent);
            ((ImageHolder) holder).editImageTitle.setOnFocusChangeListener(myFoucus);


            ((ImageHolder) holder).textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogDeleteImage(item);
                }
            });

            ((ImageHolder) holder).editImageTitle.removeTextChangedListener(myWatch);
            if (!TextUtils.isEmpty(item.getTitle())) {
                ((ImageHolder) holder).editImageTitle.setText(item.getTitle());
            }else{
                ((ImageHolder) holder).editImageTitle.setText("");
            }
            ((ImageHolder) holder).editImageTitle.addTextChangedListener(myWatch);

            // A per-item host wins and the stored default host is used otherwise. A remote image
            // needs both a host and a val path, which are joined by plain concatenation; failing
            // that a local file is loaded, and with neither nothing is loaded.
            String imgHost = item.getHost();
            if (TextUtils.isEmpty(imgHost)){
                imgHost = SharePreferencesUtil.getImageHost();
            }
            String url = item.getVal();

            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(imgHost)) {
                Picasso.with(mContext)
                        .load(imgHost + url)
                        .into(((ImageHolder) holder).img);
            } else {
                File file = item.getFile();
                if (file != null) {
                    Picasso.with(mContext).load(file).into(((ImageHolder) holder).img);
                }
            }

            // showImage 0 means expanded; any other value hides the image and shows the other
            // label.
            if (item.getShowImage() == 0) {
                ((ImageHolder) holder).img.setVisibility(View.VISIBLE);
                ((ImageHolder) holder).textShowImage.setSelected(false);
                ((ImageHolder) holder).textShowImage.setText("收起图片");
            } else {
                ((ImageHolder) holder).img.setVisibility(View.GONE);
                ((ImageHolder) holder).textShowImage.setSelected(true);
                ((ImageHolder) holder).textShowImage.setText("预览图片");
            }


            ((ImageHolder) holder).textShowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click flips the item's flag as well as the views, without a rebind, so
                    // the choice is restored from the item when the row is bound again.
                    if (item.getShowImage() == 0) {
                        ((ImageHolder) holder).img.setVisibility(View.GONE);
                        item.setShowImage(1);
                        ((ImageHolder) holder).textShowImage.setSelected(true);
                        ((ImageHolder) holder).textShowImage.setText("预览图片");
                    } else {
                        ((ImageHolder) holder).img.setVisibility(View.VISIBLE);
                        item.setShowImage(0);
                        ((ImageHolder) holder).textShowImage.setSelected(false);
                        ((ImageHolder) holder).textShowImage.setText("收起图片");
                    }
                }
            });


        } else if (holder instanceof TextTitleHolder) {
            // Title row: type 1 selects the 31 character counter in MyWatch.
            final ArticleItem item = mDatas.get(position);

            FocusContent focusContent = new FocusContent();
            focusContent.setTextView(((TextTitleHolder) holder).edit);
            focusContent.setTextLength(((TextTitleHolder) holder).textLength);
            focusContent.setPosition(position);
            focusContent.setArticleItem(item);
            focusContent.setType(1);

            ((TextTitleHolder) holder).edit.setTag(focusContent);
            ((TextTitleHolder) holder).edit.setOnFocusChangeListener(myFoucus);

            final RecyclerView.ViewHolder holder1 = holder;
            ((TextTitleHolder) holder).textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(item, position);
                }
            });

            ((TextTitleHolder) holder).edit.removeTextChangedListener(myWatch);
            if (!TextUtils.isEmpty(item.getVal())) {
                ((TextTitleHolder) holder).edit.setText(item.getVal());
                ((TextTitleHolder) holder1).textLength.setText(item.getVal().length() + "/31");
            } else {
                ((TextTitleHolder) holder).edit.setText("");
                ((TextTitleHolder) holder1).textLength.setText("0/31");
            }
            ((TextTitleHolder) holder).edit.addTextChangedListener(myWatch);
        }
    }

    /**
     * The dialog is inflated once and cancel is wired only then, while submit is rebound on every
     * call so it deletes the item passed this time rather than the first one.
     */
    private void showDialogDeleteImage(final ArticleItem item) {
        if (dialogDeleteImage != null) {
            dialogDeleteImage.show();

        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_image, null, false);
            textDeleteImageSubmit = (TextView) view.findViewById(R.id.text_delete);
            textDeleteImageCancel = (TextView) view.findViewById(R.id.text_delete_cancel);

            textDeleteImageCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogDeleteImage != null) {
                        dialogDeleteImage.dismiss();
                    }
                }
            });

            // show() runs before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier; the transparent background
            // leaves only the inflated layout visible.
            dialogDeleteImage = new AlertDialog.Builder(mContext).create();
            dialogDeleteImage.show();
            Window window = dialogDeleteImage.getWindow();
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clears the input method flag that AlertDialog may set on its window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        textDeleteImageSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(item);
                if (dialogDeleteImage != null) {
                    dialogDeleteImage.dismiss();
                }
            }
        });
    }

    /**
     * Both branches rebind the two options so they act on this call's item; only the else branch
     * inflates and creates the dialog.
     */
    private void showDialog(final ArticleItem item, final int position) {
        if (dialogDelete != null) {

            textDeleteDuanluo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the whole item and, through the overridden removeItem, refreshes the
                    // activity total.
                    removeItem(item);
                    if (dialogDelete != null) {
                        dialogDelete.dismiss();
                    }
                }
            });
            textDeleteWenzi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text keeps the row; the full rebind then loads the empty value
                    // with the watcher detached and resets the counter to 0.
                    item.setVal("");
                    notifyDataSetChanged();
                    if (dialogDelete != null) {
                        dialogDelete.dismiss();
                    }
                }
            });
            dialogDelete.show();
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_content, null, false);
            textDeleteDuanluo = (TextView) view.findViewById(R.id.text_delete_duanluo);
            textDeleteWenzi = (TextView) view.findViewById(R.id.text_delete_wenzi);

            textDeleteDuanluo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(item);
                    if (dialogDelete != null) {
                        dialogDelete.dismiss();
                    }
                }
            });
            textDeleteWenzi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setVal("");
                    notifyDataSetChanged();
                    if (dialogDelete != null) {
                        dialogDelete.dismiss();
                    }
                }
            });
            dialogDelete = new AlertDialog.Builder(mContext).create();
            dialogDelete.show();
            Window window = dialogDelete.getWindow();
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup parent, int viewType) {

        // View types outside 0 to 2 would leave holder null; getItemViewType only yields these
        // three.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new TextHolder(mInflater.inflate(R.layout.item_article_text, parent, false));
                break;
            case 1:
                holder = new ImageHolder(mInflater.inflate(R.layout.item_article_baijiahao_image, parent, false));
                break;
            case 2:
                holder = new TextTitleHolder(mInflater.inflate(R.layout.item_article_text_title, parent, false));
                break;
        }

        return holder;
    }

    /**
     * Returns the field that last gained focus, or null if none has yet.
     */
    public EditText getFocusEdit() {
        return myWatch.textView;
    }

    class MyFocus implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus is handled; losing it leaves the watcher pointed at the old row
            // until another field takes focus.
            if (hasFocus) {
                FocusContent focusContent = (FocusContent) v.getTag();
                int position = focusContent.getPosition();
                myWatch.position = position;
                myWatch.textLength = focusContent.getTextLength();
                myWatch.textView = focusContent.getTextView();
                myWatch.type = focusContent.type;
                myWatch.item = focusContent.getArticleItem();
            }
        }
    }

    /**
     * Rejects inserted text that contains flagged characters by restoring the snapshot taken
     * before the change; otherwise it saves the new text into the focused item and refreshes
     * counts.
     */
    class MyWatch implements TextWatcher {

        private EditText textView;
        private TextView textLength;
        private int position;
        private int type;
        private ArticleItem item;
        /** 输入表情前的光标位置 */
        private int cursorPos;
        /**
         * Set while the watcher restores the old text itself, so the nested callbacks skip
         * snapshotting and the emoji check; the nested onTextChanged clears it again.
         */
        private boolean resetText;
        /** 输入表情前EditText中的文本 */
        private String inputAfterText;
        /** The outer afterTextChanged after a restore still sees the old buffer, so it is skipped. */
        private boolean skipAfter;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing is recorded before any field has gained focus.
            if (textView != null) {
                try {
                    // During a restore, the snapshot from before the rejected input is kept.
                    if (resetText) {

                    } else {
                        cursorPos = textView.getSelectionEnd();
                        // 这里用s.toString()而不直接用s是因为如果用s，
                        // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                        // inputAfterText也就改变了，那么表情过滤就失败了
                        inputAfterText = s.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (textView != null) {
                try {
                    if (!resetText) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            // The inserted run is read from the cursor saved before the change, so
                            // for typing at the cursor it is exactly the new characters;
                            // exceptions from this slice are caught below and the input stays as
                            // typed.
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(mContext, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                textView.setText(inputAfterText);
                                // This is set only after setText returns: the nested
                                // afterTextChanged fired inside setText has already saved the
                                // restored text and updated counts. Only the outer call, which
                                // still holds the replaced buffer, is skipped.
                                skipAfter = true;
                                // The cursor is moved to the end of the restored text.
                                CharSequence text = textView.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        // This is the onTextChanged fired inside the restore's setText; clearing
                        // the flag lets the next real edit be checked.
                        resetText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (skipAfter) {
                    skipAfter = false;
                    return;
                }
                // Type 3 is an image caption and is stored as the title; types 1 and 2 are stored
                // into val.
                if (type == 3) {
                    item.setTitle(s.toString());
                } else {
                    item.setVal(s.toString());
                }
                ((EditActivity) mContext).sumTextcount();
                // Image rows never set a length view, so this is null for captions and only the
                // counter update is skipped.
                if (textLength != null) {
                    if (type == 1) {
                        textLength.setText(s.length() + "/31");
                    } else if (type == 2) {
                        textLength.setText(s.length() + "/160");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * 检测是否有emoji表情
         */
        public boolean containsEmoji(String source) {
            // Returns true as soon as one char lies outside the allowed set; an empty string
            // returns false.
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                if (!isEmojiCharacter(codePoint)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 判断是否为非表情的普通字符
         */
        private boolean isEmojiCharacter(char codePoint) {
            // Accepts NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Surrogate halves
            // 0xD800 to 0xDFFF fall outside these ranges, so any character stored as a surrogate
            // pair is flagged; for example, a two-char pair inserted with count 2 is rejected.
            return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                    (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                    ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                    && (codePoint <= 0x10FFFF));
        }
    }

    /**
     * Holds one paragraph row; TextTitleHolder finds its views by the same ids in its own layout.
     */
    class TextHolder extends RecyclerView.ViewHolder {

        EditText edit;
        TextView textDelete;
        TextView textLength;


        public TextHolder(View itemView) {
            super(itemView);
            edit = (EditText) itemView.findViewById(R.id.edit_item_article_text);
            textDelete = (TextView) itemView.findViewById(R.id.text_delete);
            textLength = (TextView) itemView.findViewById(R.id.text_length);
        }
    }

    class TextTitleHolder extends RecyclerView.ViewHolder {

        EditText edit;
        TextView textDelete;
        TextView textLength;


        public TextTitleHolder(View itemView) {
            super(itemView);
            edit = (EditText) itemView.findViewById(R.id.edit_item_article_text);
            textDelete = (TextView) itemView.findViewById(R.id.text_delete);
            textLength = (TextView) itemView.findViewById(R.id.text_length);
        }
    }

    /**
     * Holds one image row: the picture, its delete and show or hide controls, and the caption
     * field.
     */
    class ImageHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView textDelete;
        TextView textShowImage;
        EditText editImageTitle;


        public ImageHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_item_article_image);
            textDelete = (TextView) itemView.findViewById(R.id.text_delete);
            textShowImage = (TextView) itemView.findViewById(R.id.text_show_image);
            editImageTitle = (EditText) itemView.findViewById(R.id.edit_image_title);
        }
    }

    /**
     * Snapshot of one binding, kept as the EditText tag so MyFocus can point MyWatch at the right
     * item, counter and type; textLength stays null for image rows.
     */
    class FocusContent {

        private EditText textView;
        private int position;
        private TextView textLength;
        private ArticleItem articleItem;
        private int type;

        public FocusContent() {
        }


        public ArticleItem getArticleItem() {
            return articleItem;
        }

        public void setArticleItem(ArticleItem articleItem) {
            this.articleItem = articleItem;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public EditText getTextView() {
            return textView;
        }

        public void setTextView(EditText textView) {
            this.textView = textView;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public TextView getTextLength() {
            return textLength;
        }

        public void setTextLength(TextView textLength) {
            this.textLength = textLength;
        }
    }

}
