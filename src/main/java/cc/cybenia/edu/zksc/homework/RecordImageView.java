/*
 * A single image view that runs a tap-driven record-and-play cycle for one voice clip. Quick taps
 * step an integer state from idle (0) to recording (1) to recorded (2) to playing (3) and back to
 * 2, and report each change to the status listener. Recording and playback go through a
 * RecordImageViewUtil instance. While recording, a background ObtainDecibelThread polls every 300
 * ms and posts messages to ShowVolumeHandler, which forwards level readings and, after 60 s,
 * finishes the recording itself. The shared timeout flag keeps the handler and a later tap from
 * both finishing the same recording.
 */
package cc.cybenia.edu.zksc.homework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import cc.cybenia.edu.zksc.common.MyApplication;

import java.io.File;

public class RecordImageView extends ImageView {

    private OnRecordStatusChangeListener onRecordStatusChangeListener;
    private RecordImageViewUtil mAudioUtil;

    private Handler mVolumeHandler;
    private ObtainDecibelThread mThread = null;

    /**
     * Full path of the current clip; set when recording starts and reused for playback, deletion
     * and the finished callback.
     */
    private String mAudioFile = null;

    /**
     * Moment recording began, in milliseconds; read by finishRecord for the minimum-length check
     * and by the polling thread for the 60 s limit.
     */
    private long mStartTime;

    /**
     * Time of the last ACTION_DOWN, used only to tell a quick tap from a long press.
     */
    private long startTime;
    /**
     * 最小录制时间
     */
    private final static int MIN_INTERVAL_TIME = 1100;// 1.1s
    /**
     * 最长时间限制，毫秒ms
     */
    private final static int MAX_INTERVAL_TIME = 60000;  //60s
    /**
     * 录音完成的回调监听
     */
    private OnFinishedRecordListener mFinishedListerer = null;

    private OnVolumeChangeListener mVolumeListener = null;

    private OnRecordingListener mRecordingListener = null;

    private File fileDir = null;

    /**
     * Set by the handler when the 60 s limit finishes the recording, so a later tap in state 1
     * does not call finishRecord again; cleared when a new recording starts.
     */
    private boolean timeout;

    /**
     * 录音状态
     */
    private int recordstatus = 0;

    public RecordImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordImageView(Context context) {
        super(context);
        init();
    }

    private Toast toast = null;

    /**
     * Reuses one Toast so a new message replaces the shown text instead of queueing; a null or
     * empty message only updates the text and shows nothing.
     */
    public void toast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        if (message != null && !"".equals(message)) {
            toast.show();
        }
    }

    private void init() {
        mVolumeHandler = new ShowVolumeHandler(this);
        mAudioUtil = new RecordImageViewUtil(this.getContext());

        //文件存储位置
        File cacheDir = MyApplication.getInstance().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the app's
        // internal cache directory is used instead.
        if (cacheDir == null) {
            cacheDir = MyApplication.getInstance().getCacheDir();
        }
        fileDir = new File(cacheDir.getAbsolutePath());
        // Creates the directory if it is missing so the recorder has somewhere to write.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * 按住录音  点击播放  再点击暂停
     *
     * @param l
     */
    public void setOnRecordStatusChangeListener(OnRecordStatusChangeListener l) {
        onRecordStatusChangeListener = l;
    }

    /**
     * 录音的开始到结束
     *
     * @param l
     */
    public void setOnRecordingListener(OnRecordingListener l) {
        mRecordingListener = l;
    }

    /**
     * 录音的开始到结束
     *
     * @param l
     */
    public void setOnFinishedRecordListener(OnFinishedRecordListener l) {
        mFinishedListerer = l;
    }

    /**
     * 音量大小的监听
     *
     * @param l
     */
    public void setOnVolumeChangeListener(OnVolumeChangeListener l) {
        mVolumeListener = l;
    }

    /**
     * 播放监听
     *
     * @param l
     */
    public void setOnPlayListener(RecordImageViewUtil.OnPlayListener l) {
        mAudioUtil.setOnPlayListener(l);
    }

    public void startPlay(String file) {
        mAudioUtil.startPlay(file);
    }

    /**
     * Reads the util's public flags directly; its record and play calls keep them current.
     */
    public boolean getIsPlaying() {
        return mAudioUtil.mIsPlaying;
    }

    public boolean getIsRecording() {
        return mAudioUtil.mIsRecording;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are acted on; returning true for every event, ACTION_DOWN
        // included, is what makes Android deliver the matching ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // A press held 1000 ms or longer is ignored and leaves the state unchanged: DOWN
                // at t and UP at t+400 advances the state, UP at t+1500 does not.
                if ((System.currentTimeMillis() - startTime) < 1000) {
                    switch (recordstatus) {
                        case 0: //初始状态
                            initlization();
                            recordstatus = 1;
                            if (onRecordStatusChangeListener != null) {
                                onRecordStatusChangeListener.recordStatusChange(recordstatus);
                            }
                            break;
                        case 1: //录音状态
                            // If the 60 s timeout already finished the recording, the handler has
                            // stored the result and reported state 2, so finishRecord is skipped
                            // here.
                            if (!timeout) {
                                finishRecord();
                            }
                            //因为timeout 完成录音后status 变成已经录音，过程中已经进行了提示
                            if (recordstatus != 0) {
                                // Reached only when finishRecord kept the clip; a discarded clip
                                // has already reset the state to 0 and reported it.
                                recordstatus = 2;
                                if (onRecordStatusChangeListener != null) {
                                    onRecordStatusChangeListener.recordStatusChange(recordstatus);
                                }
                            }

                            break;
                        // The util's startPlay toggles; with nothing playing, it begins playback
                        // of the saved clip.
                        case 2: //已经录音
                            //播放
                            startPlay(mAudioFile);
                            recordstatus = 3;
                            if (onRecordStatusChangeListener != null) {
                                onRecordStatusChangeListener.recordStatusChange(recordstatus);
                            }
                            break;
                        // The same toggling call stops and releases the player while it is
                        // playing, so the state returns to 2.
                        case 3://播放状态
                            //暂停
                            startPlay(mAudioFile);
                            recordstatus = 2;
                            if (onRecordStatusChangeListener != null) {
                                onRecordStatusChangeListener.recordStatusChange(recordstatus);
                            }
                            break;
                    }
                    // Cleared after every UP so a stray UP without a fresh DOWN measures from zero
                    // and counts as a long press.
                    startTime = 0;
                } else {
                    startTime = 0;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns to recorded state 2 and notifies, so the next quick tap starts playback again.
     */
    public void resetPlay() {
        recordstatus = 2;
        if (onRecordStatusChangeListener != null) {
            onRecordStatusChangeListener.recordStatusChange(recordstatus);
        }
    }

    /**
     * 初始化
     */
    private void initlization() {
        // The start time doubles as the file name: a start at 1234567 ms writes <cache
        // dir>/1234567.mp3.
        mStartTime = System.currentTimeMillis();
        String time = String.valueOf(mStartTime);
        mAudioFile = fileDir.getAbsolutePath() + "/" + time + ".mp3";
        // Cleared so the handler's 60 s path can act once for this new recording.
        timeout = false;
        startRecording();
    }

    // 完成录制  根据结果设置
    private void finishRecord() {
        // Stopping first ends the polling thread and closes the file before its length is checked.
        stopRecording();
        // Clips under 1100 ms are discarded with a too-short toast: a tap that stops recording 900
        // ms after the start deletes the file and drops the state to 0.
        if (System.currentTimeMillis() - mStartTime < MIN_INTERVAL_TIME) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            File file = new File(mAudioFile);
            file.delete();
            recordstatus = 0;
            if (onRecordStatusChangeListener != null) {
                onRecordStatusChangeListener.recordStatusChange(recordstatus);
            }
            return;
        }
        if (mAudioFile != null) {
            File file = new File(mAudioFile);
            // A file under 1000 bytes is also treated as empty and removed, this time without a
            // toast.
            if (file.length() < 1000) {
                file.delete();
                recordstatus = 0;
                if (onRecordStatusChangeListener != null) {
                    onRecordStatusChangeListener.recordStatusChange(recordstatus);
                }
                return;
            }
        }

        // Duration is reported in whole seconds, truncated: 5400 ms gives 5.
        if (mFinishedListerer != null)
            mFinishedListerer.onFinishedRecord(mAudioFile, (int) ((System.currentTimeMillis() - mStartTime) / 1000));
    }

    /**
     * 取消了录制
     */
    public void cancelRecord() {
        // Stops recording and deletes the clip but leaves recordstatus unchanged; setRecordstatus
        // can reset it.
        stopRecording();
        if (mAudioFile != null) {
            File file = new File(mAudioFile);
            file.delete();
        }
        if (mFinishedListerer != null)
            mFinishedListerer.onCancleRecord();
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        //开始录音
        mAudioUtil.setAudioPath(mAudioFile);
        // The path must be set before recordAudio, which hands it to the recorder.
        mAudioUtil.recordAudio();
        // 获取音量大小
        mThread = new ObtainDecibelThread();
        // A fresh polling thread is started for each recording; stopRecording ends it and drops
        // the reference.
        mThread.start();
        if (mRecordingListener != null) {
            mRecordingListener.recording();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // The thread is told to exit before the recorder stops; clearing mThread lets a second
        // stop call skip this step.
        if (mThread != null) {
            mThread.exit();
            mThread = null;
        }
        if (mAudioUtil != null) {
            mAudioUtil.stopRecord();
        }
        if (mRecordingListener != null) {
            mRecordingListener.finishRecording();
        }
    }

    /*
     * 获取音量
     */
    public int getVol() {
        if (mAudioUtil != null) {
            return mAudioUtil.getVolumn();
        }
        return 0;
    }

    /**
     * 录音完毕的回调函数
     *
     */
    public interface OnFinishedRecordListener {

        void onFinishedRecord(String audioPath, int time);

        void timeOut();

        void onCancleRecord();

        void recordingSoundChange(int i);
    }

    public interface OnVolumeChangeListener {
        void onVolumeChange(Dialog dialog, int volume);
    }

    public interface OnRecordingListener {
        void recording();

        void finishRecording();
    }

    public interface OnRecordStatusChangeListener {
        void recordStatusChange(int mRecordStatus);
    }

    /**
     * Polls every 300 ms for the length of one recording and ends when exit() is called or when
     * the util reference is null.
     */
    private class ObtainDecibelThread extends Thread {

        /**
         * volatile so a call to exit() from the UI thread is seen by the loop without other
         * locking.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Once 60000 ms have passed since mStartTime it posts -1 on every poll until
                // stopped; the handler's timeout flag makes only the first one act.
                if (System.currentTimeMillis() - mStartTime >= MAX_INTERVAL_TIME) {
                    // 如果长时间没有触发手指抬起或者滑出范围的消息，此定时器会不停检测并通知按钮更新
                    mVolumeHandler.sendEmptyMessage(-1);
                }
                // running is checked again after the sleep, so a thread told to exit during it
                // sends no level message.
                if (mAudioUtil != null && running) {
                    int amp = mAudioUtil.getVolumn();
                    // Only positive readings are posted, so a level can never collide with the -1
                    // timeout code.
                    if (amp > 0) {
                        mVolumeHandler.sendEmptyMessage(amp);
                    }
                } else {
                    exit();
                    break;
                }
            }
        }
    }

    /**
     * 对话框关闭时停止录音
     */
    private final DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };

    /**
     * Created in init() with the no-argument Handler constructor, so it runs on that thread's
     * looper rather than on the polling thread.
     */
    class ShowVolumeHandler extends Handler {

        private RecordImageView outerButton;

        @SuppressWarnings("unused")
        public ShowVolumeHandler(RecordImageView outerButton) {
            this.outerButton = outerButton;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                // finishRecord calls stopRecording, which ends the polling thread; the flag makes
                // any -1 messages already queued do nothing.
                if (!timeout) {
                    timeout = true;
                    outerButton.finishRecord();
                    // State 2 is set only when finishRecord kept the clip (it sets 0 otherwise)
                    // and a finish listener exists.
                    if (mFinishedListerer != null && recordstatus != 0) {
                        recordstatus = 2;
                        if (onRecordStatusChangeListener != null) {
                            onRecordStatusChangeListener.recordStatusChange(recordstatus);
                        }
                        mFinishedListerer.timeOut();
                    }
                    return;
                }
                return;
            }

            // Any other message code is a level reading passed on as-is.
            if (mFinishedListerer != null) {
                mFinishedListerer.recordingSoundChange(msg.what);
            }
        }
    }

    /**
     * Together with setRecordstatus(2), lets a caller load an existing clip so the next quick tap
     * plays it.
     */
    public void setmAudioFile(String mAudioFile) {
        this.mAudioFile = mAudioFile;
    }

    public void setRecordstatus(int recordstatus) {
        this.recordstatus = recordstatus;
    }
}
