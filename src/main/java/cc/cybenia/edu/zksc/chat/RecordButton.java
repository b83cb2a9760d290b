/*
 * A button that records voice while it is held down, using RecordButtonUtil, and ends the
 * recording in one of three ways. Releasing on or below the button delivers the file path and
 * length to the listener. Releasing above it, or a cancelled gesture, deletes the file and reports
 * a cancel. A posted timeout ends the recording after MAX_SECONDS. The recording flag is shared by
 * the touch handler, the timeout and finish, and it makes sure only the first ending takes effect.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * The chat's hold-to-talk button: pressing starts a voice recording (RecordButtonUtil), releasing
 * ends it and hands the file and its length in seconds to the listener; sliding up off the button
 * cancels it; after 60 seconds the recording ends by itself. It also plays voice messages.
 */
public class RecordButton extends Button {
    private static final int MAX_SECONDS = 60;
    private final RecordButtonUtil util;
    private OnFinishedRecordListener listener;
    private String path;
    private long start;
    private boolean recording;
    /**
     * Runs on the UI thread MAX_SECONDS after the press. It reports timeOut first and then
     * delivers the recording as finished, not cancelled, so a 60-second message is still sent.
     */
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                if (listener != null) {
                    listener.timeOut();
                }
                finish(false);
            }
        }
    };

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        util = new RecordButtonUtil(context);
        setText("按住 说话");
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    public void setOnPlayListener(RecordButtonUtil.OnPlayListener listener) {
        util.setOnPlayListener(listener);
    }

    public boolean getIsPlaying() {
        return util.mIsPlaying;
    }

    /** Plays the file, or stops the voice that is playing. */
    public void startPlay(String filePath) {
        util.startPlay(filePath);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press writes a new file in the app's external "voice" folder, named after
                // the current millisecond time. mkdirs creates the folder on first use.
                File dir = new File(getContext().getExternalFilesDir(null), "voice");
                dir.mkdirs();
                path = new File(dir, System.currentTimeMillis() + ".mp3").getPath();
                util.setAudioPath(path);
                util.recordAudio();
                start = System.currentTimeMillis();
                recording = true;
                setText("松开 结束");
                // The timeout is cancelled in finish, so a release before 60 seconds stops it from
                // firing.
                postDelayed(timeOut, MAX_SECONDS * 1000L);
                return true;
            case MotionEvent.ACTION_UP:
                // getY is relative to the button's top edge. A negative value means the finger was
                // lifted above the button, which counts as a cancel.
                finish(event.getY() < 0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finish(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The recording guard makes later calls do nothing. For example, after the timeout has fired,
     * the following ACTION_UP returns here early.
     */
    private void finish(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        // Removing the pending timeout stops it from ending a later recording.
        removeCallbacks(timeOut);
        util.stopRecord();
        setText("按住 说话");
        if (listener == null) {
            return;
        }
        if (cancel) {
            new File(path).delete();
            listener.onCancleRecord();
        } else {
            // The length is truncated to whole seconds, so 2.9 s is reported as 2. It is counted
            // from the press, not from when the recorder actually started.
            listener.onFinishedRecord(path, (int) ((System.currentTimeMillis() - start) / 1000));
        }
    }

    public interface OnFinishedRecordListener {
        void timeOut();

        void onFinishedRecord(String audioPath, int secs);

        void onCancleRecord();
    }
}
