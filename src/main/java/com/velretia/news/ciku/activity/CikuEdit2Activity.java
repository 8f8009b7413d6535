package com.velretia.news.ciku.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.ciku.api.Constants;
import com.velretia.model.ciku.entity.ArticleItem;
import com.velretia.news.R;
import com.velretia.news.ciku.adapter.Edit2RecyclerAdapter;
import com.velretia.news.ui.activity.CropImageActivity;
import com.velretia.news.ui.activity.EditActivity;

import java.io.File;

/**
 * 百家号文章编辑：段落、小标题和本地图片（不上传）
 */
public class CikuEdit2Activity extends EditActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.text_title_count)
    TextView textTitleCount;

    private Edit2RecyclerAdapter adapter;
    private Receiver receiver;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ciku_edit2);
        adapter = new Edit2RecyclerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        receiver = new Receiver();
        registerOwnReceiver(receiver, new IntentFilter(Constants.ACTION_CROPIMAGE_RESULT));
    }

    @OnClick({R.id.image_back, R.id.text_add_text, R.id.text_add_title, R.id.text_add_image})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.text_add_text:
                addItem("p", null);
                break;
            case R.id.text_add_title:
                addItem("b", null);
                break;
            case R.id.text_add_image:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void addItem(String tag, File file) {
        ArticleItem item = new ArticleItem();
        item.setTag(tag);
        item.setVal("");
        item.setFile(file);
        adapter.addData(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data.getData() != null) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("uri", data.getData());
            intent.putExtra("from", "3");
            startActivity(intent);
        }
    }

    @Override
    public void sumTextcount() {
        textTitleCount.setText("(" + adapter.sum() + "字)");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            addItem("img", (File) intent.getSerializableExtra("file"));
        }
    }
}
