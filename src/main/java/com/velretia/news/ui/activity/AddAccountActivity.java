/*
 * Adds a withdrawal account (name and account number) for the signed-in user after an SMS code
 * sent to their phone is verified. The get-code tap checks a 90-second resend cooldown kept in
 * SharedPreferences and then fetches an image captcha. The dialog from showPicDialog sends the
 * typed image code with the phone to request the SMS code, and an accepted send restarts the
 * cooldown. The submit tap first checks the SMS code; only after that check succeeds does submit
 * validate the name and account and ask the presenter to add them, and a successful add closes the
 * screen.
 */
package com.velretia.news.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.net.response.BaseResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.presenter.AddAccountPresenter;
import com.velretia.news.ui.views.AddAccountView;
import com.velretia.news.util.TimeCountUtil;

import okhttp3.ResponseBody;

public class AddAccountActivity extends BaseActivity implements AddAccountView {

    @BindView(R.id.edit_activity_tack_cash_code)
    EditText editCode;
    @BindView(R.id.edit_activity_tack_cash_idcard)
    EditText editIdCark;
    @BindView(R.id.txt_activity_tack_cash_getcode)
    TextView txtGetCode;
    @BindView(R.id.edit_activity_tack_cash_cardnum)
    EditText editCardNum;
    @BindView(R.id.edit_activity_tack_cash_name)
    EditText editName;
    @BindView(R.id.txt_activity_tack_cash_type)
    TextView txtType;

   /**
    * Created in onCreate with this activity as its view; results come back through the
    * AddAccountView callbacks below, and onDestroy releases it.
    */
   private AddAccountPresenter presenter;

    private EditText editDialogCode;
    private ImageView imageCode;
    private AlertDialog dialog;

    /**
     * Preference file name and key for the time the last SMS code was sent, in epoch milliseconds.
     */
    private static final String TAG = "news_regist_code_send";
    private static final String TIME = "nes_regist_code_send_time";

    /**
     * Assigned by checkCount; startCount writes through it, so checkCount must have run first, as
     * it does through getImageCode.
     */
    private SharedPreferences sp;
    /**
     * Phone of the current user, refreshed in getImageCode and checkCaptcha; sendCaptcha uses
     * whichever value was read last.
     */
    private String phone;
    private TimeCountUtil countUtil;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        setTitle("添加支付宝账号");

        presenter = new AddAccountPresenter(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.onDestroy();
        }
    }

    @OnClick({R.id.txt_activity_tack_cash_getcode,R.id.btn_activity_tack_cash_submit})
    void onClick(View v){
        switch (v.getId()){
            case R.id.txt_activity_tack_cash_getcode:
                getImageCode();
                break;
            case R.id.btn_activity_tack_cash_submit:
                checkCaptcha();
                break;
        }
    }

    /**
     * Returns true when a new code may be requested; otherwise it restarts the countdown on the
     * get-code text for the time left and returns false.
     */
    public boolean checkCount(){

        // Cancels any running countdown so two timers never drive the same text.
        if(countUtil != null){
            countUtil.cancel();
        }


        boolean flag = false;
        sp = getSharedPreferences(TAG,0);
        long time = System.currentTimeMillis();
        long saveTime = sp.getLong(TIME,0);
        // Example: a code sent 30000 ms ago gives 90000 - 30000 = 60000, so a 60-second countdown
        // resumes and false is returned; after 90 s or more the value is at most 0 and true is
        // returned.
        long checkTime = 90*1000 - (time - saveTime);
        // A saved time of 0 means no send has been recorded yet.
        if(saveTime == 0 || checkTime <= 0){
            flag = true;
        }else{
            countUtil = new TimeCountUtil(checkTime,1000,txtGetCode);
            countUtil.start();
        }

        return flag;
    }

    /**
     * Called only after the server accepts the SMS request, so a failed send never starts the
     * cooldown.
     */
    public void startCount(){

        if(countUtil != null){
            countUtil.cancel();
        }
        countUtil = new TimeCountUtil(90*1000,1000,txtGetCode);
        countUtil.start();

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(TIME,System.currentTimeMillis());
        // commit writes synchronously, so the send time is stored before this method returns.
        editor.commit();
    }




    /**
     * Requires a non-empty SMS code and a bound phone before asking the server to check them; a
     * success continues into submit through checkCaptchaResult.
     */
    public void checkCaptcha(){
        String code = editCode.getText().toString().trim();
        if(CustomApplication.user != null){
            phone = CustomApplication.user.getPhone();
        }
        if(TextUtils.isEmpty(code)){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(phone)){
            Toast.makeText(this,"请先绑定手机号",Toast.LENGTH_SHORT).show();
        }else{
            presenter.checkCaptcha(phone,code);
        }

    }

    public void getImageCode(){
        if(CustomApplication.user != null){
            phone = CustomApplication.user.getPhone();
        }

        // With no phone bound, neither the cooldown check nor the image request happens.
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this,"请先绑定手机号",Toast.LENGTH_SHORT).show();
        }else{
            if(checkCount()){
                presenter.getImageCode(System.currentTimeMillis());
            }
        }
    }



    public void sendCaptcha(String captcha){
        presenter.sendCaptcha(phone,captcha);
    }

    /**
     * Reached only after checkCaptchaResult reports success; an empty name or account stops it
     * with a toast.
     */
    public void submit(){
        String name = editName.getText().toString().trim();
        String account = editCardNum.getText().toString().trim();

        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(account)){
            Toast.makeText(this,"请输入账号",Toast.LENGTH_SHORT).show();
        }else{
            presenter.addAccount(account,name);
        }
    }

    /**
     * The first call builds and shows the dialog and keeps its views in fields; later calls clear
     * the typed code and show the same dialog again. Either way the new captcha bitmap is set
     * last.
     */
    public void showPicDialog(ResponseBody responseBody){
        // BitmapFactory returns null when the body cannot be decoded, which leaves the image
        // blank.
        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
        if(dialog == null){
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_image_code,null,false);
            View txtSubmit = view.findViewById(R.id.textSubmit);
            View txtCancel = view.findViewById(R.id.textCancel);
            editDialogCode = (EditText) view.findViewById(R.id.edit_imgcode);
            imageCode = (ImageView) view.findViewById(R.id.imageview_imgcode);

            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = editDialogCode.getText().toString().trim();
                    if(TextUtils.isEmpty(code)){
                        Toast.makeText(AddAccountActivity.this,"请输入图片验证码",Toast.LENGTH_SHORT).show();
                    }else{
                        // The dialog is dismissed only after a non-empty code is sent; an empty
                        // entry keeps it open.
                        sendCaptcha(code);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            });

            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            // The custom layout is set on the window after show(), replacing the empty alert
            // content.
            window.setContentView(view);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing this flag lets the EditText inside the dialog bring up the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }else{
            editDialogCode.setText("");
            dialog.show();
        }

        imageCode.setImageBitmap(bitmap);
    }





    @Override
    public void addAccountResult(BaseResp baseResp) {
        // Error 0 means the account was added and the screen closes; any other code shows the
        // server's message.
        switch (baseResp.getError()){
            case 0:
                Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void addAccountError(Throwable e) {
        Toast.makeText(this,"添加失败，请重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getImageCodeResult(ResponseBody responseBody) {
        showPicDialog(responseBody);
    }

    @Override
    public void getImageCodeError(Throwable e) {
        Toast.makeText(this,"获取失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendCaptchaResult(BaseResp baseResp) {
        switch (baseResp.getError()){
            case 0:
                // Only an accepted send starts the 90-second cooldown and records its time.
                startCount();
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void sendCaptchaError(Throwable e) {
        Toast.makeText(this,"发送失败，请重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkCaptchaResult(BaseResp baseResp) {
        switch (baseResp.getError()){
            case 0:
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                // On code 0 it goes straight to submit, which can still stop on an empty name or
                // account.
                submit();
                break;
            default:
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void checkCaptchaError(Throwable e) {
        Toast.makeText(this,"验证失败，请重试",Toast.LENGTH_SHORT).show();
    }
}
