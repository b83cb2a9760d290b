/*
 * Stand-in for the RecorderLib library's com.zlw.main.recorderlib.RecordManager (no Maven registry
 * serves that library). Records the microphone to the file the app names through the platform's
 * MediaRecorder. MediaRecorder has no MP3 or WAV encoder, so whatever format is asked for the
 * sound is stored as AAC in an MPEG-4 container under the given name, which MediaPlayer plays.
 */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.io.File;
import java.io.IOException;

public class RecordManager {

    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordConfig config = new RecordConfig();
    private String recordDir;
    private boolean showLog;
    private MediaRecorder recorder;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        this.showLog = showLog;
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    /** Starts recording into filePath (or, without one, a new file in the record dir). */
    public void start(String filePath) throws IOException {
        if (recorder != null) {
            stop();
        }
        String path = filePath != null ? filePath
                : new File(recordDir, "record_" + System.currentTimeMillis() + ".m4a").getPath();
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            throw e;
        }
        recorder = r;
        if (showLog) {
            Log.d(TAG, "recording to " + path);
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
