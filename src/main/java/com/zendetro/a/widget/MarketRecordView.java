/*
 * A push-to-talk voice widget built on a LinearLayout: holding the record button records AMR_NB
 * audio from the microphone into a temp file, while a modal dialog shows live volume bars and an
 * mm:ss timer. Releasing the button keeps the file, or deletes it if the take lasted under a
 * second. A cancel event always deletes it. The resulting or externally assigned VoiceFile is
 * played by tapping the preview icon; a remote file is first downloaded to local storage. A
 * background thread samples the recorder's amplitude, and it shares the recorder with the UI
 * thread under a lock on this view.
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
 * 建档录音
 */
public class MarketRecordView extends LinearLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener, View.OnTouchListener {

    private ImageView mIVPreview;// 录音图标
    private ImageView mIVRecord;// 录音按钮
    private TextView mTVTime;// 录音时长
    private ImageView mIVClear;// 录音清空按钮

    private MediaPlayer player;
    private MediaRecorder recorder;
    private Dialog recordingDialog;
    private TextView mTVDialogTime;
    private ProgressBar mPBVolumeBarL;
    private ProgressBar mPBVolumeBarR;
    /**
     * Upper bound of both volume bars; ProgressBar clamps larger or negative decibel-derived
     * values into 0..MAX_VOLUME.
     */
    private static final int MAX_VOLUME = 23;
    /**
     * Takes whose elapsed time since startTime is below this many milliseconds are deleted in
     * finishRecord.
     */
    private static final int MIN_INTERVAL_TIME = 1000;// 最短时间间隔
    /**
     * Set right after the recorder starts; the timer text, the saved duration and the
     * minimum-length check all measure from it.
     */
    private long startTime;
    private ObtainDecibelThread thread;
    /**
     * The current recording or assigned file; null means there is nothing to play, and updateView
     * then hides the clear button.
     */
    private VoiceFile voiceFile;
    /**
     * Set by the download callback's onStart and cleared on success or failure, so onClick does
     * not start a second download while one runs.
     */
    private boolean isDownloading = false;
    /**
     * Read only by updateView, so changing it takes effect at the next view refresh, not
     * immediately.
     */
    private boolean canClear = false;
    private boolean canRecord = true;//标识是否能够录音


    public MarketRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarketRecordView(Context context) {
        super(context);
        init();
    }

    /**
     * 设置是否能够录音 canRecord true 可以,false 不能
     */
    public void setCanRecord(boolean canRecord) {

        // INVISIBLE rather than GONE keeps the button's space in the layout, so the other views do
        // not shift.
        if (canRecord) {
            mIVRecord.setVisibility(View.VISIBLE);
        } else {
            mIVRecord.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置voiceFile
     */
    public void setVoiceFile(VoiceFile voiceFile) {
        if (voiceFile == null) {
            return;
        }

        // 2: 网络文件, 1: 本地文件
        if (voiceFile.getVoiceType() == 2 && !TextUtils.isEmpty(voiceFile.getVoiceUrl())) {
            // Takes the last URL segment, including its leading slash, as the local file name.
            String name = voiceFile.getVoiceUrl().substring(voiceFile.getVoiceUrl().lastIndexOf("/"));
            if (TextUtils.isEmpty(name)) {
                return;
            }

            // Without external storage the local path is left as the caller set it; if that is
            // empty, onClick reports that no SD card is present instead of downloading.
            if (FileUtil.isExternalStorageExit()) {
                voiceFile.setVoiceLocalPath(FileUtil.getExtraRecordFileDir(getContext()).getAbsolutePath() + "/" + name);
            }
            // The file is stored even when nothing has been downloaded yet; the preview click
            // downloads it on demand when the local file is missing or empty.
            this.voiceFile = voiceFile;
            mTVTime.setText(voiceFile.getVoiceTime());

        } else if (voiceFile.getVoiceType() == 1 && !TextUtils.isEmpty(voiceFile.getVoiceLocalPath())) {
            this.voiceFile = voiceFile;
            mTVTime.setText(voiceFile.getVoiceTime());

        }
    }


    public void setCanClear(boolean canClear) {
        this.canClear = canClear;
    }

    /**
     * 获取录音文件
     */
    public VoiceFile getVoiceFile() {
        return voiceFile;
    }

    /**
     * Inflates with a null parent and then adds the view with explicit params, so the row fills
     * this layout's width.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.market_view_record, null);
        mIVPreview = (ImageView) view.findViewById(R.id.recordView_iv_fileImg);
        mIVPreview.setOnClickListener(this);

        mIVRecord = (ImageView) view.findViewById(R.id.recordView_iv_recordBtn);
        mIVRecord.setOnTouchListener(this);

        mTVTime = (TextView) view.findViewById(R.id.recordView_tv_time);
        mTVTime.setText("");

        mIVClear = (ImageView) view.findViewById(R.id.recordView_iv_clear);
        mIVClear.setOnClickListener(this);
        mIVClear.setVisibility(View.GONE);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN starts a take, UP keeps it and CANCEL (e.g. a parent taking the gesture) discards
        // it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startRecord();
            }
            break;
            case MotionEvent.ACTION_UP: {
                // 录音结束
                finishRecord();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // 录音取消
                cancelRecord();
                setSelected(false);
            }
            break;
        }
        // Consuming every event, DOWN included, is what makes the view receive the later UP or
        // CANCEL for the same gesture.
        return true;
    }

    // 显示录音对话框
    private void showRecordingDialog() {
        // The dialog and its bars and timer are built once and reused; later calls only reshow it.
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
        recordingDialog.setCanceledOnTouchOutside(false);
        // Swallowing BACK and outside touches keeps the dialog up until the finger lifts, so the
        // dialog cannot close while the recorder still runs.
        recordingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        recordingDialog.show();
    }


    /**
     * 录音结束
     */
    private void finishRecord() {
        // No recorder means startRecord failed or never ran, so there is no dialog or file to
        // clean up.
        if (null == recorder) {
            return;
        }

        // The sampler thread is told to stop first; it may still be sleeping, which is why it
        // rechecks the recorder under the lock before reading it.
        if (thread != null) {
            thread.exit();
            thread = null;
        }
        // Holding the same lock as ObtainDecibelThread ensures getMaxAmplitude is never called on
        // a released recorder.
        synchronized (this) {
            if (null != recorder) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    // 录音时间过短时没有录到数据
                    e.printStackTrace();
                }
                recorder.release();
                recorder = null;
            }
        }
        // The dialog and volume views are only created in showRecordingDialog, so finishing
        // returns early when no recorder was started.
        recordingDialog.dismiss();
        timeHandler.removeCallbacks(timeRunnable);
        timeHandler.removeMessages(0);

        // Example: releasing 700 ms after start gives 700 < 1000, so the file is deleted and
        // voiceFile cleared; at 1500 ms the take is kept.
        if (System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME) {
            Toast.makeText(getContext(), "录音时间太短！", Toast.LENGTH_SHORT).show();
            new File(voiceFile.getVoiceLocalPath()).delete();
            voiceFile = null;
            updateView();
            return;
        }

        updateView();
    }

    /**
     * 取消录音
     */
    private void cancelRecord() {
        // Same teardown as finishRecord, but the file is always deleted regardless of length.
        if (null == recorder) {
            return;
        }
        if (thread != null) {
            thread.exit();
            thread = null;
        }
        synchronized (this) {
            if (null != recorder) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.release();
                recorder = null;
            }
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
     * 开始录音
     */
    private void startRecord() {

        // Recording needs external storage because the temp directory lives there.
        if (!FileUtil.isExternalStorageExit()) {
            Toast.makeText(getContext(), "sd卡不存在,无法录音", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any playback is released before the microphone is taken.
        stopPlay();

        File savePathDir = FileUtil.getExtraTempFileDir(getContext());
        if (savePathDir != null && !savePathDir.exists()) {
            savePathDir.mkdirs();
        }

        // Math.random() * 900 lies in [0, 900), so random is a three-digit number from 100 to 999,
        // making same-second names unlikely to collide.
        int random = (int) (Math.random() * 900) + 100;
        String name = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + random;

        voiceFile = new VoiceFile();
        /* 准备 */
        File recordFile = new File(savePathDir, name + ".amr");
        // Any file with the same name is replaced by a fresh empty file that the recorder then
        // writes into.
        if (recordFile.exists()) {
            recordFile.delete();
        }
        try {
            Log.e("===", "startRecord: " + recordFile.getAbsolutePath());
            recordFile.createNewFile();
            voiceFile = new VoiceFile();
            voiceFile.setVoiceName(name);
            voiceFile.setVoiceType(1);
            voiceFile.setVoiceLocalPath(recordFile.getAbsolutePath());

            /* 初始化 */
            recorder = new MediaRecorder();
            // Source, output format and encoder must be set in this order before setOutputFile and
            // prepare, as MediaRecorder's state machine requires.
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getVoiceLocalPath());
            recorder.prepare();// 准备录制

            /* 开始 */
            recorder.start();

            // The dialog, clock, sampler and first timer tick start only after recorder.start
            // succeeded, so a failed prepare leaves no dialog or thread running.
            showRecordingDialog();
            startTime = System.currentTimeMillis();
            thread = new ObtainDecibelThread();
            thread.start();

            timeHandler.postDelayed(timeRunnable, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // Resets the dialog's bars and clock to zero so that the next recording starts from a
        // clean state.
        mPBVolumeBarL.setProgress(0);
        mPBVolumeBarR.setProgress(0);
        mTVDialogTime.setText("00:00");

        // The shown duration is the voiceTime last written by timeHandler.
        if (voiceFile != null) {
            mTVTime.setText(voiceFile.getVoiceTime());
            if (canClear) {
                mIVClear.setVisibility(View.VISIBLE);
            }
        } else {
            mTVTime.setText("");
            mIVClear.setVisibility(View.GONE);
        }
    }

    public void startPlay() {
        // Releases any previous player, so only one MediaPlayer exists at a time.
        stopPlay();
        player = new MediaPlayer();
        try {
            player.reset();
            player.setDataSource(voiceFile.getVoiceLocalPath());
            player.setOnCompletionListener(this);
            // prepare is synchronous; any failure here or in setDataSource is only logged and
            // playback does not start.
            player.prepare();
            player.start();

            // The playing drawable is an AnimationDrawable; stop before start restarts it from its
            // first frame.
            mIVPreview.setImageResource(R.drawable.market_voice_playing_bg);
            AnimationDrawable animationDrawable = (AnimationDrawable) mIVPreview.getDrawable();
            animationDrawable.stop();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stopPlay() {
        // Releasing and nulling the player lets onClick treat player == null as not playing.
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }

        // Stops the animation and restores the static icon even when no player existed.
        Drawable drawable = mIVPreview.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }

        mIVPreview.setImageResource(R.drawable.voice_market);
    }


    @Override
    public void onClick(View v) {

        if (v == mIVPreview) {
            if (voiceFile == null) {
                Toast.makeText(getContext(), "暂无录音", Toast.LENGTH_SHORT).show();
            } else {
                // A second tap while playing acts as stop.
                if (player != null && player.isPlaying()) {
                    stopPlay();
                } else {
                    if (TextUtils.isEmpty(voiceFile.getVoiceLocalPath())) {
                        Toast.makeText(getContext(), "SD卡不存在,无法下载播放", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(voiceFile.getVoiceLocalPath());
                    // A missing or zero-length local file triggers a download, which then plays on
                    // success; a tap during a running download does nothing.
                    if (!file.exists() || file.length() <= 0 || isDownloading) {
                        if (!isDownloading) {
                            downloadFile();
                        }
                    } else {
                        startPlay();
                    }
                }
            }
        } else if (v == mIVClear) {
            if (voiceFile != null) {
                voiceFile = null;
            }
            updateView();
        }
    }


    /**
     * 录音文件下载
     */
    public void downloadFile() {
        // Deletes and recreates the target so the download writes into a fresh empty file rather
        // than a leftover partial one.
        File downloadFile = new File(voiceFile.getVoiceLocalPath());
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        try {
            downloadFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "录音文件下载失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // onSuccess plays straight away, so a tap on a remote file gives download-then-play in one
        // action.
        FileLoader.downloadFile(voiceFile.getVoiceUrl(), downloadFile, null, new NetworkCallBack() {

            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                isDownloading = false;
                startPlay();
            }

            @Override
            public void onStart() {
                isDownloading = true;
            }

            @Override
            public void onFail(String errorNo, String strMsg, String response) {
                Toast.makeText(MarketRecordView.this.getContext(), "录音文件下载失败", Toast.LENGTH_SHORT).show();
                isDownloading = false;
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the player and restores the static icon when the clip ends.
        stopPlay();
    }

    /**
     * 获取声音大小的线程
     */
    private class ObtainDecibelThread extends Thread {

        /**
         * Volatile so that exit() called on the UI thread is seen by the loop without locking.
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
                int x;
                // Checks both the recorder and running under the lock, because finishRecord may
                // have released the recorder during the sleep.
                synchronized (MarketRecordView.this) {
                    if (recorder == null || !running) {
                        break;
                    }
                    x = recorder.getMaxAmplitude();// 振幅
                }
                if (x != 0) {
                    // 10·log10 of the peak amplitude, offset by 25. Example: x = 1000 gives 30, so
                    // the level is 5; x = 32767 gives 45, so the level is 20; a quiet x = 10 gives
                    // −15, which clamps to 0.
                    int f = (int) (10 * Math.log(x) / Math.log(10));
                    volumeHandler.sendEmptyMessage(f - 25);

                }
            }
        }

    }

    /**
     * Created on the thread that builds the view, so handleMessage runs there; the volume level
     * travels in msg.what.
     */
    private Handler volumeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mPBVolumeBarL.setProgress(msg.what);
            mPBVolumeBarR.setProgress(msg.what);
        }

        ;
    };

    private Handler timeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            long nowTime = System.currentTimeMillis();
            // Whole seconds since start. Example: 75 s gives "01:15" in the dialog and "1' 15''"
            // as the stored duration.
            int d = (int) ((nowTime - startTime) / 1000);
            String strSeconds = String.format("%02d", (d % 60));
            String strMinutes = String.format("%02d", (d / 60));
            mTVDialogTime.setText(strMinutes + ":" + strSeconds);
            // The saved duration only changes on these ticks, so a kept take shows the last full
            // second reached.
            voiceFile.setVoiceTime((d / 60) + "' " + (d % 60) + "''");
        }

        ;
    };

    /**
     * Reschedules itself each second; finishRecord and cancelRecord stop it with removeCallbacks
     * and clear pending ticks with removeMessages(0).
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            timeHandler.sendEmptyMessage(0);
            timeHandler.postDelayed(this, 1000);
        }
    };
}
