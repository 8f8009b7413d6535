/*
 * Shows today's progress for chat-related tasks from a list of TaskIntegral entries passed in the
 * intent under "list". The operation_en code of each entry picks the label, and the text is
 * daily/max, so values 3 and 10 show "3/10". Entries with other codes are skipped, textShare is
 * never written here, and a missing list leaves the layout text unchanged.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.velretia.model.entity.TaskIntegral;
import com.velretia.news.R;

import java.util.ArrayList;

public class Task2Activity extends BaseActivity {

    @BindView(R.id.text_comment)
    TextView textComment;
    @BindView(R.id.text_support)
    TextView textSupport;
    @BindView(R.id.text_be_support)
    TextView textBeSupport;
    @BindView(R.id.text_share)
    TextView textShare;
    @BindView(R.id.text_comment2)
    TextView textComment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task2);

        // The extra must have been put as an ArrayList, because the cast here is to that concrete
        // type.
        ArrayList<TaskIntegral> list = (ArrayList<TaskIntegral>) getIntent().getSerializableExtra("list");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TaskIntegral integral = list.get(i);
                String operationen = integral.getOperation_en();
                String per = integral.getDaily_value() + "/" + integral.getMax_value();
                // Codes must match exactly, and a later entry with the same code overwrites the
                // earlier text.
                if (operationen.equals("chat_comment")) {
                    textComment.setText(per);
                } else if (operationen.equals("chat_support")) {
                    textSupport.setText(per);
                } else if (operationen.equals("chat_be_support")) {
                    textBeSupport.setText(per);
                } else if (operationen.equals("char_answer_comment")) {
                    textComment2.setText(per);
                }
            }
        }
    }
}
