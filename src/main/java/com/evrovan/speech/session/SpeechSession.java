/*
 * Holds the app's keys, listener and system services across recognitions; each startRecognize
 * builds a new RecognitionSession and runs it on a new thread. After that, control goes through
 * the session's handler: stopRecognize posts message 3 to finish, and release clears the queue and
 * posts 8 to tear down. cancel calls the session directly. The listener set here is the one the
 * session calls back, and the session clears it on teardown.
 */
package com.evrovan.speech.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evrovan.speech.listener.RecognizerEventListener;
import com.evrovan.speech.recognition.ErrorReporter;
import com.evrovan.speech.recognizer.DeviceInfo;

/**
 * 管理语音识别会话
 * 包括识别用控制参数，也有监听接口，识别控制接口
 * 以及和识别会话相关的一些辅助的参数
 */

public class SpeechSession {
    private RecognizerEventListener listener;
    private Context context;
    private String appId;
    private String appKey;
    private Handler handler;
    private int sessionMode;
    private int priority;
    private RecognitionSession session;
    private boolean cacheAudio;
    private boolean saveAudio;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;

    public SpeechSession(String appid, String appkey, Context context, boolean cacheAudio, boolean saveAudio) {
        // With a missing key or context the constructor returns early and leaves every field
        // unset, system services included.
        if (appid == null || appid.equals("") || appkey == null || appkey.equals("") || context == null) {
            return;
        }
        sessionMode = 0;
        priority = 2;
        this.context = context;
        this.appId = appid;
        this.appKey = appkey;
        this.cacheAudio = cacheAudio;
        this.saveAudio = saveAudio;
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The error file directory is shared static state, set up by the first instance that finds
        // it null; if it is still null, a toast asks for it.
        if (ErrorReporter.errorFileDir == null) {
            ErrorReporter.initErrorFileDir(sdcardPath, this.context.getPackageName());
        }

        if (ErrorReporter.errorFileDir == null) {
            Toast.makeText(this.context, "Please set network_audio_err_file_dir", Toast.LENGTH_SHORT).show();
        }
    }

    public RecognizerEventListener getListener() {
        return listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setListener(RecognizerEventListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if (this.session != null) {
            this.session.cancel();
        }
    }

    public void stopRecognize() {
        // Nothing is posted before run() has created the handler or after teardown has cleared
        // active.
        if (session == null || session.getHandler() == null || !session.isActive()) {
            return;
        }
        session.getHandler().obtainMessage(3).sendToTarget();
    }

    public void startRecognize() {
        //首先要看设备的网络连接是否通畅
        if (DeviceInfo.isNetworkConnected(connectivityManager) == false) {
            //提示网络错误
            listener.onCode(11);
            // Without a connection the listener gets code 11 and no session is made.
            return;
        }
        // Each call builds a fresh session, which does its work on the thread started below.
        session = new RecognitionSession(this.appId, this.appKey,
                this, this.sessionMode,
                this.priority, this.context,
                this.telephonyManager, this.connectivityManager,
                this.cacheAudio, this.saveAudio);
        try {
            new Thread(session).start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Pending messages are dropped first, so message 8 is not queued behind earlier work and
        // tears the session down on its own thread.
        if (session != null && session.getHandler() != null && session.isActive()) {
            session.getHandler().removeCallbacksAndMessages(null);
            session.getHandler().obtainMessage(8).sendToTarget();
        }
        session = null;
        handler = null;
        telephonyManager = null;
    }
}
