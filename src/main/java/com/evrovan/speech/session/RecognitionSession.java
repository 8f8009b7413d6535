/*
 * Runs one speech recognition on its own thread. run() prepares a looper, hands a SessionHandler
 * to the controller, the recorder and the encoder, and posts message 0 to start them. From then on
 * work arrives as numbered messages to dispatchMessage. Short sample chunks (message 4) go to the
 * listener and on to resultHandler. Byte chunks (message 5) are cut into numbered 3000-byte
 * segments and sent as SpeechRequest tasks on an 8-thread pool, and the last segment carries a
 * negative number. Results, errors and status codes reach the listener and then post message 8,
 * which releases everything and quits the looper.
 */
package com.evrovan.speech.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.recognition.RecognitionResult;
import com.evrovan.speech.recognizer.AudioRecorder;
import com.evrovan.speech.recognizer.DeviceInfo;
import com.evrovan.speech.recognizer.SpeechRequest;
import com.evrovan.speech.recognizer.SpeexEncoder;
import com.sohu.inputmethod.voice.encrypt.EncryptIMEInterface;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理某一次语音识别过程
 * 采集音频、处理音频，并把音频分段交给网络识别请求，
 * 识别结果和状态通过监听接口通知业务层
 */
public class RecognitionSession implements Runnable {

    private SpeexEncoder audioProcessor;
    private String deviceId = null;
    private String sessionId = null;
    private String text;
    private Handler resultHandler = null;
    /**
     * True only when the constructor's sessionMode is 0; AudioRecorder receives it.
     */
    private boolean offline = false;
    private ExecutorService executor = null;
    private int sessionMode;
    private SpeechSession controller = null;
    private Context context;
    private boolean paused = false;
    private AudioRecorder audioRecorder;
    private int state = 0;
    private int priority;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private DeviceInfo networkChecker;//终端设备的信息
    private boolean cacheAudio;
    /**
     * Milliseconds chosen by setTimeout; 0 until it is called.
     */
    private int timeout = 0;

    /**
     * 对于每次语音识别，都用一个RecognitionSession来维持
     *
     * @param appid             sogou给的key
     * @param appkey            sogou给的key
     * @param controller        管理当前识别的客户端，回调
     * @param sessionMode       会话模式
     * @param priority          当前会话的优先级
     * @param context
     * @param telephonyManager  用于获取手机设备信息
     * @param connectivityManager
     */
    public RecognitionSession(String appid, String appkey,
                              SpeechSession controller, int sessionMode,
                              int priority, Context context,
                              TelephonyManager telephonyManager, ConnectivityManager connectivityManager,
                              boolean cacheAudio, boolean saveAudio) {
        this.appId = appid;
        this.appKey = appkey;
        this.controller = controller;
        // Only sessionMode 0 counts as offline.
        this.offline = (sessionMode == 0);
        this.sessionMode = priority;
        this.priority = priority;
        this.context = context;
        this.telephonyManager = telephonyManager;
        this.connectivityManager = connectivityManager;
        this.networkChecker = new DeviceInfo(this.telephonyManager, this.connectivityManager);
        this.cacheAudio = cacheAudio;
        if (saveAudio) {
            this.saveMode = 1;
        } else {
            this.saveMode = 0;
        }
        // The device id is fetched once here and passed to every SpeechRequest of this session.
        this.deviceId = networkChecker.getDeviceId(context);

        //为每段识别结果创建空对象
        for (int i = 0; i < 30; i++) {
            // One empty result for each possible segment number; 30 matches the segment cap in
            // sendAudioBytes.
            segments[i] = new RecognitionResult();
        }

        //初始化音频采集、音频处理组件和网络请求线程池
        initComponents();

        // The start time in milliseconds, as text, becomes the session id, so two sessions created
        // in the same millisecond share it.
        sessionId = System.currentTimeMillis() + "";
        //创建语音缓存
        offset = 0;
        // Holds bytes that are not yet sent; offset counts how many of its 3000 are filled.
        audioData = new byte[3000];
        Arrays.fill(audioData, (byte) 0);
        segmentIndex = 0;
        active = false;
        state = 0;
        //获取和会话无关的查询参数
        baseParams = com.evrovan.speech.recognition.DeviceInfo.buildQueryParams(this.context, telephonyManager);
        // The encryptor is released with destroy() in releaseResources.
        encryptor = EncryptIMEInterface.getInterface();
    }

    /**
     * 在识别过程中,对采集到的声音数据分析,看声音大小
     *
     * @param samples
     */
    private float computeVolume(short[] samples) {
        // The scale k makes a sample at the 20000 clamp map to exactly 20, because that sample's
        // term is the same log that k divides by. The result is the mean term times k, so it lies
        // between 0 and 20.
        double max = 20000;//单声道峰值取20000
        double k = 20 / Math.log(max * 1.1123 + -219.7438);
        double sum = 0;
        for (short sample : samples) {
            double dbValue = Math.abs(sample);
            if (dbValue > max) {
                dbValue = max;
            }
            // Below 200 a quadratic replaces the log, whose argument reaches zero or less under
            // about 197.6. At 200 both give about 1 (200*0.005 = 1.0, and ln(2.716) ≈ 1.0), so the
            // curve stays continuous.
            if (dbValue < 200) {
                dbValue = dbValue * (0.000025 * dbValue);
            } else {
                dbValue = Math.log(dbValue * 1.1123 + -219.7438);
            }
            sum += dbValue;
        }
        // An empty array divides 0 by 0 and yields NaN.
        return (float) (sum / samples.length * k);
    }

    /**
     * Cuts incoming bytes into 3000-byte segments, topping up the prefix held in audioData first,
     * and sends each one as a SpeechRequest numbered by the incremented segmentIndex. Example:
     * with offset 1000 and 5000 new bytes, the first segment is the 1000 held bytes plus 2000 new
     * ones, the second is the remaining 3000, and offset ends at 0. A negative currentIndex marks
     * the final call.
     */
    private void sendAudioBytes(int currentIndex, byte[] data) {
        // Once the final segment has gone out, later bytes are dropped.
        if (sendingDone) {
            return;
        }
        // 总的数据长度不够 3000 字节那么长,什么也不做,和 audioData 部分结合后再进一步判断
        int alreadyProcessed = 0;//记录已经处理了的数据
        while ((offset + data.length - alreadyProcessed) >= 3000) {
            // Numbers stop at 29. Reaching 30 resets it to 29 and leaves the loop, and the step
            // after the loop keeps only as many of the remaining bytes as fit in audioData.
            segmentIndex++;
            //最大只能30段
            if (segmentIndex >= 30) {
                segmentIndex = 29;
                break;
            }
            //第29段时序号取负,作为最后一段
            if (segmentIndex == 29 && currentIndex > 0) {
                // Segment 29 is forced to be the final one: negating currentIndex makes the checks
                // below treat it like a final call.
                currentIndex = -currentIndex;
            }
            boolean last;
            // A segment is the last only on a final call whose data ends exactly at that segment's
            // end. Otherwise the loop goes on, or the tail branch below sends the end.
            if (currentIndex < 0 && offset + data.length - alreadyProcessed == 3000) {
                last = true;
            } else {
                last = false;
            }
            if (last) {
                sendingDone = last;
            }
            // 组装服务器需要的3000字节数据
            byte[] sendBuffer = new byte[3000];
            //第一次组装网络数据的时候audioData为空,原封不动的拷贝过去
            //后面再进来,先组装audioData
            System.arraycopy(this.audioData, 0, sendBuffer, 0, this.offset);
            //拷贝过来后组装遗漏部分
            System.arraycopy(data, alreadyProcessed, sendBuffer, offset, 3000 - offset);
            //发送缓存中需要组装的数据
            SpeechRequest mainrunnable = new SpeechRequest(appId, appKey,
                    deviceId, sessionId, last ? -segmentIndex : segmentIndex, 3000, sendBuffer, false, this, 0);
            executor.execute(mainrunnable);
            // The last full segment is queued a second time, with the final argument 1, as is the
            // tail below.
            if (last) {
                SpeechRequest debugrunnable = new SpeechRequest(appId, appKey,
                        deviceId, sessionId, last ? -segmentIndex : segmentIndex, 3000, sendBuffer, false, this, 1);
                executor.execute(debugrunnable);
            }
            // 更新已经处理的字节数
            alreadyProcessed = 3000 - offset + alreadyProcessed;
            // 恢复 audioData 偏移量
            offset = 0;
        }
        // 组装 audioData
        int tmpOffset = offset;//保存当前的偏移量
        // Whatever is left of data is appended to audioData, capped by its free space. After a
        // normal exit from the loop fewer bytes remain than the free space, so the cap only
        // applies after the 30-segment break.
        offset = data.length - alreadyProcessed;//本次要拷贝的长度
        int remain = 3000 - tmpOffset;//当前audio剩余容量
        if (offset > remain) {
            offset = remain;//剩余audio空间不够了
        }
        System.arraycopy(data, alreadyProcessed, this.audioData, tmpOffset, offset);
        offset = tmpOffset + offset;//设置偏移
        // On a final call, any held tail goes out as a shorter segment with a negative number,
        // twice (final arguments 0 and 1), and the buffer is emptied.
        if (offset != 0 && currentIndex < 0) {
            sendingDone = true;
            if (offset > 3000) {
                offset = 3000;
            }
            byte[] sendBuffer = new byte[offset];
            System.arraycopy(this.audioData, 0, sendBuffer, 0, offset);
            if (segmentIndex <= 29) {
                segmentIndex++;
            }
            //发送最后保存的一段audio
            SpeechRequest mainclean = new SpeechRequest(appId, appKey,
                    deviceId, sessionId, -segmentIndex, offset, sendBuffer, false, this, 0);
            executor.execute(mainclean);
            SpeechRequest debugClean = new SpeechRequest(appId, appKey,
                    deviceId, sessionId, -segmentIndex, offset, sendBuffer, false, this, 1);
            executor.execute(debugClean);
            offset = 0;
        }
    }

    /**
     * 语音音频处理
     *
     * @param currentIndex
     * @param data
     */
    private void dispatchAudio(int currentIndex, short[] data) {
        // After a cancel, stopped makes dispatchMessage ignore later sample messages. The current
        // chunk is still delivered.
        if (cancelled) {
            stopped = true;
        }
        // The listener gets the samples and their volume from computeVolume, on the session
        // thread.
        if (controller.getListener() != null) {
            controller.getListener().onAudio(data);
            float volume = computeVolume(data);
            controller.getListener().onVolume(volume);
        }

        // Samples are passed on as message 0 only while the encoder reports running. After a
        // cancel a positive index is negated, the same marking that sendAudioBytes treats as a
        // final call.
        if (resultHandler != null && audioProcessor.isRunning()) {
            Message audiomessage = this.resultHandler.obtainMessage(0);
            if (currentIndex > 0 && cancelled) {
                audiomessage.arg1 = -currentIndex;
            } else {
                audiomessage.arg1 = currentIndex;
            }
            audiomessage.obj = data;
            audiomessage.sendToTarget();
        }
    }

    /**
     * 各个消息机制
     *
     * @param message
     */
    void dispatchMessage(Message message) {
        //如果session意外停止,就不再处理任何message
        if (!this.active) {
            return;
        }
        // Codes: 0 starts the components and a request; 1 onMeta; 2 onStart; 3 finish; 4 sample
        // chunk; 5 byte chunk; 6 final result; 7 error; 8 tear down; 9 partial result; 10 status.
        // Unknown codes are ignored.
        switch (message.what) {
            case 0:
                startSession();
                break;
            case 1:
                notifyBeginSpeech();
                break;
            case 2:
                notifyEndSpeech();
                break;
            case 3:
                finishSession();
                break;
            case 4:
                // Sample chunks stop after a cancel (stopped) or once the last segment has gone
                // out.
                if (!stopped && !sendingDone) {
                    if (message.obj != null) {
                        dispatchAudio(message.arg1, (short[]) message.obj);
                    }
                }
                break;
            case 5:
                if (!sendingDone) {
                    byte[] bs = (byte[]) message.obj;
                    if (bs != null) {
                        sendAudioBytes(message.arg1, bs);
                    }
                }
                break;
            case 6:
                // A result that arrives after finishSession has cleared running is dropped.
                if (this.running) {
                    notifyResult((List<List<String>>) message.obj);
                }
                break;
            case 7:
                notifyError(message.arg1);
                break;
            case 8:
                // Clearing active first makes any message still queued return early.
                // releaseResources then stops the recorder, the encoder and the pool before the
                // looper quits and run() returns.
                this.active = false;
                releaseResources();
                Looper.myLooper().quit();
                break;
            case 9:
                notifyNbest((List<List<String>>) message.obj);
                break;
            case 10:
                notifyStatus(message.arg1);
                break;
            default: {
                break;
            }
        }
    }

    /**
     * Delivers the final n-best lists, then ends the session through message 8.
     */
    private void notifyResult(List<List<String>> nbests) {
        if (controller.getListener() != null) {
            controller.getListener().onResult(nbests);
        }
        this.handler.obtainMessage(8).sendToTarget();
    }

    /**
     * Partial results leave the session running.
     */
    private void notifyNbest(List<List<String>> nbests) {
        if (controller.getListener() != null) {
            controller.getListener().onPartial(nbests);
        }
    }

    private void notifyError(int error) {
        if (controller.getListener() != null) {
            controller.getListener().onCode(error);
        }
        this.handler.obtainMessage(8).sendToTarget();
    }

    /**
     * Status codes use the same onCode callback as errors, and they also end the session.
     */
    private void notifyStatus(int status) {
        if (controller.getListener() != null) {
            controller.getListener().onCode(status);
        }
        this.handler.obtainMessage(8).sendToTarget();
    }

    /**
     * Created in run() on the session thread and null until then, which callers of getHandler must
     * allow for.
     */
    private Handler handler;
    private int errorCode = 0;//该次会话的错误状态
    private int format = 1;
    private boolean debug = false;

    /**
     * Builds a fresh recorder, encoder and 8-thread pool for segment requests. ensureStarted calls
     * it again when releaseResources has nulled any of them.
     */
    private void initComponents() {
        this.audioRecorder = new AudioRecorder(this.sessionMode, this.telephonyManager,
                this.offline, this, this.connectivityManager);
        this.audioProcessor = new SpeexEncoder(this.priority, this);
        this.executor = Executors.newFixedThreadPool(8);
    }

    /**
     * Order matters here. abort() reads audioProcessor, so it runs before that field is nulled.
     * shutdownNow drops queued segment requests and interrupts running ones. Clearing the
     * controller's listener keeps later callbacks from reaching the app.
     */
    private void releaseResources() {
        if (this.audioRecorder != null) {
            markCancelled();
            this.audioRecorder.releaseRecorder();
            this.audioRecorder = null;
        }
        if (this.audioProcessor != null) {
            abort();
            this.audioProcessor = null;
        }
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
        if (this.encryptor != null) {
            this.encryptor.destroy();
        }
        if (this.controller.getListener() != null) {
            this.controller.setListener(null);
        }
    }

    /**
     * 重启组件,不是启动,设计出来多次启动使用
     */
    private void ensureStarted() {
        // If any component is missing, all three are rebuilt, which replaces those still present.
        if ((this.audioRecorder == null) ||
                (this.audioProcessor == null) ||
                ((this.executor == null))) {
            this.initComponents();
        }
        startThreads();
    }

    /**
     * 停止所有的线程,这个动作会将所有的组件停留在运行前的状态
     * 需要调用{@link #ensureStarted() ensureStarted}重启下,再次调用
     * 来重新运行
     */
    private void abort() {
        // Setting all four flags stops sample and byte handling and drops later results. Pending
        // message 0 entries on resultHandler are removed, and a message 1 is posted.
        cancelled = true;
        sendingDone = true;
        stopped = true;
        running = false;
        if (resultHandler != null && audioProcessor.isRunning()) {
            resultHandler.removeMessages(0);
            if (!resultHandler.hasMessages(0)) {
                Message audiomessage = this.resultHandler.obtainMessage(1);
                audiomessage.sendToTarget();
            }
        }
    }

    //开始线程
    private void startThreads() {
        // Each call starts new threads, and no reference to them is kept.
        Thread audioRecorderThread = new Thread(this.audioRecorder);
        audioRecorderThread.start();
        Thread audioProcessorThread = new Thread(this.audioProcessor);
        audioProcessorThread.start();
    }

    private void startSession() {
        ensureStarted();
        // A request with index 0, no data and the flag true runs on its own thread instead of the
        // pool.
        SpeechRequest pingrunnable = new SpeechRequest(appId, appKey,
                deviceId, sessionId, 0, 0, null, true, this, 0);
        Thread pingThread = new Thread(pingrunnable);
        pingThread.start();
    }

    private void notifyBeginSpeech() {
        if (controller.getListener() != null) {
            controller.getListener().onMeta((Bundle) null);
        }
    }

    private void notifyEndSpeech() {
        if (controller.getListener() != null) {
            controller.getListener().onStart();
        }
    }

    /**
     * Message 3 clears running and removes queued results (message 6) so none reach the listener,
     * then posts 8 to tear down.
     */
    private void finishSession() {
        this.running = false;
        this.handler.removeMessages(6);
        this.handler.obtainMessage(8).sendToTarget();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private String appId = "";
    private String appKey = "";
    private String baseParams;
    private String encryptedParams;
    /**
     * Bytes held back until a full 3000-byte segment can be built.
     */
    private byte[] audioData;
    /**
     * Count of valid bytes at the start of audioData, from 0 to 3000.
     */
    private int offset;
    /**
     * Number of the last segment sent, incremented before each send; 0 before the first.
     */
    private int segmentIndex = 0;
    private boolean running = false;
    /**
     * True from run() until message 8; while false, dispatchMessage ignores everything.
     */
    private boolean active = false;
    /**
     * cancelled is set by cancel, markCancelled and abort. stopped blocks sample chunks.
     * sendingDone blocks byte chunks once the last segment has gone out.
     */
    private boolean cancelled = false;
    private boolean stopped = false;
    private boolean sendingDone = false;
    private EncryptIMEInterface encryptor = null;
    /**
     * Output buffer that each encryptParams call overwrites.
     */
    private byte[] encryptBuffer = new byte[1025];
    private RecognitionResult[] segments = new RecognitionResult[30];
    private int saveMode;
    private String networkName;
    private int networkCategory;
    private int totalSegments = 0;
    private int nextSegment = 1;
    private boolean hasResult = false;

    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * 计算该会话的超时时间
     *
     * @param speechLength 语音输入的长度
     */
    public void setTimeout(int speechLength) {
        //如果是超短语音        8秒
        if (speechLength == 0) {
            // Example: length 0 gives 8000 ms; 2 or 3 give 9000; any other value, 1 included,
            // gives 10000.
            this.timeout = 8000;
        } else if (speechLength == 2
                || speechLength == 3) {
            this.timeout = 9000;
        } else {
            this.timeout = 10000;
        }
        return;
    }

    public void encryptParams(String params) {
        // The session-independent parameters from the constructor come first, joined to this
        // call's parameters by '&'. Only the first len characters are kept, where len is what
        // encryptSource returns.
        String rawParams = this.baseParams + '&' + params;
        int len = this.encryptor.encryptSource(rawParams.getBytes(), this.encryptBuffer);
        encryptedParams = new String(this.encryptBuffer);
        encryptedParams = encryptedParams.substring(0, len);
    }

    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Synchronized so that two callers cannot interleave between writing encryptedParams and
     * reading it back.
     */
    public synchronized String encrypt(String params) {
        this.encryptParams(params);
        return this.encryptedParams;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    public boolean isVadEnabled() {
        return cacheAudio;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public RecognitionResult[] getSegments() {
        return segments;
    }

    public int getFormat() {
        return format;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSaveMode() {
        return saveMode;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isActive() {
        return active;
    }

    public void markCancelled() {
        this.cancelled = true;
    }

    /**
     * Only the first cancel calls onStop; markCancelled sets the same flag without any callback.
     */
    public void cancel() {
        if (!this.cancelled) {
            this.cancelled = true;
            if (this.controller.getListener() != null) {
                this.controller.getListener().onStop();
            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getEncryptedParams() {
        return encryptedParams;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkCategory(int networkCategory) {
        this.networkCategory = networkCategory;
    }

    /**
     * The number of the last segment, taken from the first request that carries a negative
     * number; 0 until then.
     */
    public int getTotalSegments() {
        return totalSegments;
    }

    public void setTotalSegments(int totalSegments) {
        this.totalSegments = totalSegments;
    }

    /** The number of the segment whose reply is to be handed on next, from 1. */
    public int getNextSegment() {
        return nextSegment;
    }

    public void setNextSegment(int nextSegment) {
        this.nextSegment = nextSegment;
    }

    public boolean hasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    @Override
    public void run() {
        // The flags are set before the loop starts, so message 0 passes the active check. The
        // handler reaches the controller, the recorder and the encoder before message 0 starts
        // them. Looper.loop() blocks until message 8 quits it.
        this.running = true;
        this.active = true;
        Looper.prepare();
        this.handler = new SessionHandler(this, Looper.myLooper());
        this.controller.setHandler(this.handler);
        this.audioRecorder.setHandler(this.handler);
        this.audioProcessor.setHandler(this.handler);
        this.handler.obtainMessage(0).sendToTarget();
        Looper.loop();
    }
}
