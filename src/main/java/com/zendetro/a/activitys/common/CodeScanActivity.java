/*
 * Runs a camera barcode scanner on top of zxing helper classes, then acts on each decoded result
 * according to the requested scan type. The camera opens only once both the SurfaceView's surface
 * exists and the activity is resumed. hasSurface decides whether surfaceCreated or onResume calls
 * initCamera, which opens the driver and creates the CaptureActivityHandler that reports decodes
 * through handleDecode. onPause quits that handler and closes the driver, so each resume builds a
 * new one. Each decode beeps and vibrates, then restarts the preview, uploads the text, or returns
 * it to the caller.
 */
package com.zendetro.a.activitys.common;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.zxing.CaptureActivityHandler;
import com.zendetro.a.zxing.InactivityTimer;
import com.zendetro.a.zxing.ViewfinderView;
import com.zendetro.a.zxing.camera.CameraManager;
import com.zendetro.wqzs.R;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class CodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * 常规
     */
    public static final int SCAN_TYPE_NORMAL = 1;
    /**
     * 上传扫描结果
     */
    public static final int SCAN_TYPE_UPLOAD_RESULT = 2;

    /**
     * 条形码扫描
     */
    public static final int SCAN_TYPE_BARCODE_RESULT = 3;

    /**
     * Null while paused or when opening the camera failed; getHandler hands out this same
     * reference.
     */
    private CaptureActivityHandler mHandler;
    private SurfaceView mSurfaceView;
    private ViewfinderView mViewfinder;

    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume may open the
     * camera directly.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer mTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Both are reset to true on each resume; playBeep is then cleared unless the ringer is in
     * normal mode.
     */
    private boolean playBeep;
    private boolean vibrate;

    /**
     * Left and right channel volume for the beep, on a 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.1f;
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Read from the "scanType" extra, defaulting to SCAN_TYPE_NORMAL. Any value outside the three
     * constants gives feedback on a decode but then neither restarts nor finishes.
     */
    private int scanType;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_scan_code);
    }

    @Override
    protected void initUI() {
        mSurfaceView = (SurfaceView) findViewById(R.id.scanCodeActivity_surfaceView);
        mViewfinder = (ViewfinderView) findViewById(R.id.scanCodeActivity_view_viewFinder);
    }

    @Override
    protected void initData() {

        String activityTitle = getIntent().getStringExtra("activityTitle");

        mTVTopTitle.setText(TextUtils.isEmpty(activityTitle) ? "条形码扫描" : activityTitle);

        scanType = getIntent().getIntExtra("scanType", SCAN_TYPE_NORMAL);

        mIVTopLeft.setVisibility(View.VISIBLE);

        // CameraManager.get() in initCamera and onPause relies on this init having run first.
        CameraManager.init(getApplicationContext());
        mTimer = new InactivityTimer(this);

        hasSurface = false;
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        vibrate = true;

        mTimer.onResume();

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // In silent or vibrate ringer mode no beep plays, and initBeepSound then creates no
        // player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
    }

    /**
     * Failure to open the driver returns quietly with no handler, so no frames are decoded and
     * getHandler returns null. An existing handler is kept rather than replaced.
     */
    public void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(CodeScanActivity.this, decodeFormats, characterSet);
        }
    }


    @Override
    protected void onPause() {

        // The decode handler is stopped before the driver is closed below. Nulling it lets the
        // next initCamera create a fresh one.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }

        mTimer.onPause();

        // Without a surface yet, the callback is removed so a surface created while paused does
        // not open the camera; onResume adds it back.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scanCodeActivity_surfaceView);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        CameraManager.get().closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A null holder is only logged; initCamera still receives it.
        if (holder == null) {
            DebugUtil.LOG_E(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }

        // Guards against opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Forces the next onResume to wait for a new surfaceCreated instead of opening the camera
        // on a surface that no longer exists.
        hasSurface = false;
    }


    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   The decoded barcode image
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        mTimer.onActivity();
        playBeepSoundAndVibrate();

        // Whitespace-only text trims to empty and counts as a failed scan: a toast is shown and
        // the preview restarts after 1000 ms.
        String resultString = rawResult.getText().trim();

        if (TextUtils.isEmpty(resultString)) {
            showShortToast("扫描错误");
            // 重新扫描
            mHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000);
        } else {
            disposeResult(rawResult);
            System.out.println(">>>1：" + rawResult.getBarcodeFormat().name());
            System.out.println(">>>1：");
            System.out.println(">>>2：" + resultString);
        }
    }

    /**
     * NORMAL keeps scanning, restarting the preview after 1000 ms. BARCODE returns
     * rawResult.toString() under "codeResult" with RESULT_OK and finishes. UPLOAD hands off to
     * uploadQRCodeResult.
     */
    private void disposeResult(Result rawResult) {
        switch (scanType) {
            case SCAN_TYPE_NORMAL:
                // 重新扫描
                mHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000);
                break;
            case SCAN_TYPE_UPLOAD_RESULT:
                uploadQRCodeResult(rawResult);
                break;
            case SCAN_TYPE_BARCODE_RESULT:
                Intent intent = new Intent();
                intent.putExtra("codeResult", rawResult.toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 上传扫描结果
     */
    private void uploadQRCodeResult(Result rawResult) {
        // Posts the result under "codeContent". Success closes the screen without setting a
        // result. Failure code "1000" shows the login-conflict dialog, and other failures show the
        // error text; either failure restarts scanning after 1000 ms if the handler still exists.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("codeContent", rawResult.toString());
        parameter.setData(params);

        NetworkUtil.getInstance().post("mobileConsult_saveTwoDimensionCodeInfo.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在上传扫描结果...", false);
            }

            @Override
            public void onFail(String code, String error, String response) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(error);
                } else {
                    showShortToast(error);
                }
                // The handler is null if the activity was paused while the request was in flight.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000);
                }
            }
        });
    }

    private void playBeepSoundAndVibrate() {
        // mediaPlayer is null when the beep is off or the player failed to prepare, and then only
        // vibration happens.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private void initBeepSound() {
        // Builds the player only once; onError clears it to force a rebuild. The music stream is
        // used both for playback and for the volume keys on this screen.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            try {
                AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
                // The descriptor is closed in finally once setDataSource has used it, whether or
                // not that call throws.
                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                } finally {
                    file.close();
                }
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                DebugUtil.LOG_E(TAG, "初始化播放器失败");
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void drawViewfinder() {
        mViewfinder.drawViewfinder();
    }

    /**
     * Public so code outside this activity can reach the decode handler and the viewfinder.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinds so the next start plays the beep from the beginning.
        mediaPlayer.seekTo(0);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

        // A media server death closes the screen; any other error discards the player and builds a
        // new one. Returning true marks the error as handled, so onCompletion is not called for
        // it.
        if (i == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            finish();
        } else {
            mediaPlayer.release();
            this.mediaPlayer = null;
            initBeepSound();
        }
        return true;
    }
}
