/*
 * A hold-to-record voice widget: pressing the record button captures microphone audio into an AMR
 * file, and releasing it keeps the recording, or discards it if it is under one second. While
 * recording, a modal dialog shows elapsed time and a volume bar. A background thread samples the
 * amplitude and two Handlers move the level and the seconds onto the UI thread. Tapping the
 * preview icon plays the current VoiceFile, first downloading it when only a remote URL is known.
 * The recorder, player, dialog and voiceFile fields are shared by all of these paths and are
 * nulled when released, and the null checks depend on that.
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

public class VisitRecordView extends LinearLayout implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, View.OnTouchListener {

	private MediaRecorder recorder;
	private MediaPlayer player;
	private Dialog recordingDialog;
	private TextView mTVDialogTime;
	private ProgressBar mPBVolumeBarL;
	private ProgressBar mPBVolumeBarR;

	private ImageView mIVPreview;
	private ImageView mIVRecord;
	private TextView mTVTime;
	private VoiceFile voiceFile;

	private ImageView mIVClear;

	private ObtainDecibelThread thread;
	/**
	 * Upper bound of both volume progress bars; levels from ObtainDecibelThread are drawn against
	 * it.
	 */
	private static final int MAX_VOLUME = 23;// 最高音量
	/**
	 * In milliseconds; finishRecord deletes any recording shorter than this.
	 */
	private static final int MIN_INTERVAL_TIME = 1000;// 录音最小时间间隔

	/**
	 * Set by the download callbacks; it blocks a second download and keeps playback off a file
	 * that is still being written.
	 */
	private boolean isDownloading = false;// 音频是否正在下载

	/**
	 * Wall-clock time taken just after the recorder starts; both the dialog timer and the
	 * too-short check measure from it.
	 */
	private long startTime;
	private LinearLayout mLlRecored;

	//是否可以清除已经录制的语音
	private boolean canClear = false;
	private boolean canRecord = true;

	public VisitRecordView(Context context) {
		super(context);
		init();
	}

	public VisitRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	/**
	 * Only changes visibility; an INVISIBLE button gets no touches, so no recording can start.
	 */
	public void setCanRecord(boolean flag){
		if (flag) {
			mIVRecord.setVisibility(VISIBLE);
		} else {
			mIVRecord.setVisibility(INVISIBLE);
		}

	}

	// 回显已有的语音文件
	public void setVoiceFile(VoiceFile voiceFile) {
		if (voiceFile != null) {
			// Type 2 is a remote file, which is downloaded on first play into the record
			// directory; type 1 needs an existing local path. Any other input leaves the current
			// voiceFile unchanged.
			if (voiceFile.getVoiceType() == 2
					&& !TextUtils.isEmpty(voiceFile.getVoiceUrl())) {

				// 有网络音频文件，本地暂时没有，等点击播放是再去下载。
				String name = voiceFile.getVoiceUrl().substring(
						voiceFile.getVoiceUrl().lastIndexOf("/"));
				if (TextUtils.isEmpty(name)) {
					return;
				} else {
					// 设置本地路径
					if (FileUtil.isExternalStorageExit()) {
						// The local path is set only when external storage exists; otherwise it
						// stays empty, and onClick then refuses to download.
						voiceFile.setVoiceLocalPath(FileUtil
								.getExtraRecordFileDir(getContext())
								.getAbsolutePath()
								+ "/"
								+ name);
					}
				}

				this.voiceFile = voiceFile;
				mTVTime.setText(voiceFile.getVoiceTime());
			} else if (voiceFile.getVoiceType() == 1
					&& !TextUtils.isEmpty(voiceFile.getVoiceLocalPath())) {
				this.voiceFile = voiceFile;
				mTVTime.setText(voiceFile.getVoiceTime());
			}
		}
	}

	public void setCanClear(boolean canClear) {
		this.canClear = canClear;

	}

	public VoiceFile getVoiceFile() {
		return voiceFile;
	}

	/**
	 * Inflates the layout without a parent and attaches it with addView, so lookups on this view
	 * only work after that call.
	 */
	private void init() {
		View content = LayoutInflater.from(getContext()).inflate(
				R.layout.visit_view_record, null);
		mIVPreview = (ImageView) content
				.findViewById(R.id.recordView_iv_fileImg);
		mIVPreview.setOnClickListener(this);

		mIVRecord = (ImageView) content
				.findViewById(R.id.recordView_iv_recordBtn);
		mIVRecord.setOnTouchListener(this);

		mTVTime = (TextView) content.findViewById(R.id.recordView_tv_time);
		mTVTime.setText("");

		mIVClear = (ImageView) content.findViewById(R.id.recordView_iv_clear);
		mIVClear.setOnClickListener(this);
		mIVClear.setVisibility(GONE);

		addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Looked up on this view rather than on content, which works because the content was added
		// just above.
		mLlRecored = (LinearLayout) findViewById(R.id.ll_record);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN starts recording, UP keeps it and CANCEL discards it, for example when a parent
		// takes over the gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
			finishRecord();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelRecord();
			setSelected(false);
			break;
		}

		// Consuming every event keeps the gesture on this button, so the matching UP or CANCEL is
		// delivered here.
		return true;
	}

	public void hideLlRecord() {
		mLlRecored.setVisibility(GONE);
	}

	/** 展示录音框 */
	private void showRecordingDialog() {
		// 创建dialog
		if (recordingDialog == null) {
			// Built once and reused for later recordings, so the progress bars and time view are
			// looked up only on first use.
			recordingDialog = new Dialog(getContext());
			// 删除头部
			recordingDialog
					.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			// 添加资源
			recordingDialog.setContentView(R.layout.n_view_record_dialog);

			mPBVolumeBarL = (ProgressBar) recordingDialog
					.findViewById(R.id.recordViewDialog_pb_volume_left);
            mPBVolumeBarL.setMax(MAX_VOLUME);
            mPBVolumeBarL.setProgress(0);

			mPBVolumeBarR = (ProgressBar) recordingDialog
					.findViewById(R.id.recordViewDialog_pb_volume_right);
            mPBVolumeBarR.setMax(MAX_VOLUME);
            mPBVolumeBarR.setProgress(0);

			mTVDialogTime = (TextView) recordingDialog
					.findViewById(R.id.recordViewDialog_tv_time);
			mTVDialogTime.setText("00:00");
		}

		// 对话框外不可取消
		recordingDialog.setCanceledOnTouchOutside(false);
		// The back key is swallowed, so the dialog closes only when the button is released or the
		// touch is cancelled.
		recordingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		recordingDialog.show();
	}

	/** 录音完成后，触发 */
	private void finishRecord() {

		// Returns when startRecord never got a recorder running, for example with no SD card or a
		// failed prepare.
		if (recorder == null) {
			return;
		}
		if (thread != null) {
			thread.exit();
			thread = null;
		}
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
				// such as a very quick tap. Catching it lets release still run.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}

		// A non-null recorder means startRecord reached showRecordingDialog, so the dialog
		// exists here.
		recordingDialog.dismiss();

		// Removing the runnable ends the one-second loop, and removing messages drops a tick
		// already queued, so the duration text is not updated after stopping.
		timeHandler.removeCallbacks(timeRunnable);// 停止计时周期任务
		timeHandler.removeMessages(0);
		// Example: releasing 600 ms after start gives 600 < 1000, so the file is deleted and
		// voiceFile is cleared.
		if (System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), "录音时间太短！", Toast.LENGTH_SHORT).show();

			File file = new File(voiceFile.getVoiceLocalPath());
			file.delete();
			voiceFile = null;
			updateView();
			return;
		}

		// 正常录音流程
		updateView();

	}

	/**
	 * Same teardown as finishRecord, but the recording is always thrown away.
	 */
	private void cancelRecord() {
		if (recorder == null) {
			return;
		}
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

		timeHandler.removeCallbacks(timeRunnable);// 停止计时周期任务
		timeHandler.removeMessages(0);

		Toast.makeText(getContext(), "取消录音！", Toast.LENGTH_SHORT).show();

		File file = new File(voiceFile.getVoiceLocalPath());
		file.delete();
		voiceFile = null;
		updateView();

	}

	/** 开始录音 */
	private void startRecord() {
		// 如果没有SD卡，提示没有SD卡并且返回
		if (!FileUtil.isExternalStorageExit()) {
			Toast.makeText(getContext(), "sd卡不存在,无法录音", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Stops any playback before the recorder takes the microphone and voiceFile is replaced.
		stopPlay();

		// 获取要将音频文件保存到的目录
		File directory = FileUtil.getExtraTempFileDir(getContext());
		if (directory != null && !directory.exists()) {
			directory.mkdirs();
		}

		// 构造音频文件保存名称并保存于对象中
		int s = (int) (Math.random() * 900) + 100;
		String name = MapApplication.getInstance().getUserInfo().getLoginName()
				+ "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + s;

		voiceFile = new VoiceFile();
		// 创建对应的音频文件并创建指向该文件的文件描述符
		File file = new File(directory, name + ".amr"); // 音频文件
		// Replaces any old file with the same name by an empty new one before the recorder writes
		// to it.
		if (file.exists()) {
			file.delete();
		}
		try {
			Log.e("===", "startRecord: " + file.getAbsolutePath());
			file.createNewFile();
			voiceFile = new VoiceFile();
			voiceFile.setVoiceName(name);
			voiceFile.setVoiceType(1);
			voiceFile.setVoiceLocalPath(file.getAbsolutePath());

			// 设置录音相关属性
			recorder = new MediaRecorder();
			// MediaRecorder requires this order: source, output format, encoder, output file,
			// prepare, start. A different order throws IllegalStateException.
			recorder.reset();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getVoiceLocalPath());
			// The dialog, timer and sampling thread are started only after prepare and start
			// succeed, so a failure leaves none of them running.
			recorder.prepare();
			recorder.start();

			// 弹出提示框
			showRecordingDialog();
			// 记录开始录音时间
			startTime = System.currentTimeMillis();
			thread = new ObtainDecibelThread();
			thread.start();

			// 开始计时
			timeHandler.postDelayed(timeRunnable, 1000);

		} catch (IOException e) {
			e.printStackTrace();
			// After an IOException the recorder is released and nulled, so later finishRecord or
			// cancelRecord calls return early.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * Resets the dialog widgets for the next use, then shows either the stored duration or an
	 * empty label. The clear icon appears only when canClear is set.
	 */
	private void updateView() {
		mPBVolumeBarL.setProgress(0);
		mPBVolumeBarR.setProgress(0);
		mTVDialogTime.setText("00:00");

		if (voiceFile != null) {
			mTVTime.setText(voiceFile.getVoiceTime());
			if (canClear) {
				mIVClear.setVisibility(VISIBLE);
			}
		} else {
			mTVTime.setText("");
			mIVClear.setVisibility(GONE);
		}
	}

	// 播放语音文件
	public void startPlay() {
		// Releases any earlier player first, so at most one MediaPlayer exists.
		stopPlay();
		player = new MediaPlayer();
		try {
			player.reset();
			player.setDataSource(voiceFile.getVoiceLocalPath());
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();

			mIVPreview.setImageResource(R.drawable.n_voice_playing_bg2);
			AnimationDrawable mDrawable = (AnimationDrawable) mIVPreview
					.getDrawable();
			// Stopping before starting makes the animation restart from its first frame.
			mDrawable.stop();
			mDrawable.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no player, only the animation is stopped and the idle icon restored.
	 */
	public void stopPlay() {
		// 停止音频的播放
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
		mIVPreview.setImageResource(R.drawable.ic_voice2);
	}

	/*
	 * 更新音量框
	 */
	private final Handler volumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the level; ProgressBar clamps values outside 0 to MAX_VOLUME.
			mPBVolumeBarL.setProgress(msg.what);
			mPBVolumeBarR.setProgress(msg.what);
		}
	};

	/**
	 * 录音时，音量图标需要根据声音大小更显示不同的状态
	 */
	private class ObtainDecibelThread extends Thread {
		/**
		 * Volatile so that exit, called on the UI thread, is seen by the sampling loop.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A local copy, so the UI thread nulling the field cannot change the recorder
				// between the check and the call. IllegalStateException after release also ends
				// the loop.
				MediaRecorder current = recorder;
				if (current == null || !running) {
					break;
				}
				int volume;
				try {
					volume = current.getMaxAmplitude();
				} catch (IllegalStateException e) {
					break;
				}
				// Zero is skipped because its logarithm is negative infinity.
				if (volume != 0) {
					// This is 10·log10(amplitude). For example, an amplitude of 1000 gives 30, so
					// level 5; the maximum of 32767 gives about 45, so level 20.
					double v = 10 * Math.log(volume) / Math.log(10);
					int db = (int) v;
					int level = db - 25;// 转换为 0-23之间
					volumeHandler.sendEmptyMessage(level);
				}
			}
		}
	};

	/**
	 * 更新录音时长显示
	 */
	private final Handler timeHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Example: 75 seconds elapsed gives "01:15" in the dialog.
			int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
			String m = String.format("%02d", time / 60);
			String s = String.format("%02d", time % 60);
			mTVDialogTime.setText(m + ":" + s);

			// The same 75 seconds is stored as "1' 15''"; this string is what mTVTime shows
			// afterwards.
			voiceFile.setVoiceTime(time / 60 + "' " + time % 60 + "''");
		};
	};

	/**
	 * 计时任务
	 */
	private final Runnable timeRunnable = new Runnable() {
		public void run() {
			// 向Handler发送空消息，触发定时器执行
			timeHandler.sendEmptyMessage(0);
			// Re-posts itself every second until finishRecord or cancelRecord removes it.
			timeHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onClick(View v) {
		// The preview icon toggles playback; the clear icon drops the current recording.
		if (v == mIVPreview) {
			// 播放
			if (voiceFile == null) {
				Toast.makeText(getContext(), "暂无录音", Toast.LENGTH_SHORT).show();
			} else {
				// 音频开始播放
				if (player != null && player.isPlaying()) {
					// 音频正在播放，停止并释放播放器
					stopPlay();

				} else {
					// 音频文件处于长度为0或null状态，尝试从服务端获取音频文件
					if (TextUtils.isEmpty(voiceFile.getVoiceLocalPath())) {
						Toast.makeText(getContext(), "SD卡不存在,无法下载播放",
								Toast.LENGTH_SHORT).show();
						return;
					}
					File localVoiceFile = new File(voiceFile.getVoiceLocalPath());

					// Plays only when a non-empty file exists and no download is running;
					// otherwise it starts a download, unless one is already in progress.
					if (localVoiceFile.exists() && localVoiceFile.length() > 0
							&& !isDownloading) {
						// 文件存在长度大于0，直接播放即可
						startPlay();
					} else {
						// 文件不存在长度为0
						if (!isDownloading) {
							// 文件还没开始下载，立即下载
							downloadFile();
						}
					}
				}
			}
		} else if (v == mIVClear) {
			if (voiceFile != null) {
				// Only the in-memory reference is dropped; the file on disk is left in place.
				voiceFile = null;
			}
			updateView();
		}
	}

	// 下载文件
	public void downloadFile() {
		// Any existing local file is deleted and recreated empty before FileLoader writes into it.
		File localVoiceFile = new File(voiceFile.getVoiceLocalPath());
		if (localVoiceFile.exists()) {
			// 文件存在的，删除重新下载
			localVoiceFile.delete();
		}
		try {
			// 新建文件
			localVoiceFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "录音文件下载失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// onStart sets isDownloading, onSuccess clears it and starts playback, and onFail clears
		// it and shows an error.
		FileLoader.downloadFile(voiceFile.getVoiceUrl(), localVoiceFile, null,
				new NetworkCallBack() {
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
					public void onFail(String flag, String code, String msg) {
						Toast.makeText(getContext(), "录音文件下载失败",
								Toast.LENGTH_SHORT).show();
						isDownloading = false;
					}
				});
	}

	/** 音频文件点击播放结束，触发 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releasing the player here and restoring the icon means the next tap starts a fresh
		// playback.
		stopPlay();
	}

}
