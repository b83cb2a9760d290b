/*
 * Records MP3 audio through RecordManager and plays files back with a MediaPlayer, telling an
 * optional listener when playback starts and stops. Call setAudioPath before recordAudio, because
 * the recorder setup and the start call both read mAudioPath. startPlay works as a toggle on
 * mIsPlaying: one call plays a file, and a call made while playing releases the player.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.Toast;

import cc.cybenia.edu.zksc.common.MyApplication;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

public class RecordButtonUtil {
    final RecordManager recordManager = RecordManager.getInstance();
    private Context context;
    private OnPlayListener listener;
    public boolean mIsPlaying;
    private boolean mIsRecording;
    private MediaPlayer mPlayer;
    private String mAudioPath;

    public RecordButtonUtil(Context context) {
        this.context = context;
    }

    /**
     * Runs before every recording, so format and directory follow the current mAudioPath; changing
     * the path mid-recording only takes effect on the next recordAudio call.
     */
    private void initRecorder() {
        recordManager.init(MyApplication.getInstance(), true);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordDir(mAudioPath);
    }

    public void setAudioPath(String audioPath) {
        this.mAudioPath = audioPath;
    }

    /**
     * 录音
     */
    public void recordAudio() {
        initRecorder();
        // Start failures are only printed, so the caller gets no sign that recording did not
        // begin.
        try {
            recordManager.start(mAudioPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    回调
     */
    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (recordManager != null) {
            try {
                recordManager.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mIsRecording = false;
            }
        }
    }

    /**
     * 播放录音，外界传地址进来
     */
    public void startPlay(String filePath) {
        // When mIsPlaying is false the given file is played; otherwise filePath is ignored and the
        // current playback is stopped.
        if (!mIsPlaying) {
            if (!TextUtils.isEmpty(filePath)) {
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(filePath);
                    mPlayer.prepare();
                    mPlayer.start();
                    if (listener != null) {
                        listener.starPlay();
                    }
                    // Set only after start succeeds, so an exception from setDataSource, prepare
                    // or start leaves it false and lets the catch release the half-built player.
                    mIsPlaying = true;

                    // A natural end runs the same cleanup as a manual stop, so the listener hears
                    // stopPlay either way.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (listener != null) {
                                listener.stopPlay();
                            }
                            mediaPlayer.release();
                            mPlayer = null;
                            mIsPlaying = false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!mIsPlaying && mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                }
            } else {
                Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mPlayer != null) {
                if (listener != null) {
                    listener.stopPlay();
                }
                // The player is released, not paused, so the next call builds a fresh MediaPlayer.
                mPlayer.release();
                mPlayer = null;
                mIsPlaying = false;
            }
        }
    }

    // Volume is not measured; always reports 0.
    public int getVolumn() {
        return 0;
    }

    /**
     * Called from startPlay: starPlay after playback begins, and stopPlay on completion or on
     * toggle-off.
     */
    public interface OnPlayListener {
        void stopPlay();

        void starPlay();
    }
}
