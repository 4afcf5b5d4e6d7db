/*
 * A compound view that records a voice clip while its record label is held down and plays a local
 * or downloaded clip when tapped. Touches on the label drive doRecord and finishRecord. These
 * start a MediaRecorder writing an .amr file, show a volume dialog that a polling thread feeds
 * through volumeHandler, and write the elapsed time into the VoiceFile through timeRunnable and
 * timeHandler. The mode and currentState fields together decide which child views show, and each
 * state change goes through setCurrentStatus so that updateViewDisplay runs. Tapping the clip row
 * plays the file, downloading it first when the local copy is missing or empty.
 */
package com.zendetro.a.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.wqzs.R;

import java.io.File;
import java.io.IOException;

public class RecorderView extends LinearLayout implements BaseCustomerVew, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener {

    /**
     * Log tag built from the runtime class name, so a subclass logs under its own name.
     */
    private final String    TAG                   = this.getClass().getSimpleName() + "-->";
    /**
     * Playback and recording states held in currentState; updateViewDisplay maps each one,
     * together with the mode, to a set of visible children.
     */
    public static final int STATE_RECORDING       = 2;
    public static final int STATE_NONE            = 1;
    public static final int STATE_FREE            = 3;
    public static final int STATE_DOWNLOADING     = 4;
    public static final int STATE_PLAYING         = 5;

    private AppCompatTextView     mTVRecord;
    private AppCompatImageView    mIVDelete;
    private RelativeLayout        mRLTime;
    private AppCompatTextView     mTVTime;
    private AppCompatImageView    mIVTime;
    private AppCompatImageView    mIVLogo;

    // 音量
    private AppCompatImageView mIVVolume;
    /**
     * Set from a download's onStart until its onSuccess or onFail, so playVoice neither plays a
     * half-written file nor starts a second download.
     */
    private boolean            isDownloading = false;
    /**
     * Read only by verify: when true in MODE_RECORD, verify fails while no voice file exists.
     */
    private boolean            required      = false;

    public RecorderView(Context context) {
        super(context);
        init();
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * MODE_PLAY：仅播放
     */
    public static final int MODE_PLAY   = 1;

    /**
     * MODE_RECORD: 录音 可播放
     */
    public static final int MODE_RECORD = 2;

    /**
     * MODE_PLAY or MODE_RECORD; defaults to MODE_RECORD in init.
     */
    private int     mode;
    private int     currentState;
    /**
     * Created lazily by showRecordingDialog and reused for every later recording; finishRecord and
     * cancelRecord dismiss it without a null check, so they rely on a recording having shown it
     * first.
     */
    private Dialog  recordingDialog;
    /**
     * Non-null only between doRecord's start and finishRecord or cancelRecord; the decibel thread
     * reads it from its own thread.
     */
    private MediaRecorder recorder;

    /**
     * Wall-clock time just after the recorder started; the timer, the 61 s cap and the 1 s minimum
     * all measure from it.
     */
    private long    startTime;
    private ObtainDecibelThread thread;

    private MediaPlayer     player;

    /**
     * The clip this view shows: either one recorded here (type 1) or one supplied through
     * setVoiceFile. It is null when there is nothing to play.
     */
    private VoiceFile       voiceFile;

    /**
     * Inflates the layout into this view and wires the listeners. Only the delete icon and clip
     * row start hidden before the first updateViewDisplay call, and that call then applies the
     * MODE_RECORD / STATE_NONE layout.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_recorder, this, true);

        mTVRecord = (AppCompatTextView) findViewById(R.id.recordView_tv_record);
        mTVRecord.setOnTouchListener(this);


        mIVDelete = (AppCompatImageView) findViewById(R.id.recordView_iv_delete);
        mIVDelete.setOnClickListener(this);
        mIVDelete.setVisibility(View.GONE);

        mRLTime = (RelativeLayout) findViewById(R.id.recordView_rl_voiceFile);
        mRLTime.setOnClickListener(this);
        mRLTime.setVisibility(View.GONE);

        mTVTime = (AppCompatTextView) findViewById(R.id.recordView_tv_voiceLength);
        mIVTime = (AppCompatImageView) findViewById(R.id.recordView_iv_voiceProgress);
        mIVLogo = (AppCompatImageView) findViewById(R.id.recordView_iv_logo);

        mode = MODE_RECORD;
        currentState = STATE_NONE;

        updateViewDisplay();
    }

    /**
     * 设置view mode 播放与录音
     * @param mode
     */
    public void setMode(int mode) {
        // Changing the mode redraws at once using the current state, so the state need not be set
        // again.
        this.mode = mode;
        this.updateViewDisplay();
    }

    /**
     *
     * 设置当前的播放录音状态
     */
    public void setCurrentStatus(int state) {
        // Only path by which the rest of the class changes state, so the views never lag behind
        // currentState.
        currentState = state;
        this.updateViewDisplay();
    }

    /**
     * 更新当前view显示
     */
    private void updateViewDisplay() {
        // In MODE_PLAY the logo, record label and delete icon are always hidden, and only the clip
        // row depends on the state; STATE_RECORDING leaves the clip row as it was. In MODE_RECORD
        // the delete icon shows only in STATE_FREE. An empty or missing voice time shows as blank
        // text.
        if (mode == MODE_PLAY) {
            mIVLogo.setVisibility(View.GONE);
            mTVRecord.setVisibility(View.GONE);
            mIVDelete.setVisibility(View.GONE);

            switch (currentState) {
                case STATE_DOWNLOADING:
                case STATE_FREE:
                    mRLTime.setVisibility(View.VISIBLE);
                    mTVTime.setText(voiceFile != null && !TextUtils.isEmpty(voiceFile.getVoiceTime()) ? voiceFile.getVoiceTime() : "");

                    // The static play icon replaces any running animation, which is stopped first.
                    Drawable drawable = mIVTime.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable)
                        ((AnimationDrawable)drawable).stop();
                    mIVTime.setImageResource(R.mipmap.ic_play_record3);
                    break;
                case STATE_NONE:
                    mRLTime.setVisibility(View.GONE);
                    break;
                case STATE_PLAYING:
                    mRLTime.setVisibility(View.VISIBLE);
                    mTVTime.setText(voiceFile != null && !TextUtils.isEmpty(voiceFile.getVoiceTime()) ? voiceFile.getVoiceTime() : "");

                    // setImageResource installs the animation drawable; calling stop before start
                    // makes the animation run from its first frame even if it was already running.
                    mIVTime.setImageResource(R.drawable.voice_playing_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mIVTime.getDrawable();
                    animationDrawable.stop();
                    animationDrawable.start();
                    break;
                default:
                    break;
            }
        }

        if (mode == MODE_RECORD) {
            mIVLogo.setVisibility(View.VISIBLE);
            switch (currentState) {
                case STATE_RECORDING:
                case STATE_NONE:
                    mTVRecord.setVisibility(View.VISIBLE);
                    mIVDelete.setVisibility(View.GONE);
                    mRLTime.setVisibility(View.GONE);
                    break;
                case STATE_DOWNLOADING:
                    mRLTime.setVisibility(View.VISIBLE);
                    mTVRecord.setVisibility(View.GONE);
                    mIVDelete.setVisibility(View.GONE);
                    mTVTime.setText(voiceFile != null && !TextUtils.isEmpty(voiceFile.getVoiceTime()) ? voiceFile.getVoiceTime() : "");

                    Drawable drawable = mIVTime.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable)
                        ((AnimationDrawable)drawable).stop();
                    mIVTime.setImageResource(R.mipmap.ic_play_record3);
                    break;
                case STATE_PLAYING:
                    mRLTime.setVisibility(View.VISIBLE);
                    mTVRecord.setVisibility(View.GONE);
                    mIVDelete.setVisibility(View.GONE);
                    mTVTime.setText(voiceFile != null && !TextUtils.isEmpty(voiceFile.getVoiceTime()) ? voiceFile.getVoiceTime() : "");

                    mIVTime.setImageResource(R.drawable.voice_playing_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mIVTime.getDrawable();
                    animationDrawable.stop();
                    animationDrawable.start();
                    break;
                case STATE_FREE:
                    mRLTime.setVisibility(View.VISIBLE);
                    mTVRecord.setVisibility(View.GONE);
                    mIVDelete.setVisibility(View.VISIBLE);
                    mTVTime.setText(voiceFile != null && !TextUtils.isEmpty(voiceFile.getVoiceTime()) ? voiceFile.getVoiceTime() : "");

                    Drawable freeDrawable = mIVTime.getDrawable();
                    if (freeDrawable != null && freeDrawable instanceof AnimationDrawable)
                        ((AnimationDrawable)freeDrawable).stop();
                    mIVTime.setImageResource(R.mipmap.ic_play_record3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true for every action so that this view keeps receiving the move, up and cancel
     * events of the gesture. Recording starts on press only if the microphone probe succeeds.
     * Otherwise, on API 23 and above, it asks for RECORD_AUDIO, which needs getContext() to be an
     * Activity for the cast to succeed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouch()----ACTION_DOWN");
                if (isHasPermission()) {
                    doRecord();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //检查是否获得了录音权限
                        int Permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                        if (Permission != PackageManager.PERMISSION_GRANTED) {
                            Log.e("====", "无录音权限 " + Permission);
                            //未获得权限，向用户要求允许录音
                            ActivityCompat.requestPermissions((Activity)getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 2456);
                        } else {
                            Log.e("====", "有录音权限 " + Permission);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                try {
                    // Blocks for 500 ms before stopping, so the recorder keeps capturing for half
                    // a second after the finger lifts, and that time counts toward the 1 s
                    // minimum.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onTouch()----ACTION_UP");
                // Checking the state means a release after a failed or refused start does nothing.
                if (currentState == STATE_RECORDING) {
                    finishRecord();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouch()----ACTION_CANCEL");
                if (currentState == STATE_RECORDING) {
                    finishRecord();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Creates a randomly named .amr file in the temp directory, records a fresh type-1 VoiceFile
     * pointing to it, and starts an AMR narrowband MediaRecorder on the microphone. The state
     * moves to STATE_RECORDING before any I/O, and an IOException moves it back to STATE_NONE.
     */
    private void doRecord() {
        Log.d(TAG, "doRecord");
        //Check if the sdcard exists
        if (!FileUtil.isExternalStorageExit()) {
            Toast.makeText(getContext(), "sd卡不存在,无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        File recordFileDir = FileUtil.getExtraTempFileDir(getContext());
        final String fileName = StringUtil.generateFileRandomNo();

        File recordFile;
        voiceFile = new VoiceFile();

        recordFile = new File(recordFileDir, fileName + ".amr");
        if (recordFile.exists()) {
            recordFile.delete();
        }

        try {
            setCurrentStatus(STATE_RECORDING);
            recordFile.createNewFile();

            voiceFile = new VoiceFile();
            voiceFile.setVoiceName(fileName);
            voiceFile.setVoiceType(1);
            voiceFile.setVoiceLocalPath(recordFile.getAbsolutePath());

            recorder = new MediaRecorder();
            recorder.reset();
            // MediaRecorder needs source, output format, encoder and output file set in this order
            // before prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getVoiceLocalPath());

            recorder.prepare();
            recorder.start();


            showRecordingDialog();

            // startTime is taken after start(), so the measured length excludes the setup time.
            startTime = System.currentTimeMillis();
            thread = new ObtainDecibelThread();
            thread.start();
            // The first tick comes after one second; timeRunnable then reposts itself every
            // second.
            timeHandler.postDelayed(timeRunnable, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            setCurrentStatus(STATE_NONE);
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stops the decibel thread before releasing the recorder, then dismisses the dialog and the
     * timer. It keeps the clip only if at least MIN_INTERVAL_TIME has passed since startTime, and
     * otherwise deletes the file. For example, a 300 ms press plus the 500 ms wait gives about 800
     * ms, which is too short, so the view returns to STATE_NONE.
     */
    private void finishRecord() {
        Log.d(TAG, "finishRecord");
        if(thread != null) {
            thread.exit();
            thread = null;
        }
        if(recorder != null) {
            try {
                // stop() throws a RuntimeException when no valid audio was captured; it is caught
                // so that release still runs and the recorder slot is cleared.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }

        recordingDialog.dismiss();
        timeHandler.removeCallbacks(timeRunnable);

        if(System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            FileUtil.deleteIfExit(voiceFile.getVoiceLocalPath());
            voiceFile = null;
            setCurrentStatus(STATE_NONE);
        } else {
            setCurrentStatus(STATE_FREE);
        }
    }

    /**
     * Discards the current recording unconditionally. The thread and recorder are shut down as in
     * finishRecord, then the file is deleted and the view returns to STATE_NONE.
     */
    private void cancelRecord() {
        Log.d(TAG, "cancelRecord");
        if(thread != null) {
            thread.exit();
            thread = null;
        }
        if(recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }

        recordingDialog.dismiss();

        timeHandler.removeCallbacks(timeRunnable);
        Toast.makeText(getContext(), "您已取消录音", Toast.LENGTH_SHORT).show();
        FileUtil.deleteIfExit(voiceFile.getVoiceLocalPath());
        voiceFile = null;
        setCurrentStatus(STATE_NONE);
    }

    /**
     * The dialog cannot be dismissed by touching outside it and starts at the lowest volume image
     * each time it is built.
     */
    private void showRecordingDialog() {
        if(recordingDialog == null) {
            recordingDialog = new Dialog(getContext(), R.style.VolumeDialog);
            recordingDialog .requestWindowFeature(Window.FEATURE_NO_TITLE);
            recordingDialog .setContentView(R.layout.dialog_record_volume);
            recordingDialog.setCanceledOnTouchOutside(false);
            mIVVolume = (AppCompatImageView) recordingDialog.findViewById(R.id.recordDialog_volume);
            mIVVolume.setImageResource(R.mipmap.pic_volume1);
        }

        recordingDialog.show();
    }

    /**
     * Samples the recorder's peak amplitude every 200 ms and posts it, converted to decibels, to
     * volumeHandler.
     */
    private class ObtainDecibelThread extends Thread{
        /**
         * volatile, so that exit() called on the UI thread is seen by the polling loop without
         * extra locking.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            super.run();

            while(running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Copying the shared field once means the null check and the getMaxAmplitude call
                // use the same recorder, even if finishRecord clears the field in between.
                MediaRecorder current = recorder;
                if(current == null || !running) {
                    break;
                }
                int maxAmplitude;
                try {
                    maxAmplitude = current.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    // An IllegalStateException means the recorder was stopped or released under
                    // the thread, so polling ends.
                    break;
                }
                // A zero peak is skipped because log(0) is not finite. Otherwise t =
                // 10·log10(peak): for example a peak of 1000 gives 30, and the 16-bit maximum
                // 32767 gives 45.
                if(maxAmplitude != 0)
                {
                    int t = (int) (10 * Math.log(maxAmplitude) / Math.log(10));
                    volumeHandler.sendEmptyMessage(t);
                }

            }
        }
    }

    /**
     * 麦克风权限
     * @return
     */
    public static boolean isHasPermission(){
        // Probes microphone access by starting a 44.1 kHz mono 16-bit AudioRecord, the one format
        // every device must support (a stereo probe fails on devices with a mono microphone); a
        // record state other than RECORDSTATE_RECORDING counts as no permission. The probe is
        // always released, so the microphone is free for the MediaRecorder that follows.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Initialised to null so the finally block releases the AudioRecord only if its
        // constructor succeeded.
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) { // 权限被禁止
                return false;
            }
            audioRecord.stop();
            return true;
        } catch (IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    /**
     * 录音音量变化handler
     */
    @SuppressLint("HandlerLeak")
    private Handler volumeHandler = new Handler(){
        // Runs on the looper of the thread that created the view, and maps the decibel value in
        // msg.what to one of seven images at cut points 8, 16, 24, 32, 38 and 44. For example 30
        // falls in 24–31 and shows pic_volume4, while 45 shows pic_volume7.
        @Override
        public void handleMessage(Message msg) {
            if(msg.what < 8) {
                mIVVolume.setImageResource(R.mipmap.pic_volume1);
            } else if(msg.what < 16) {
                mIVVolume.setImageResource(R.mipmap.pic_volume2);
            } else if(msg.what < 24) {
                mIVVolume.setImageResource(R.mipmap.pic_volume3);
            } else if(msg.what < 32) {
                mIVVolume.setImageResource(R.mipmap.pic_volume4);
            } else if(msg.what < 38) {
                mIVVolume.setImageResource(R.mipmap.pic_volume5);
            } else if(msg.what < 44) {
                mIVVolume.setImageResource(R.mipmap.pic_volume6);
            } else {
                mIVVolume.setImageResource(R.mipmap.pic_volume7);
            }
        }
    };

    /**
     * A clip shorter than MIN_INTERVAL_TIME is discarded; once MAX_INTERVAL_TIME is reached,
     * recording is finished automatically.
     */
    private static final int MIN_INTERVAL_TIME = 1000;// 1s
    private static final int MAX_INTERVAL_TIME = 61000;// 61s

    /**
     * Once a second, asks timeHandler to refresh the voice time and reschedules itself. The repost
     * comes before finishRecord, so finishRecord's removeCallbacks cancels that pending tick.
     * Because the cap is checked only on ticks, recording stops at the first tick at or after
     * 61000 ms.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(0);
            timeHandler.postDelayed(this, 1000);

            if ((int)(System.currentTimeMillis() - startTime) >= MAX_INTERVAL_TIME) {
                finishRecord();
            }
        }
    };

    /**
     * Formats the whole seconds elapsed since startTime into the VoiceFile's time text. For
     * example 75400 ms gives 75 s, which is 1 minute 15 seconds and becomes 1' 15''; under a
     * minute only the seconds are shown, such as 42''.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            String timeStr;
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            if (minutes == 0) {
                timeStr = seconds + "\'\'";
            } else {
                timeStr = minutes + "\' " + seconds + "\'\'";
            }
            voiceFile.setVoiceTime(timeStr);
        }
    };

    /**
     * The delete icon removes the file from disk only for type-1 clips, but forgets the clip in
     * every case. The clip row plays when the view is free, stops when playing, and only warns
     * while downloading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordView_iv_delete:
                if (voiceFile != null) {
                    if (voiceFile.getVoiceType() == 1) {
                        FileUtil.deleteIfExit(voiceFile.getVoiceLocalPath());
                    }
                    voiceFile = null;
                }

                setCurrentStatus(STATE_NONE);
                break;
            case R.id.recordView_rl_voiceFile:
                if (voiceFile == null) {
                    Toast.makeText(getContext(), "暂无语音文件", Toast.LENGTH_SHORT).show();
                    setCurrentStatus(STATE_NONE);
                } else {
                    switch (currentState) {
                        case STATE_FREE:
                            playVoice();
                            break;
                        case STATE_PLAYING:
                            stopPlay();
                            break;
                        case STATE_DOWNLOADING:
                            Toast.makeText(getContext(), "正在下载音频文件...", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Releases the player when the view leaves the window; stopPlay does nothing if nothing is
     * playing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }

    /**
     * Plays straight away only if the local file exists, is non-empty and no download is running.
     * Otherwise it starts a download, unless one is already in progress.
     */
    private void playVoice() {
        if (TextUtils.isEmpty(voiceFile.getVoiceLocalPath())) {
            Toast.makeText(getContext(), "文件不存在, 无法播放", Toast.LENGTH_SHORT).show();
            setCurrentStatus(STATE_NONE);
            return;
        }
        File file = new File(voiceFile.getVoiceLocalPath());
        if (file.exists() && file.length() > 0 && !isDownloading) {
            doPlay();
        } else {
            if (!isDownloading) {
                downloadFile();
            }
        }

    }

    /**
     * Releases any earlier player first, so at most one player exists. It notifies the listener
     * before preparing, and prepares synchronously on the calling thread. STATE_PLAYING is set
     * only after start() succeeds.
     */
    private void doPlay() {
        stopPlay();

        if (onVoicePlayListener != null) {
            onVoicePlayListener.onPlay();
        }

        player = new MediaPlayer();
        try {
            player.reset();
            player.setDataSource(voiceFile.getVoiceLocalPath());
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
            setCurrentStatus(STATE_PLAYING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playing to the end goes through the same path as a manual stop, which returns the view to
     * STATE_FREE.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlay();
    }

    /**
     * Acts only when a player exists, so the state changes to STATE_FREE only if something was
     * actually playing.
     */
    public void stopPlay() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
            setCurrentStatus(STATE_FREE);
        }
    }

    /**
     * Replaces the local file with an empty one that the network layer fills from the clip's URL.
     * onStart marks the download busy, onSuccess plays the file, and onFail returns to STATE_FREE
     * so the user can try again.
     */
    public void downloadFile() {
        File file = new File(voiceFile.getVoiceLocalPath());
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "录音文件下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        NetworkUtil.getInstance().downLoadFile(voiceFile.getVoiceUrl(), file, new NetworkCallBack() {
            @Override
            public void onStart() {
                isDownloading = true;
                setCurrentStatus(STATE_DOWNLOADING);
            }

            @Override
            public void onSuccess(String response) {
                isDownloading = false;
                doPlay();
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String detailErrorMessage) {
                isDownloading = false;
                Toast.makeText(getContext(), "录音文件下载失败", Toast.LENGTH_SHORT).show();
                setCurrentStatus(STATE_FREE);
            }
        });
    }

    /**
     * A type-2 clip with a URL is given a local path under the record directory made from the URL
     * tail starting at the last slash: for example …/files/a.amr adds /a.amr. Without external
     * storage its local path is left as given. A type-1 clip is accepted only with a local path.
     * Any non-null argument, accepted or not, sets STATE_FREE.
     */
    public void setVoiceFile(VoiceFile newVoiceFile) {
        if (newVoiceFile == null) {
            return;
        }
        if (newVoiceFile.getVoiceType() == 2 && !TextUtils.isEmpty(newVoiceFile.getVoiceUrl())) {
            String urlPath = newVoiceFile.getVoiceUrl().substring(newVoiceFile.getVoiceUrl().lastIndexOf("/"));
            if (TextUtils.isEmpty(urlPath)) {
                return;
            }
            if (FileUtil.isExternalStorageExit()) {
                newVoiceFile.setVoiceLocalPath(FileUtil.getExtraRecordFileDir(getContext()) + "/" + urlPath);
            }
            voiceFile = newVoiceFile;
        } else if (newVoiceFile.getVoiceType() == 1 && !TextUtils.isEmpty(newVoiceFile.getVoiceLocalPath())) {
            voiceFile = newVoiceFile;
        }
        setCurrentStatus(STATE_FREE);
    }

    public VoiceFile getVoiceFile() {
        return voiceFile;
    }

    /**
     * Notified by doPlay just before each playback starts.
     */
    private OnVoicePlayListener onVoicePlayListener;
    public void setOnVoicePlayListener(OnVoicePlayListener onVoicePlayListener) {
        this.onVoicePlayListener = onVoicePlayListener;
    }
    public interface OnVoicePlayListener {
        void onPlay();
    }

    /**
     * Passes unless the view is in MODE_RECORD, marked required and has no clip, in which case it
     * shows a message and returns false.
     */
    @Override
    public boolean verify() {
        if (mode == MODE_RECORD && required) {
            if (voiceFile == null) {
                Toast.makeText(getContext(), "录音文件不存在", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the delete icon, this deletes the local file for any clip type before clearing it and
     * returning to STATE_NONE.
     */
    @Override
    public void reset() {
        if (voiceFile != null) {
            FileUtil.deleteIfExit(voiceFile.getVoiceLocalPath());
            voiceFile = null;
        }
        setCurrentStatus(STATE_NONE);
    }
}
