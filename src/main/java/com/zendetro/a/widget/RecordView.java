/*
 * Implements a press-and-hold voice recorder that writes microphone audio to an AMR file, and
 * plays the current clip back, downloading it first when needed. Holding the record button starts
 * recording and shows a dialog with elapsed time and a volume bar. Releasing the button keeps the
 * clip, unless it is shorter than one second. A system cancel always discards it. Tapping the
 * preview icon plays a clip that is already on disk, or fetches a server clip first. The field
 * voiceFile is the shared state: startRecord creates it, the timer writes its duration text,
 * cancel and clear null it, and updateView copies it onto the labels. Two Handlers carry ticks
 * from a one-second Runnable and a polling thread to the views.
 */
package com.zendetro.a.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.io.File;
import java.io.IOException;

/**
 * 录音view
 */

public class RecordView extends LinearLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener, View.OnTouchListener {
    /**
     * Non-null only from a successful start until finish or cancel. Both of those return early
     * when it is null, so an UP or CANCEL after a failed start does nothing.
     */
    private MediaRecorder recorder;
    private VoiceFile voiceFile;
    /**
     * Wall-clock milliseconds at recording start, used by both the timer display and the
     * minimum-length check.
     */
    private long startTime;
    private MediaPlayer player;

    private TextView mTVTime, mTVDialogTime;
    private ImageView mIVPreview, mIVClear, mIVRecord;
    private ProgressBar mPBVolumeBarL, mPBVolumeBarR;
    private Dialog recordingDialog;
    /**
     * onStart sets this, and success or failure clears it. onClick uses it to ignore taps and to
     * avoid playing a partly written file.
     */
    private boolean isDownloading = false;
    private boolean canClear = false;
    private ObtainDecibelThread thread;
    private boolean canRecord = true;
    /**
     * Max of both volume bars. The polling thread sends decibels minus 25, so a full-scale
     * amplitude of 32767 (about 45 dB) gives 20.
     */
    private static final int MAX_VOLUME = 23;
    /**
     * Minimum kept recording length in milliseconds. Shorter clips are deleted in finishRecord.
     */
    private static final int MIN_INTERVAL_TIME = 1000;


    public RecordView(Context context) {
        super(context);
        init();
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift.
     */
    public void setCanRecord(boolean canRecord) {
        if (canRecord) {
            mIVRecord.setVisibility(View.VISIBLE);
        } else {
            mIVRecord.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Accepts only a server clip (type 2) with a URL, or a local clip (type 1) with a path. Null
     * and anything else leave the current file unchanged.
     */
    public void setVoiceFile(VoiceFile newFile) {
        if (newFile == null)
            return;
        if (newFile.getVoiceType() == 2 && !TextUtils.isEmpty(newFile.getVoiceUrl())) {
            // urlName keeps its leading slash, e.g. "…/x/b.amr" gives "/b.amr".
            String urlName = newFile.getVoiceUrl().substring(newFile.getVoiceUrl().lastIndexOf("/"));
            if (TextUtils.isEmpty(urlName))
                return;
            // Without external storage the local path stays as passed in. onClick shows the
            // storage toast when that path is empty.
            if (FileUtil.isExternalStorageExit()) {
                File recordDir = FileUtil.getExtraRecordFileDir(getContext());
                //拼接音频文件地址
                newFile.setVoiceLocalPath(recordDir.getAbsolutePath() + "/" + urlName);
            }
            this.voiceFile = newFile;
            mTVTime.setText(voiceFile.getVoiceTime());
        } else if (newFile.getVoiceType() == 1 && !TextUtils.isEmpty(newFile.getVoiceLocalPath())) {
            this.voiceFile = newFile;
            mTVTime.setText(voiceFile.getVoiceTime());
        }
    }

    public void setCanClear(boolean canClear) {
        this.canClear = canClear;
    }

    public VoiceFile getVoiceFile() {
        return voiceFile;
    }

    private void init() {
        // Inflated without a parent and then added with MATCH_PARENT width. The clear icon stays
        // hidden until updateView shows it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.n_view_record, null);
        mIVPreview = (ImageView) root.findViewById(R.id.recordView_iv_fileImg);
        mIVPreview.setOnClickListener(this);
        mIVRecord = (ImageView) root.findViewById(R.id.recordView_iv_recordBtn);
        mIVRecord.setOnTouchListener(this);
        mTVTime = (TextView) root.findViewById(R.id.recordView_tv_time);
        mTVTime.setText("");
        mIVClear = (ImageView) root.findViewById(R.id.recordView_iv_clear);
        mIVClear.setOnClickListener(this);
        mIVClear.setVisibility(GONE);

        this.addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returning true consumes every event so that UP and CANCEL reach this listener. Moves are
     * ignored, so sliding off the button does not cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                setSelected(false);
                break;
            case MotionEvent.ACTION_UP:
                finishRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    private void showRecordingDialog() {
        // The dialog and its widgets are built once and reused. updateView touches them, so it
        // depends on a recording having been started.
        if (recordingDialog == null) {
            recordingDialog = new Dialog(getContext());
            recordingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            recordingDialog.setContentView(R.layout.n_view_record_dialog);
            mPBVolumeBarL = (ProgressBar) recordingDialog.findViewById(R.id.recordViewDialog_pb_volume_left);
            mPBVolumeBarL.setMax(MAX_VOLUME);
            mPBVolumeBarL.setProgress(0);
            mPBVolumeBarR = (ProgressBar) recordingDialog.findViewById(R.id.recordViewDialog_pb_volume_right);
            mPBVolumeBarR.setMax(MAX_VOLUME);
            mPBVolumeBarR.setProgress(0);
            mTVDialogTime = (TextView) recordingDialog.findViewById(R.id.recordViewDialog_tv_time);
            mTVDialogTime.setText("00:00");
        }
        // Outside touches and the back key are blocked, so only finishRecord or cancelRecord
        // dismiss the dialog.
        recordingDialog.setCanceledOnTouchOutside(false);
        recordingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//dialog拦截物理返回键
                    return true;
                }
                return false;
            }
        });
        recordingDialog.show();
    }

    /**
     * 结束录制
     */
    private void finishRecord() {
        if (recorder == null)
            return;
        // The polling thread is stopped before the recorder is released, so it does not sample a
        // released recorder.
        if (thread != null) {
            thread.exit();
            thread = null;
        }
        if (recorder != null) {
            try {
                // stop() throws when no valid audio was captured, such as on a very quick tap. It
                // is caught so release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        recordingDialog.dismiss();
        // Removing the Runnable ends the repeating tick, and removing message 0 drops a tick
        // already queued.
        timeHandler.removeCallbacks(timeRunnable);
        timeHandler.removeMessages(0);

        // Example: started at 10,000 ms and released at 10,600 ms; 600 < 1000, so the file is
        // deleted and voiceFile cleared.
        if (System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME) {//录制时间太短
            Toast.makeText(getContext(), "录音时间太短！", Toast.LENGTH_SHORT).show();
            new File(voiceFile.getVoiceLocalPath()).delete();//删除已经录制好的音频文件
            voiceFile = null;
            updateView();
            return;
        }
        updateView();

    }

    /**
     * 取消录制
     */
    private void cancelRecord() {
        // Same teardown as finishRecord, but the file is always deleted whatever its length.
        if (recorder == null)
            return;
        if (thread != null) {
            thread.exit();
            thread = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        recordingDialog.dismiss();
        timeHandler.removeCallbacks(timeRunnable);
        timeHandler.removeMessages(0);
        Toast.makeText(getContext(), "取消录音！", Toast.LENGTH_SHORT).show();
        new File(voiceFile.getVoiceLocalPath()).delete();
        voiceFile = null;
        updateView();
    }

    /**
     * 开始录制音频
     */
    private void startRecord() {
        if (!FileUtil.isExternalStorageExit()) {
            Toast.makeText(getContext(), "sd卡不存在,无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        //因为只有一个播放器，所有先停止播放已经播放的录音
        stopPlay();

        File recordDir = FileUtil.getExtraTempFileDir(getContext());
        if (recordDir != null && !recordDir.exists()) {
            recordDir.mkdirs();
        }
        //生成随机整数
        int x = (int) (Math.random() * 900) + 100;
        // Name is login name, underscore, 14-digit timestamp, then x, e.g. "abc_" followed by 17
        // digits.
        String fileName = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + x;
        //音频文件记录对象
        voiceFile = new VoiceFile();

        //生成音频文件
        File recordFile = new File(recordDir, fileName + ".amr");
        if (recordFile.exists())
            recordFile.delete();//删除
        try {
            Log.e("===", "startRecord: " + recordFile.getAbsolutePath());
            recordFile.createNewFile();
            voiceFile = new VoiceFile();
            voiceFile.setVoiceName(fileName);//音频名
            voiceFile.setVoiceType(1);//音频类型，录制好的设置成本地类型1，服务器类型2
            voiceFile.setVoiceLocalPath(recordFile.getAbsolutePath());//音频文件地址
            //开始录音
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. Reordering raises IllegalStateException.
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getVoiceLocalPath());
            recorder.prepare();
            recorder.start();
            //显示录音dialog
            showRecordingDialog();
            startTime = System.currentTimeMillis();
            thread = new ObtainDecibelThread();
            thread.start();
            // The first tick comes after one second, and the Runnable then reposts itself every
            // second.
            timeHandler.postDelayed(timeRunnable, 1000);

        } catch (IOException e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    private void updateView() {
        // Resets the dialog widgets so the next recording starts from zero, then shows the
        // duration and the clear icon from voiceFile and canClear.
        mPBVolumeBarL.setProgress(0);
        mPBVolumeBarR.setProgress(0);
        mTVDialogTime.setText("00:00");
        if (voiceFile != null) {
            mTVTime.setText(voiceFile.getVoiceTime());
            if (canClear)
                mIVClear.setVisibility(VISIBLE);
        } else {
            mTVTime.setText("");
            mIVClear.setVisibility(GONE);
        }
    }

    /**
     * 播放
     */
    public void startPlay() {
        // Any failure, such as a missing file or an unreadable format, is only logged, and
        // stopPlay has already set the stopped icon.
        stopPlay();
        player = new MediaPlayer();
        try {
            player.reset();
            player.setDataSource(voiceFile.getVoiceLocalPath());
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
            mIVPreview.setImageResource(R.drawable.n_voice_playing_bg);
            // The cast assumes the playing image is an AnimationDrawable. Calling stop before
            // start restarts it from the first frame.
            AnimationDrawable anim = (AnimationDrawable) mIVPreview.getDrawable();
            anim.stop();
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Also called by startRecord and onCompletion. With nothing playing, it only resets the
        // icon.
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        Drawable drawable = mIVPreview.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        mIVPreview.setImageResource(R.drawable.n_voice_stoped);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: no clip, already playing (a tap stops it), empty path, ready local
        // file, then download unless one is running.
        if (v == mIVPreview) {
            if (voiceFile == null) {
                Toast.makeText(getContext(), "暂无录音", Toast.LENGTH_SHORT).show();
                return;
            }

            if (player != null && player.isPlaying()) {
                stopPlay();//停止播放
                return;
            }

            if (TextUtils.isEmpty(voiceFile.getVoiceLocalPath())) {
                Toast.makeText(getContext(), "SD卡不存在,无法下载播放", Toast.LENGTH_SHORT).show();
                return;
            }

            File voiceFileTemp = new File(voiceFile.getVoiceLocalPath());
            // downloadFile creates an empty file before fetching, so an empty file means the fetch
            // has not finished and is retried.
            if (voiceFileTemp.exists() && voiceFileTemp.length() > 0 && !isDownloading) {
                //已经下载好，进行播放
                startPlay();
            } else {
                if (isDownloading)//正在下载，不做处理
                    return;
                //需要下载
                downloadFile();
            }
        } else if (v == mIVClear) {
            // Drops only the reference; the audio file stays on disk.
            if (voiceFile != null)
                voiceFile=null;
            updateView();
        }
    }

    /**
     * 下载文件
     */
    public void downloadFile() {
        // The local file is replaced with an empty one that FileLoader fills from the URL. Success
        // plays it, and failure shows a toast.
        File voiceFileTemp = new File(voiceFile.getVoiceLocalPath());
        if (voiceFileTemp.exists())//存在即覆盖
            voiceFileTemp.delete();
        try {
            voiceFileTemp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "录音文件下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        FileLoader.downloadFile(voiceFile.getVoiceUrl(), voiceFileTemp, null, new NetworkCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                System.out.println(responseInfo);
                isDownloading = false;
                startPlay();
            }

            @Override
            public void onStart() {
                isDownloading = true;
            }

            @Override
            public void onFail(String error, String msg, String code) {
                Toast.makeText(getContext(), "录音文件下载失败", Toast.LENGTH_SHORT).show();
                isDownloading = false;
            }
        });
    }

    /**
     * 声音播放完毕的回调函数
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releasing the player at the end means the next tap builds a fresh player and plays from
        // the start.
        stopPlay();
    }


    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the bar level. ProgressBar clamps it to 0–MAX_VOLUME, so negative levels
            // show as empty.
            mPBVolumeBarL.setProgress(msg.what);
            mPBVolumeBarR.setProgress(msg.what);
        }
    };
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: 75 s elapsed shows "01:15" in the dialog and stores "1' 15''" as the voice
            // time.
            int totalTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
            String min = String.format("%02d", totalTime / 60);
            String sec = String.format("%02d", totalTime % 60);
            mTVDialogTime.setText(min + ":" + sec);
            voiceFile.setVoiceTime((totalTime / 60) + "' " + (totalTime % 60) + "''");
        }
    };
    /**
     * Each run queues one tick and reposts itself, until finish or cancel removes it.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            timeHandler.sendEmptyMessage(0);
            timeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Every 200 ms it reads the peak amplitude since the last read and sends 10·log10(amplitude) −
     * 25, e.g. 1000 gives 30 − 25 = 5. A zero amplitude sends nothing, so the bar keeps its last
     * level.
     */
    private class ObtainDecibelThread extends Thread {
        /**
         * volatile so that exit(), called on the UI thread, is seen by the loop.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A local copy means the null check and getMaxAmplitude use the same object, even
                // if the UI thread clears the field.
                MediaRecorder current = recorder;
                // running is checked again after the sleep, so a thread told to exit mid-sleep
                // does not sample.
                if (null == current || !running) {
                    break;
                }
                int maxAmplitude;
                try {
                    maxAmplitude = current.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    break;
                }
                double dbCount = 0;

                if (maxAmplitude != 0) {
                    dbCount = Math.log(maxAmplitude) * 10.0 / Math.log(10.0);
                    volumeHandler.sendEmptyMessage((int) dbCount - 25);// 最小值为0，表示无声
                }
            }
        }
    }

}
