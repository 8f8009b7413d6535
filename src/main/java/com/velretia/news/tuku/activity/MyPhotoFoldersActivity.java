/*
 * Lets the user pick a folder for photos passed in through the intent, then hands the photos and
 * the chosen folder to the upload screen. onCreate reads the photo list, builds the presenter and
 * the four-column grid, and asks the presenter for folders. The answers come back through the
 * MyPhotoFoldersView callbacks, which fill the adapter or show a toast. Tapping a folder only
 * records its id, and the upload button reads that id later, so nothing is sent until upload is
 * pressed. A dialog built on first use creates new folders through the same presenter, and the
 * server's new folder is then appended to the grid.
 */
package com.velretia.news.tuku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.tuku.adapter.BaseRecyclerAdapter;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.adapter.TukuFolderAdapter;
import com.velretia.news.tuku.presnter.MyPhotoFolderPresenter;
import com.velretia.news.tuku.view.MyPhotoFoldersView;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuFolder;
import com.velretia.tukumodel.entity.TukuPhoto;
import com.velretia.tukumodel.net.response.AddTukuFoldeResp;
import com.velretia.tukumodel.net.response.TukuFoldersResp;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoFoldersActivity extends BaseActivity implements MyPhotoFoldersView {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.text_upload)
    TextView textUpload;
    @BindView(R.id.text_cancel)
    TextView textCancel;

    /**
     * Adapter for the folder grid; besides folder items, it reports taps on its add-folder entry
     * through a separate listener.
     */
    private TukuFolderAdapter adapter;
    private MyPhotoFolderPresenter presenter;

    /**
     * Created together with dialog on the first showDialog call and reused afterwards, so
     * editFolderName is non-null whenever dialog is.
     */
    private EditText editFolderName;
    private AlertDialog dialog;

    /**
     * Photos received from the previous screen; nothing here changes them, and they are only
     * forwarded to UploadPhotoActivity.
     */
    private ArrayList<TukuPhoto> list;
    /**
     * Id of the last tapped folder; it stays null until a tap, which keeps the upload button from
     * proceeding.
     */
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_files);
        hideActionBar();

        // Unchecked cast: the extra must have been put as an ArrayList of TukuPhoto, or a
        // ClassCastException is thrown here; if the extra is absent, list is null and null is what
        // gets forwarded.
        list = (ArrayList<TukuPhoto>) getIntent().getSerializableExtra("list");

        // The presenter must exist before initViews, because the refresh listener set there calls
        // it.
        presenter = new MyPhotoFolderPresenter(this);
        initViews();

        presenter.getTukuFolders();
    }

    private void initViews() {
        adapter = new TukuFolderAdapter(this);
        adapter.setOnAddFolderClickListener(new TukuFolderAdapter.OnAddFolderClickListener() {
            @Override
            public void onClick() {
                showDialog();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TukuFolder>() {
            @Override
            public void onItemClick(View view, int position, TukuFolder model) {
                // Tapping another folder simply overwrites the earlier choice; this activity keeps
                // no other selection state.
                fid = model.getId();
            }

            @Override
            public void onItemLongClick(View view, int position, TukuFolder model) {

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the whole folder list again; the answer arrives in
                // getTukuFoldersResult.
                presenter.getTukuFolders();
            }
        });

        // The grid has four columns with a spacing of 5 between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setAdapter(adapter);
    }

    /**
     * text_cancel closes this screen without uploading.
     */
    @OnClick({R.id.text_upload, R.id.text_cancel})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_upload:
                // TextUtils.isEmpty covers both null (no folder tapped yet) and an empty folder
                // id.
                if (TextUtils.isEmpty(fid)) {
                    Toast.makeText(this, "请选择文件夹", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, UploadPhotoActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("fid", fid);
                    startActivity(intent);
                    // Finishing here means that coming back from the upload screen skips this
                    // picker.
                    finish();
                }
                break;
            case R.id.text_cancel:
                finish();
                break;
        }
    }

    private void addFolder() {
        // The text is trimmed, so a name made only of spaces counts as empty and no request is
        // made.
        String folderName = editFolderName.getText().toString().trim();
        if (TextUtils.isEmpty(folderName)) {
            // For an empty name the dialog is just closed; the submit handler closes it too, and
            // this check prevents a second dismiss.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            // The call is asynchronous; the new folder appears only once addTukuFolderResult runs.
            presenter.addTukuFolder(folderName);
        }

    }

    public void showDialog() {
        // Reuse path: it clears the previous name so the field starts empty each time the dialog
        // opens.
        if (dialog != null) {
            editFolderName.setText("");
            dialog.show();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_tuku_folder, null, false);

            editFolderName = (EditText) view.findViewById(R.id.edit_folder_name);

            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            // addFolder runs before dismiss so that it still reads the text the user typed.
            view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFolder();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            // show() comes before setting the view because the dialog installs its own layout when
            // it is first shown, and that layout would replace a view set earlier.
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();

            Window window = dialog.getWindow();
            window.setContentView(view);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // lets the soft keyboard open for the EditText inside the dialog
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    public void getTukuFoldersResult(TukuFoldersResp tukuFoldersResp) {
        // Code 0 means success; any other code shows the server's message.
        switch (tukuFoldersResp.getError()) {
            case 0:
                List<TukuFolder> tukuFolderList = tukuFoldersResp.getData();
                // A null or empty list leaves the grid as it was, so the folders already on screen
                // stay.
                if (tukuFolderList != null && !tukuFolderList.isEmpty()) {
                    adapter.setDatasBeforeEnd(tukuFolderList);
                }
                break;
            default:
                Toast.makeText(this, tukuFoldersResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getTukuFolderError(Throwable throwable) {
        // A network failure only shows a toast; fid and the grid are untouched.
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addTukuFolderResult(AddTukuFoldeResp addTukuFoldeResp) {
        // Code 0 means success; a success that returns no folder changes nothing.
        switch (addTukuFoldeResp.getError()) {
            case 0:
                TukuFolder tukuFolder = addTukuFoldeResp.getRes();
                if (tukuFolder != null) {
                    adapter.addItemBeforeEnd(tukuFolder);
                }
                break;
            default:
                Toast.makeText(this, addTukuFoldeResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void addTukuFolderError(Throwable throwable) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // The null check covers calls that arrive when the bound view is absent, and the
        // isRefreshing check avoids restarting the spinner.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgress() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
