/*
 * Wraps the RecordManager recorder and an Android MediaPlayer behind start and stop calls for one
 * clip at a time. The path given to setAudioPath is handed to the recorder. The public
 * mIsRecording and mIsPlaying flags track what is running, so callers read them directly.
 * startPlay toggles between starting and stopping playback.
 */
package cc.cybenia.edu.zksc.homework;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.Toast;

import cc.cybenia.edu.zksc.common.MyApplication;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

public class RecordImageViewUtil {

    private MediaPlayer mPlayer;
    private String mAudioPath;
    /**
     * True from a successful playback start until completion or a stop through startPlay.
     */
    public boolean mIsPlaying;
    public boolean mIsRecording;
    private Context context;

    /**
     * 播放监听器　播放的开始和结束
     *
     */
    public interface OnPlayListener {
        void stopPlay();

        void starPlay();
    }

    private OnPlayListener listener;

    public RecordImageViewUtil(Context context) {
        this.context = context;
    }

    /**
     * Re-applies the configuration before every recording: 8-bit PCM encoding and MP3 output, with
     * the record directory set to mAudioPath, which RecordImageView passes as a full file path.
     */
    private void initRecorder() {
        recordManager.init(MyApplication.getInstance(), true);
        RecordConfig config = recordManager.getRecordConfig();
        recordManager.changeRecordConfig(config.setEncodingConfig(AudioFormat.ENCODING_PCM_8BIT));
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);

        recordManager.changeRecordDir(mAudioPath);
        // Set before the start is attempted; recordAudio clears it again if start throws.
        mIsRecording = true;
    }


    /**
     * 设置  录制文件的目录
     *
     * @param audioPath
     */
    public void setAudioPath(String audioPath) {
        this.mAudioPath = audioPath;
    }

    final RecordManager recordManager = RecordManager.getInstance();

    /**
     * 开始录制音频文件
     */
    public void recordAudio() {

        initRecorder();

        try {
            recordManager.start(mAudioPath);
        } catch (Exception e) {
            e.printStackTrace();
            mIsRecording = false;
        }
    }

    /**
     * 获取音量大小
     *
     * @return
     */
    public int getVolumn() {
        return 3;
    }

    /**
     * 设置监听函数
     *
     * @param l
     */
    public void setOnPlayListener(OnPlayListener l) {
        listener = l;
    }

    /**
     * 停止录制的音频文件
     */
    public void stopRecord() {
        // The finally block clears mIsRecording even when stop throws.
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
     * 停止播放或者开始播放
     *
     * @param audioPath
     */
    public void startPlay(String audioPath) {
        // When nothing is playing it starts the given file; while playing it ignores the path and
        // stops the current player.
        if (!mIsPlaying) {
            if (!TextUtils.isEmpty(audioPath)) {
                // 开始播放
                mPlayer = new MediaPlayer();
                try {

                    // prepare() is synchronous, so the clip is loaded on the calling thread before
                    // start.
                    mPlayer.setDataSource(audioPath);
                    // 播放的准备工作
                    mPlayer.prepare();
                    // 开始播放
                    mPlayer.start();
                    if (listener != null) {
                        listener.starPlay();
                    }
                    mIsPlaying = true;
                    // On natural completion the player is released and the flag reset;
                    // RecordImageView's state is not changed here.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (listener != null) {
                                listener.stopPlay();
                            }
                            mp.release();
                            mPlayer = null;
                            mIsPlaying = false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Releases a half-built player; if the failure came after start, mIsPlaying is
                    // already true and the player is kept.
                    if (!mIsPlaying && mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                }
            } else {
                // A null or empty path only shows a failure toast.
                Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mPlayer != null) {
                if (listener != null) {
                    listener.stopPlay();
                }
                mPlayer.release();
                mPlayer = null;
                mIsPlaying = false;
            }
        }
    }
}
