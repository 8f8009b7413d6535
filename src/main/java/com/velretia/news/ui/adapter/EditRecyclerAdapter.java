/*
 * Edits an article as a list of ArticleItem blocks: tag "p" paragraphs, tag "b" title lines and
 * tag "img" images with an editable caption, each mapped to its own view type and holder. All edit
 * fields share one MyWatch text watcher; MyFocus retargets it whenever a field gains focus, using
 * the FocusContent snapshot that onBindVH stores in that field's tag, so typed text is written
 * back into the focused item. The watcher keeps the live character counter and EditActivity's
 * total in step, and rolls a change back when it brings emoji or a word flagged by
 * SensitiveWordsUtil. mContext must be an EditActivity, since removal and text changes cast it to
 * call sumTextcount.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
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
import com.velretia.news.util.SensitiveWordsUtil;
import com.velretia.news.util.SharePreferencesUtil;

import java.util.List;

public class EditRecyclerAdapter extends BaseRecyclerAdapter<ArticleItem> {
    /**
     * Built on first use by showDialogDeleteImage and kept for the adapter's lifetime; its confirm
     * button is rebound on each call.
     */
    private AlertDialog dialogDeleteImage;
    private TextView textDeleteImageSubmit;
    private TextView textDeleteImageCancel;
    /**
     * One focus listener and one watcher are shared by every edit field in the list; the watcher
     * holds only the target of whichever field last gained focus.
     */
    private MyFocus myFoucus = new MyFocus();
    private MyWatch myWatch = new MyWatch();

    /**
     * Paragraph and title delete dialog with two choices: textDeleteDuanluo removes the item,
     * textDeleteWenzi only empties its text.
     */
    private AlertDialog dialogDelete;
    private TextView textDeleteDuanluo;
    private TextView textDeleteWenzi;

    public EditRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the adapter's own list reference, so callers see the live content including unsaved
     * edits.
     */
    public List<ArticleItem> getArticleContent() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // Tags map to view types 0 for "p", 1 for "img" and 2 for "b"; any other tag falls back to
        // 0 and is shown as a paragraph. createMyViewHolder relies on these same three numbers.
        int type = 0;
        ArticleItem articleItem = mDatas.get(position);
        String tag = articleItem.getTag();
        if (tag.equals("p")) {
            type = 0;
        } else if (tag.equals("img")) {
            type = 1;
        } else if (tag.equals("b")) {
            type = 2;
        }
        return type;
    }

    /**
     * Removal also asks the hosting EditActivity to recount its text total.
     */
    @Override
    public void removeItem(ArticleItem data) {
        super.removeItem(data);
        ((EditActivity) mContext).sumTextcount();
    }

    /**
     * Totals the text length of paragraph and title items only; image captions and image values
     * are not counted. Example: a 12-char paragraph, a 5-char title and an image give 17.
     */
    public int sum() {
        int sum = 0;
        for (ArticleItem item : mDatas) {
            if (item.getTag().equals("p") || item.getTag().equals("b")) {
                int length = item.getVal().length();
                sum += length;
            }
        }
        return sum;
    }

    @Override
    protected void onBindVH(final RecyclerView.ViewHolder vh, final int position) {
        if (vh instanceof TextHolder) {
            final ArticleItem item = mDatas.get(position);

            // Type 2 marks a paragraph for MyWatch: its text goes to setVal and its counter reads
            // against 160.
            FocusContent focusContent = new FocusContent();
            focusContent.setTextView(((TextHolder) vh).edit);
            focusContent.setPosition(position);
            focusContent.setTextLength(((TextHolder) vh).textLength);
            focusContent.setArticleItem(item);
            focusContent.setType(2);
            ((TextHolder) vh).edit.setTag(focusContent);
            ((TextHolder) vh).edit.setOnFocusChangeListener(myFoucus);

            ((TextHolder) vh).textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(item, position);
                }
            });


            ((TextHolder) vh).edit.removeTextChangedListener(myWatch);
            // The shared watcher is detached around these setText calls; since it points at the
            // focused item, leaving it attached would copy this row's text into whichever item has
            // focus.
            if (!TextUtils.isEmpty(item.getVal())) {
                ((TextHolder) vh).edit.setText(item.getVal());

                ((TextHolder) vh).textLength.setText(item.getVal().length() + "/160");
            } else {
                ((TextHolder) vh).edit.setText("");

                ((TextHolder) vh).textLength.setText("0/160");
            }
            ((TextHolder) vh).edit.addTextChangedListener(myWatch);
        } else if (vh instanceof ImageHolder) {
            final ArticleItem item = mDatas.get(position);

            // Type 3 sends caption edits to setTitle; no counter is attached, so the watcher
            // leaves the length label alone.
            FocusContent focusContent = new FocusContent();
            focusContent.setTextView(((ImageHolder) vh).editImageTitle);
            focusContent.setPosition(position);
            focusContent.setArticleItem(item);
            focusContent.setType(3);
            ((ImageHolder) vh).editImageTitle.setTag(focusContent);
            ((ImageHolder) vh).editImageTitle.setOnFocusChangeListener(myFoucus);

            ((ImageHolder) vh).textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogDeleteImage(item);
                }
            });


            ((ImageHolder) vh).editImageTitle.removeTextChangedListener(myWatch);
            // Same detach and reattach as for paragraphs, here around the caption text.
            if (!TextUtils.isEmpty(item.getTitle())) {
                ((ImageHolder) vh).editImageTitle.setText(item.getTitle());
            } else {
                ((ImageHolder) vh).editImageTitle.setText("");
            }
            ((ImageHolder) vh).editImageTitle.addTextChangedListener(myWatch);

            // The item's own host wins, otherwise the saved image host is used. The load runs only
            // when both host and val are non-empty, and the URL is their plain concatenation.
            String imgHost = item.getHost();
            if (TextUtils.isEmpty(imgHost)) {
                imgHost = SharePreferencesUtil.getImageHost();
            }
            String url = item.getVal();
            if (!TextUtils.isEmpty(url) && (!TextUtils.isEmpty(imgHost))) {
                Picasso.with(mContext)
                        .load(imgHost + url)
                        .into(((ImageHolder) vh).img);
            }
            // showImage 0 means the image is expanded and any other value collapses it; the state
            // lives on the item, so a rebind restores what the user last chose.
            if (item.getShowImage() == 0) {
                ((ImageHolder) vh).img.setVisibility(View.VISIBLE);
                ((ImageHolder) vh).textShowImage.setSelected(false);
                ((ImageHolder) vh).textShowImage.setText("收起图片");
            } else {
                ((ImageHolder) vh).img.setVisibility(View.GONE);
                ((ImageHolder) vh).textShowImage.setSelected(true);
                ((ImageHolder) vh).textShowImage.setText("预览图片");
            }
            ((ImageHolder) vh).textShowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the item and updates the views directly, without asking
                    // for a rebind.
                    if (item.getShowImage() == 0) {

                        item.setShowImage(1);
                        ((ImageHolder) vh).img.setVisibility(View.GONE);
                        ((ImageHolder) vh).textShowImage.setSelected(true);
                        ((ImageHolder) vh).textShowImage.setText("预览图片");
                    } else {

                        item.setShowImage(0);
                        ((ImageHolder) vh).img.setVisibility(View.VISIBLE);
                        ((ImageHolder) vh).textShowImage.setSelected(false);
                        ((ImageHolder) vh).textShowImage.setText("收起图片");
                    }
                }
            });

        } else if (vh instanceof TextTitleHolder) {
            final ArticleItem item = mDatas.get(position);

            // Type 1 marks a title line: setVal receives the text and the counter reads against
            // 31.
            FocusContent focusContent = new FocusContent();
            focusContent.setTextView(((TextTitleHolder) vh).edit);
            focusContent.setTextLength(((TextTitleHolder) vh).textLength);
            focusContent.setPosition(position);
            focusContent.setArticleItem(item);
            focusContent.setType(1);
            ((TextTitleHolder) vh).edit.setTag(focusContent);
            ((TextTitleHolder) vh).edit.setOnFocusChangeListener(myFoucus);

            ((TextTitleHolder) vh).textDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(item, position);
                }
            });


            ((TextTitleHolder) vh).edit.removeTextChangedListener(myWatch);
            // Same detach around setText as for paragraphs, with the counter limit of 31.
            if (!TextUtils.isEmpty(item.getVal())) {
                ((TextTitleHolder) vh).edit.setText(item.getVal());

                ((TextTitleHolder) vh).textLength.setText(item.getVal().length() + "/31");
            } else {
                ((TextTitleHolder) vh).edit.setText("");

                ((TextTitleHolder) vh).textLength.setText("0/31");
            }
            ((TextTitleHolder) vh).edit.addTextChangedListener(myWatch);
        }
    }


    /**
     * Shows the image delete dialog, creating it on the first call. The confirm listener is set
     * after either branch so it targets the item passed now rather than the one from the first
     * call.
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

            // Content is put into the window after show(), since showing an AlertDialog installs
            // its own content, which would replace this view; the background is made transparent
            // so only the inflated layout is drawn.
            dialogDeleteImage = new AlertDialog.Builder(mContext).create();
            dialogDeleteImage.show();
            Window window = dialogDeleteImage.getWindow();
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Clearing this flag lets the dialog window interact with the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        textDeleteImageSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden removeItem, so the activity total is recounted too.
                removeItem(item);
                if (dialogDeleteImage != null) {
                    dialogDeleteImage.dismiss();
                }
            }
        });
    }

    /**
     * Handles delete for paragraph and title rows. Both branches bind the two buttons to the item
     * passed now, because the reused dialog would otherwise keep closures over the item from its
     * first showing.
     */
    private void showDialog(final ArticleItem item, final int position) {
        if (dialogDelete != null) {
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
                    // Keeps the block but empties it; notifyDataSetChanged rebinds rows so the
                    // field and its 0/160 or 0/31 counter show the cleared text.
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
            // Same window setup as the image dialog: content after show, transparent background,
            // keyboard flag cleared.
            dialogDelete = new AlertDialog.Builder(mContext).create();
            dialogDelete.show();
            Window window = dialogDelete.getWindow();
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only yields 0, 1 and 2, so each case produces a holder; TextTitleHolder
        // uses its own layout but the same view ids as TextHolder.
        switch (itemType) {
            case 0:
                holder = new TextHolder(mInflater.inflate(R.layout.item_article_text, viewGroup, false));
                break;
            case 1:
                holder = new ImageHolder(mInflater.inflate(R.layout.item_article_image, viewGroup, false));
                break;
            case 2:
                holder = new TextTitleHolder(mInflater.inflate(R.layout.item_article_text_title, viewGroup, false));
        }
        return holder;
    }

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
     * Acts only on gaining focus, copying the field's FocusContent into the shared watcher so
     * following edits land in that item; losing focus changes nothing, so the watcher keeps its
     * last target.
     */
    class MyFocus implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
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

    class MyWatch implements TextWatcher {
        /**
         * Target fields, overwritten by MyFocus on each focus gain; type 1 is a title line, 2 a
         * paragraph and 3 an image caption.
         */
        private int position;
        private TextView textLength;
        private EditText textView;
        /**
         * Set just before the watcher calls setText itself to roll back; the nested callbacks see
         * it, skip the checks and clear it, so the restored text is not treated as a new user
         * edit.
         */
        private boolean resetText;
        private ArticleItem item;
        private int type;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the caret end and the whole text before each user edit so onTextChanged can
            // find the inserted span and roll back to it; skipped during a rollback so the saved
            // state is not replaced by the text being discarded.
            if (textView != null) {
                try {
                    if (!resetText) {
                        cursorPos = textView.getSelectionEnd();
                        inputAfterText = s.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * cursorPos is the selection end before the edit, taken as the start of the inserted text;
         * inputAfterText holds the text as it was before the edit.
         */
        private int cursorPos;
        private String inputAfterText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The item is updated before any check, so even a rejected edit is written first; the
            // rollback's own setText then writes the restored text back through this same path.
            try {
                if (type == 3) {
                    item.setTitle(s.toString());
                } else {
                    item.setVal(s.toString());
                }
                ((EditActivity) mContext).sumTextcount();
                if (textLength != null) {
                    // Only fields with a counter update it: type 1 against 31, type 2 against 160;
                    // captions bind no counter.
                    if (type == 1) {
                        textLength.setText(s.length() + "/31");
                    } else if (type == 2) {
                        textLength.setText(s.length() + "/160");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (textView != null) {
                try {
                    if (!resetText) {
                        if (count >= 2) {//表情符号的字符长度最少为2
                            // The inserted span runs from the saved caret for count chars, e.g. a
                            // two-char emoji typed at caret 5 checks chars 5 and 6.
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(mContext, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                                // setText re-enters this watcher synchronously, and resetText
                                // makes that nested pass skip the checks and clear the flag; the
                                // caret is then moved to the end of the restored text.
                                textView.setText(inputAfterText);
                                CharSequence text = textView.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }

                        // Checks the whole trimmed field, not just the insertion, so any flagged
                        // word present rolls the field back to its previous text.
                        String result = SensitiveWordsUtil.check(textView.getText().toString().trim(), null);
                        if (!TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, "不能包含敏感词：" + result, Toast.LENGTH_SHORT).show();
                            resetText = true;
                            textView.setText(inputAfterText);
                            CharSequence text = textView.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    } else {
                        // Second pass of a rollback: the flag is consumed so the next real edit is
                        // checked again.
                        resetText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns true as soon as any char fails isEmojiCharacter. A Java char is 16 bits, so a
         * character outside the basic plane arrives as two surrogates in 0xD800 to 0xDFFF, which
         * no accepted range covers; the 0x10000 range can never match a char.
         */
        public boolean containsEmoji(String source) {
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                if (!isEmojiCharacter(codePoint)) {
                    return true;
                }
            }
            return false;
        }

        // true for ordinary characters; false means the char may belong to an emoji
        private boolean isEmojiCharacter(char codePoint) {
            // Besides surrogates, control chars below 0x20 other than tab, newline and carriage
            // return, and 0xFFFE and 0xFFFF, also fail here and so count as emoji.
            return ((codePoint == 0x0) ||
                    (codePoint == 0x9) ||
                    (codePoint == 0xA) ||
                    (codePoint == 0xD) ||
                    ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                    ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                    ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Per-bind snapshot stored as the edit field's tag; it is rebuilt on every bind so a recycled
     * field carries its current item, position, counter and type.
     */
    class FocusContent {
        private int position;
        private TextView textLength;
        private EditText textView;
        private int type;

        private ArticleItem articleItem;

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
