/*
 * Lets the signed-in user view and edit their profile: nickname, sex, invitation code and avatar.
 * On create it asks the presenter for the user's info if CustomApplication.user is set. The result
 * callback fills the form and records the starting nickname and sex. Tapping the avatar offers a
 * gallery pick (request 1) or a camera shot (request 2); onActivityResult resizes the chosen image
 * and marks it changed. submit compares the form with the recorded values and sends a profile
 * update, an image upload, both, or simply finishes. The result callbacks update the shared user
 * object, save it to preferences and broadcast the new nickname or portrait url.
 */
package com.velretia.news.ui.activity;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.User;
import com.velretia.model.net.request.ModifyUserInfoReq;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.ModifyImageResp;
import com.velretia.model.net.response.UserInfoResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.customview.UserInfoView;
import com.velretia.news.presenter.UserInfoPresenter;
import com.velretia.news.util.PermissionUtils;
import com.velretia.news.util.PhotoReSize;
import com.velretia.news.util.SharePreferencesUtil;
import com.velretia.news.util.TextSizeUtil;

import java.io.File;

/**
 * 我的个人信息
 */
public class UserInfoActivity extends BaseActivity implements UserInfoView, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Invitation code input. It is made non-focusable once the server reports a code or a code
     * post succeeds, and submit only treats a code as posted while the field is still focusable.
     */
    @BindView(R.id.edit_invitation_code)
    EditText editCode;

    @BindView(R.id.txt_nickname)
    EditText editNickName;

    @BindView(R.id.img_user_pic)
    ImageView img;

    @BindView(R.id.radiobutton_boy)
    RadioButton boy;

    @BindView(R.id.radiobutton_girl)
    RadioButton girl;

    @BindView(R.id.radiogroup)
    RadioGroup radioGroup;

    /**
     * Created in onCreate before init runs, and released in onDestroy.
     */
    private UserInfoPresenter presenter;

    /**
     * User id from the server. submit does nothing while it is empty, so a tap before the info has
     * loaded is ignored.
     */
    private String id;
    /**
     * Resized image to upload, set by onActivityResult for both the gallery and the camera paths.
     */
    private File file;
    /**
     * File the camera app writes to. It is kept in the saved instance state, because
     * onActivityResult for request 2 reads it and the activity may be recreated while the camera
     * is open.
     */
    private File goCameraFile;
    private String nickName;

    /**
     * Set by submit and cleared by both modify-info callbacks, so each submit recomputes it.
     */
    private boolean isInfoChange = false;
    /**
     * True when a non-empty code was entered in the still-editable field. It forces an info update
     * even if nickname and sex are unchanged.
     */
    private boolean isCodePost = false;
    /**
     * Set once a new avatar has been picked and resized.
     */
    private boolean isImgChange = false;
    private String sex;

    private AlertDialog alertDialog;

    private Button btnTipsCancel;
    private Button btnTipsSubmit;
    private TextView txtTipsTitle;
    private AlertDialog dialogtips;
    /**
     * Baseline values that submit compares against to decide whether nickname or sex changed.
     */
    private String oldSex;
    private String oldNickName;
    /**
     * Set when the user chooses to go on from the no-bound-phone dialog, so the repeated submit
     * skips that dialog.
     */
    private boolean ignorePhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("goCameraFile") != null) {
            goCameraFile = new File(savedInstanceState.getString("goCameraFile"));
        }
        setContentView(R.layout.activity_user_info);
        setTitle("个人信息");
        presenter = new UserInfoPresenter(this);
        // Must run after the presenter exists, since init calls it.
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (goCameraFile != null) {
            outState.putString("goCameraFile", goCameraFile.getPath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // With no logged-in user nothing is fetched, id stays null, and submit has no effect.
        if (CustomApplication.user != null)
            presenter.getUserInfo();
    }

    @OnClick({R.id.btn_submit, R.id.img_user_pic})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.img_user_pic:
                postImg();
                break;
        }
    }


    public void showCamera(){
        // Asks for camera and storage permissions under request code 100. The answer is delivered
        // to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void postImg() {
        showModifyAvatarMenu();
    }

    /**
     * 修改头像的菜单选项执行方法
     */
    public void showModifyAvatarMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_modifyavatar_menu, null);
        // The "取消" button has no listener, so pressing it only closes the menu.
        alertDialog = new AlertDialog.Builder(this).setTitle("请选择").
                setView(view).setPositiveButton("取消", null).show();
        LinearLayout linearLayoutPhotos = (LinearLayout) view.findViewById(R.id.photos);   //相册选择
        linearLayoutPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery picker for images with request code 1; onActivityResult
                // handles the pick.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                alertDialog.cancel();

            }
        });
        LinearLayout linearLayoutCamera = (LinearLayout) view.findViewById(R.id.camera);     //相机选择
        linearLayoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goCamera returns null when external storage is not mounted; then no camera is
                // started.
                goCameraFile = goCamera();
                alertDialog.cancel();
            }
        });
    }

    /**
     * 未绑定手机号时的提示Dialog
     */
    public void showDialog(int title, int cancel, int submit) {
        // The dialog is built only once and reused. Its title and button texts are reset from the
        // given string resource ids on every call.
        if (dialogtips == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null, false);
            TextSizeUtil.resetSize(view);
            txtTipsTitle = (TextView) view.findViewById(R.id.txt_dialog_text);
            btnTipsCancel = (Button) view.findViewById(R.id.btn_cancel);
            btnTipsCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the registration screen with from=bind so the user can bind a phone
                    // number.
                    Intent intent = new Intent(UserInfoActivity.this, RegistActivity.class);
                    intent.putExtra("from", "bind");
                    startActivity(intent);
                    if (dialogtips != null && dialogtips.isShowing()) {
                        dialogtips.dismiss();
                    }
                }
            });
            btnTipsSubmit = (Button) view.findViewById(R.id.btn_login);
            btnTipsSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the flag before calling submit again, so the phone check passes and the
                    // code is sent.
                    ignorePhone = true;
                    submit();
                    if (dialogtips != null && dialogtips.isShowing()) {
                        dialogtips.dismiss();
                    }
                }
            });
            dialogtips = new AlertDialog.Builder(this).setView(view).create();
        }
        if (txtTipsTitle != null)
            txtTipsTitle.setText(title);
        if (btnTipsCancel != null)
            btnTipsCancel.setText(cancel);
        if (btnTipsSubmit != null)
            btnTipsSubmit.setText(submit);

        dialogtips.show();
    }

    /**
     * 拍照方法
     */
    public File goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        File fileName = null;
        File dirFile = Environment.getExternalStorageDirectory();
        if (checkPath()) {
            // Uses a fixed file name, so each photo overwrites the previous cached shot.
            fileName = new File(dirFile.getPath() + "/com.velretia/camera/" + "CameraCache.jpg");
        }
        // 没有外存卡时无法保存照片
        if (fileName == null) {
            return null;
        }
        Uri uri = Uri.fromFile(fileName);
        // Asks the camera app to write the full image to this file; the result comes back as
        // request code 2.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 2);
        return fileName;
    }

    private boolean checkPath() {
        boolean isCameraDirExist = false;
        // 如果有外存卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dirFile = Environment.getExternalStorageDirectory();
            String strDirFile = dirFile.getPath() + "/com.velretia/camera/";
            File file = new File(strDirFile);
            // 如果没有本应用文件夹就创建一个
            if (!file.exists()) {
                file.mkdirs();
            }
            isCameraDirExist = true;
        }
        return isCameraDirExist;
    }

    public void submit() {
        if (!TextUtils.isEmpty(id)) {
            nickName = editNickName.getText().toString().trim();
            sex = "";
            // Maps the checked radio button to "1" or "2", the same values getUserInfoReuslt
            // reads. If neither is checked, sex stays "".
            switch (radioGroup.getCheckedRadioButtonId()) {

                case R.id.radiobutton_boy:
                    sex = "1";
                    break;
                case R.id.radiobutton_girl:
                    sex = "2";
                    break;
            }
            String code = editCode.getText().toString().trim();
            // A code counts only if the field is still editable and not blank. If the user has no
            // phone number and has not chosen to ignore that, the dialog is shown and submit
            // stops. The dialog's submit button sets ignorePhone and calls submit again.
            if (editCode.isFocusable() && !TextUtils.isEmpty(editCode.getText().toString().trim())) {
                isCodePost = true;
                if (!ignorePhone && CustomApplication.user != null && TextUtils.isEmpty(CustomApplication.user.getPhone())) {
                    showDialog(R.string.txt_tips_title_no_bind_phone, R.string.txt_tips_cancel_to_bind, R.string.txt_tips_submit);
                    return;
                }
            }
            // For example, with baseline nickname "Ann" and sex "1", changing only sex to "2"
            // makes the pair differ, and isInfoChange becomes true. A posted code alone also sets
            // it.
            if (!(nickName.equals(oldNickName) && sex.equals(oldSex))
                    || isCodePost) {
                isInfoChange = true;
            }

            if (!isImgChange && !isInfoChange) {   //没有编辑数据
                finish();
            } else {
                // Info-only change: only the profile request is sent. Its success callback closes
                // the screen.
                if (isInfoChange && !isImgChange) {
                    //只修改信息
                    ModifyUserInfoReq modifyUserInfoReq = new ModifyUserInfoReq();
                    modifyUserInfoReq.setNickname(editNickName.getText().toString().trim());
                    modifyUserInfoReq.setSex(sex);
                    modifyUserInfoReq.setCode(code);
                    presenter.modifyUserInfo(modifyUserInfoReq);
                }

                // Image-only change also needs a logged-in user, because the upload callback
                // writes the portrait url into CustomApplication.user.
                if (!isInfoChange && isImgChange && CustomApplication.user != null) {
                    presenter.modifyImage(file);
                }

                // Both changed: the image upload and the profile update are both sent. Only the
                // profile update's success finishes the activity.
                if (isInfoChange && isImgChange) {
                    presenter.modifyImage(file);
                    ModifyUserInfoReq modifyUserInfoReq = new ModifyUserInfoReq();
                    modifyUserInfoReq.setNickname(editNickName.getText().toString().trim());
                    modifyUserInfoReq.setSex(sex);
                    modifyUserInfoReq.setCode(code);
                    presenter.modifyUserInfo(modifyUserInfoReq);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ContentResolver resolver = getContentResolver();

        if (resultCode == RESULT_OK) {
            // Gallery result. The DATA column of the returned content uri gives a file path, which
            // is resized with PhotoReSize and shown. The cursor is closed whether or not a path
            // was found.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        Cursor cursor = resolver.query(resultUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            String imgPath = column_index >= 0 ? cursor.getString(column_index) : null;
                            if (imgPath != null) {
                                File tempfile = new File(imgPath);
                                file = new PhotoReSize(UserInfoActivity.this).reSize(tempfile, 250);
                                Picasso.with(this).load(file).into(img);
                                isImgChange = true;
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

            } else if (requestCode == 2) {
                // Camera result. The photo was written to goCameraFile, which is restored after
                // recreation, so that path is resized and shown.
                File tempfile = goCameraFile;
                file = new PhotoReSize(UserInfoActivity.this).reSize(tempfile, 250);
                isImgChange = true;
                Picasso.with(this).load(file).into(img);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getUserInfoReuslt(UserInfoResp userInfoResp) {
        // Error 0 fills the form. -1001 shows the server message and logs out. Any other code only
        // shows the message.
        switch (userInfoResp.getError()) {
            case 0:
                User user = userInfoResp.getData();
                // Falls back to the default avatar when the server has no portrait url.
                if (!TextUtils.isEmpty(user.getPortrait_url())) {
                    Picasso.with(this).load(user.getPortrait_url()).into(img);
                } else {
                    img.setImageResource(R.mipmap.comments_list_user_default_bg);
                }
                id = user.getId();
                editNickName.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());

                String userSex = user.getSex();
                if ("1".equals(userSex)) {
                    boy.setChecked(true);
                }
                else if ("2".equals(userSex)) {
                    girl.setChecked(true);
                }
                String code = user.getInvitation_code();
                // An existing invitation code is shown and locked, so it cannot be posted again.
                if (!TextUtils.isEmpty(code)) {
                    editCode.setText(code);
                    editCode.setFocusable(false);
                    editCode.setFocusableInTouchMode(false);
                }
                // Read back from the field after setting it, trimmed the same way submit trims, so
                // an untouched nickname compares equal.
                oldNickName = editNickName.getText().toString().trim();
                // The sex baseline comes from the cached application user, not from this response.
                oldSex = CustomApplication.user.getSex();
                break;
            case -1001:
                Toast.makeText(this, userInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
                logout();
                break;
            default:
                Toast.makeText(this, userInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getUserInfoError(Throwable throwable) {
        // Network failures show the network-error string; any other failure shows a generic load
        // error.
        if (throwable instanceof NetworkErrorException) {
            Toast.makeText(this, R.string.toast_net_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "加载错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void modifyUserInfoResult(BaseResp baseResp) {
        // On success the cached user gets the new nickname and sex, is saved, and an
        // "upload_userinfo" broadcast carries the nickname. A posted code is then locked, the
        // baselines are updated and the screen closes. Any error code only shows the server
        // message.
        switch (baseResp.getError()) {
            case 0:
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                //修改本地昵称
                CustomApplication.user.setNickname(nickName);
                CustomApplication.user.setSex(sex);
                SharePreferencesUtil.saveUserInfo(CustomApplication.user);
                Intent intent = new Intent("upload_userinfo");
                intent.putExtra("nickname", nickName);
                sendBroadcast(intent);
                if (isCodePost) {
                    isCodePost = false;
                    editCode.setFocusable(false);
                    editCode.setFocusableInTouchMode(false);
                }
                oldNickName = nickName;
                oldSex = sex;
                finish();

                break;
            default:
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared on every outcome, so the next submit starts from fresh change detection.
        isCodePost = false;
        isInfoChange = false;
    }

    @Override
    public void modifyUserInfoError(Throwable throwable) {
        // Only the info flag is cleared here; isCodePost keeps its value.
        isInfoChange = false;
        Toast.makeText(this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void modifyImageReuslt(ModifyImageResp modifyImageResp) {
        // On success the new portrait url is stored in the cached user, saved to preferences, and
        // broadcast as "upload_img".
        switch (modifyImageResp.getError()) {
            case 0:
                String portraitUrl = modifyImageResp.getPortrait_url();
                CustomApplication.user.setPortrait_url(portraitUrl);
                SharePreferencesUtil.saveUserInfo(CustomApplication.user);

                Intent intent = new Intent("upload_img");
                intent.putExtra("img", portraitUrl);
                sendBroadcast(intent);
                Toast.makeText(this, "头像上传成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, modifyImageResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void modifyImageError(Throwable throwable) {
        Toast.makeText(this, "修改失败，请重试"+throwable.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback for PermissionUtils grants, keyed by request code. Code 4 reopens the avatar menu;
     * every other listed code only shows a toast naming the granted permission.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 0:
                    Toast.makeText(UserInfoActivity.this, "Result Permission Grant CODE_RECORD_AUDIO", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(UserInfoActivity.this, "Result Permission Grant CODE_GET_ACCOUNTS", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(UserInfoActivity.this, "Result Permission Grant CODE_READ_PHONE_STATE", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(UserInfoActivity.this, "Result Permission Grant CODE_CALL_PHONE", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    postImg();
                    break;
                case 5:
                    Toast.makeText(UserInfoActivity.this, "Result Permission Grant CODE_ACCESS_FINE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(UserInfoActivity.this, "Result Permission Grant CODE_ACCESS_COARSE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(UserInfoActivity.this, "Result Permission Grant CODE_READ_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(UserInfoActivity.this, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
