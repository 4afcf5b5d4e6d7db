package com.zendetro.a.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话的录音器（AMR 格式）。录音时每 100ms 向 handler 发送一次音量等级，msg.what 为 0~13。
 */
public class VoiceRecorder {

    private static final String EXTENSION = ".amr";
    private static final int MAX_LEVEL = 13;

    private final Handler handler;
    private MediaRecorder recorder;
    private volatile boolean isRecording = false;
    private long startTime;
    private File file;
    private String fileName;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音
     *
     * @param appKey         未使用，保留参数
     * @param toChatUsername 文件名前缀，可为 null
     * @return 录音文件路径
     */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        if (isRecording) {
            discardRecording();
        }
        fileName = (TextUtils.isEmpty(toChatUsername) ? "voice" : toChatUsername) + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss");
        file = new File(FileUtil.getExtraRecordFileDir(context), fileName + EXTENSION);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw new IllegalStateException("录音准备失败", e);
        }
        recorder.start();
        isRecording = true;
        startTime = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    try {
                        MediaRecorder current = recorder;
                        if (current != null && handler != null) {
                            int level = current.getMaxAmplitude() * MAX_LEVEL / 0x7FFF;
                            handler.sendEmptyMessage(Math.max(0, Math.min(MAX_LEVEL, level)));
                        }
                        Thread.sleep(100);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    /** 停止录音并删除文件 */
    public void discardRecording() {
        stop();
        if (file != null && file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * 停止录音
     *
     * @return 录音时长（秒）；不足 1 秒时删除文件并返回 0，文件无效时返回 -1
     */
    public int stopRecoding() {
        if (recorder == null) {
            return -1;
        }
        boolean ok = stop();
        if (!ok || file == null || !file.exists() || file.length() == 0) {
            if (file != null && file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            return -1;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds < 1) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return 0;
        }
        return seconds;
    }

    private boolean stop() {
        isRecording = false;
        boolean ok = true;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时 MediaRecorder 会抛异常，此时文件无效
                ok = false;
            }
            recorder.release();
            recorder = null;
        }
        return ok;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /** 最近一次录音的文件名（不含扩展名）；还没录过时用 uid 加当前时间 */
    public String getVoiceFileName(String uid) {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        return (uid == null ? "" : uid) + DateUtils.getNowTimeStr("yyyyMMddHHmmss");
    }

    /** 最近一次录音的文件路径 */
    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
