/*
 * Shows the follow-up timeline for one marketing activity and lets the user post a text message
 * (with emoji), a camera photo or a press-to-speak voice clip to it. Text goes straight to
 * submitData. A photo goes through getPicFromCamera, onActivityResult, background compression in
 * onPictureGot, then uploadPics, and finally submitData with the photo code. A voice clip goes
 * from PressToSpeakListen through uploadVoice to submitData with the voice code. Every successful
 * submit clears the input and calls getData, which reloads the list into FollowAdapter. The
 * activityId read from the arguments is used by both the list request and the submit request, and
 * picRandomNo carries the photo code from capture to submit.
 */
package com.zendetro.a.activitys.market;

import com.zendetro.a.network.NetworkConfig;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.easemob.widget.PasteEditText;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.BitmapUtil;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.a.widget.EmotionsView;
import com.zendetro.a.widget.MarketRecordView;
import com.zendetro.a.widget.PictureRoundGridView;
import com.zendetro.a.widget.VoiceRecorder;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 营销跟进
 */
public class DetailFollowFragment extends BaseFragment implements EmotionsView.OnEmotionClickListener {
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String ACTIVITYID = "activityId";
    /**
     * Host activity captured in onCreate. It is used for system services, the window, the current
     * focus and toasts, so it is only valid while the fragment is attached.
     */
    private Activity mContext;
    private File cameraImgFile;
    private InputMethodManager manager;
    /**
     * Held only while a press-to-speak gesture is recording. It is released on finger up, on a
     * failed start and in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set to true on every successful list response.
     */
    private boolean loadEver;

    private View buttonSetModeKeyboard;
    private RelativeLayout edittext_layout;
    private View buttonSetModeVoice;
    private View buttonSend;
    private ImageView iv_emoticons_normal;
    private Button btnMore;
    private ImageView iv_emoticons_checked;
    private View buttonPressToSpeak;
    private EmotionsView emotionView;
    private ListView mListView;
    private PasteEditText mEditTextContent;

    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;
    private ClipboardManager clipboard;
    /**
     * VoiceRecorder is given this handler, and each message's what value indexes micImages. It
     * must therefore stay within 0..13, because the array has 14 frames.
     */
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            micImage.setImageDrawable(micImages[msg.what]);
        }
    };
    // 录音动画
    private Drawable[] micImages;
    private VoiceRecorder voiceRecorder;
    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    private int REQUEST_CODE_CAMERA = 50;
    private FileAndFollowBean fileAndFollowBean;
    private FollowAdapter adapter;
    private String activityId;
    /**
     * Photo code built in getPicFromCamera. It is sent as fileRandomNo by uploadPics and then as
     * picNo by submitData, and it is cleared to an empty string once the upload succeeds. A new
     * capture overwrites it.
     */
    private String picRandomNo;

    /**
     * Stores activityId in the fragment arguments, so onCreate can read it back, including when
     * the framework recreates the fragment.
     */
    public static DetailFollowFragment newInstance(String activityId) {
        DetailFollowFragment fragment = new DetailFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACTIVITYID, activityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Without arguments activityId stays null, and getData and submitData then send a null
        // activityId.
        if (getArguments() != null) {
            activityId = getArguments().getString(ACTIVITYID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_follow, container, false);
        initUI(view);
        // Runs each time the view is created, so the timeline is fetched again whenever the
        // fragment's view is rebuilt.
        getData();
        return view;
    }

    protected void initUI(View view) {
        clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the window first shows. hideKeyboard compares
        // against a different state constant.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A dim-screen wake lock keeps the display on while a voice clip is recorded.
        wakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        mListView = (ListView) view.findViewById(R.id.listview);
        recordingContainer = view.findViewById(R.id.recording_container);
        micImage = (ImageView) view.findViewById(R.id.mic_image);
        recordingHint = (TextView) view.findViewById(R.id.recording_hint);
        mEditTextContent = (PasteEditText) view.findViewById(R.id.et_sendmessage);
        mEditTextContent.setOnClickListener(this);
        buttonSetModeKeyboard = view.findViewById(R.id.btn_set_mode_keyboard);
        buttonSetModeKeyboard.setOnClickListener(this);
        edittext_layout = (RelativeLayout) view.findViewById(R.id.edittext_layout);
        buttonSetModeVoice = view.findViewById(R.id.btn_set_mode_voice);
        buttonSetModeVoice.setOnClickListener(this);
        buttonSend = view.findViewById(R.id.btn_send);
        buttonSend.setOnClickListener(this);
        buttonPressToSpeak = view.findViewById(R.id.btn_press_to_speak);
        iv_emoticons_normal = (ImageView) view.findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked = (ImageView) view.findViewById(R.id.iv_emoticons_checked);
        iv_emoticons_checked.setOnClickListener(this);
        btnMore = (Button) view.findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
        // The two emoji icons act as a toggle: exactly one of them is visible, and every handler
        // below flips them together.
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);

        emotionView = (EmotionsView) view.findViewById(R.id.emotionView);
        emotionView.setOnEmotionClickedListener(this);

        // Fourteen animation frames for the recording overlay, selected by micImageHandler.
        micImages = new Drawable[] { getResources().getDrawable(R.drawable.record_animate_01), getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03), getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05), getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07), getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09), getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11), getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13), getResources().getDrawable(R.drawable.record_animate_14), };
        // Initial focus goes to the container rather than the text field, so the field's focus
        // listener does not fire on start.
        edittext_layout.requestFocus();
        voiceRecorder = new VoiceRecorder(micImageHandler);
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
        // Gaining focus only hides the emoji panel. Unlike the click listener below, it leaves the
        // icon toggle as it was.
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emotionView.setVisibility(View.GONE);
                }
            }
        });
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionView.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            }
        });

        // Swaps the more button for the send button as soon as the field holds any text. For
        // example, typing "a" shows send, and deleting it shows more again.
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping any timeline row closes both the emoji panel and the keyboard.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                emotionView.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                hideKeyboard();
            }
        });
    }

    /**
     * Appends the emotion text at the end of the field whatever the cursor position, then moves
     * the cursor to the end. For example, "hi" becomes "hi" plus the emotion text, with the cursor
     * at the new length.
     */
    @Override
    public void onEmotionClicked(String emotion) {
        mEditTextContent.setText(mEditTextContent.getText().toString() + emotion);
        mEditTextContent.setSelection(mEditTextContent.getText().length());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's handler runs before the view-id dispatch below.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_emoticons_normal) { // 点击显示表情框
            emotionView.setVisibility(View.VISIBLE);

            iv_emoticons_normal.setVisibility(View.INVISIBLE);
            iv_emoticons_checked.setVisibility(View.VISIBLE);
            hideKeyboard();

        } else if (id == R.id.iv_emoticons_checked) { // 点击隐藏表情框
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            emotionView.setVisibility(View.GONE);

        } else if (id == R.id.btn_set_mode_voice) {
            setModeVoice();

        } else if (id == R.id.btn_set_mode_keyboard) {
            setModeKeyboard();

        } else if (id == R.id.et_sendmessage) {
            editClick();

        } else if (id == R.id.btn_more) {
            // Below API 23 permissions are granted at install, so the camera is opened directly.
            // The storage permission is checked first; camera permission is checked only after
            // storage is granted. Each tap asks for at most one missing permission and does not
            // retry after a grant.
            if (Build.VERSION.SDK_INT >= 23) {
                int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                    Log.e("====", "无读写文件权限 " + WRITE_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2417);
                } else {
                    Log.e("====", "有读写文件权限 " + WRITE_EXTERNAL_STORAGE);
                    int CAMERA = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                    if (CAMERA != PackageManager.PERMISSION_GRANTED) {
                        Log.e("====", "无拍照权限 " + CAMERA);
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2456);
                    } else {
                        Log.e("====", "有拍照权限 " + CAMERA);
                        getPicFromCamera();
                    }
                }
            } else {
                getPicFromCamera();
            }
        } else if (id == R.id.btn_send) {
            // Plain text is posted with empty photo and voice codes. The send button is only
            // visible when the field is non-empty.
            submitData("", "", mEditTextContent.getText().toString());
        }
    }

    /**
     * Replaces the text row with the press-to-speak button and shows the more button, whatever
     * text is still in the field.
     */
    public void setModeVoice() {
        hideKeyboard();
        edittext_layout.setVisibility(View.GONE);
        emotionView.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the text row and chooses between more and send from the current text, using the
     * same rule as the text watcher.
     */
    public void setModeKeyboard() {
        edittext_layout.setVisibility(View.VISIBLE);
        emotionView.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    // 点击文字输入框
    public void editClick() {

        // Only acts when the emoji panel is open: it closes the panel and resets the icon toggle.
        if (emotionView.getVisibility() == View.VISIBLE) {
            emotionView.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen mid-gesture must not keep the screen awake or the microphone running,
        // so the lock is released and any recording in progress is discarded. Exceptions from the
        // recorder are ignored here.
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Drives recording from one touch gesture. Down starts recording. Move updates the hint. Up
     * either discards the clip or uploads it, depending on where the finger was released. Any
     * other action, such as a cancel, discards it.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This check only asks for the permission; the gesture handling below runs either way.
            if (Build.VERSION.SDK_INT >= 23) {
                int RECORD_AUDIO = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                if (RECORD_AUDIO != PackageManager.PERMISSION_GRANTED) {
                    Log.e("====", "无录音权限 " + RECORD_AUDIO);
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 2456);
                } else {
                    Log.e("====", "有录音权限 " + RECORD_AUDIO);
                }
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false on ACTION_DOWN means the view receives no further events
                    // from this gesture, so nothing is recorded.
                    if (!FileUtil.isExternalStorageExit()) {
                        String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(mContext, st4, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Order matters: the lock is taken and the overlay shown before recording
                    // starts. If any step throws, the catch block undoes each of them.
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, null, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Returning true keeps the move and up events of this gesture coming to this
                    // listener.
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Y is relative to the button, so a negative value means the finger is above
                    // its top edge. For example, y = -20 shows the release-to-cancel hint with its
                    // background.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // The same above-the-button test decides at release time whether the clip is
                    // dropped or sent.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        String s1 = getResources().getString(R.string.Recording_without_permission);
                        String s2 = getResources().getString(R.string.The_recording_time_is_too_short);
                        String s3 = getResources().getString(R.string.send_failure_please);
                        try {
                            // A positive length is sent, as a string, as the clip's time length.
                            // For example, 3 becomes "3". A length of 0 or less only shows the
                            // too-short toast.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                uploadVoice(voiceRecorder.getVoiceFileName(""), voiceRecorder.getVoiceFilePath(), String.valueOf(length));
                            } else {
                                Toast.makeText(mContext, s2, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, s3, Toast.LENGTH_SHORT).show();
                        }

                    }
                    return true;
                default:
                    // Covers cancel and any other action: the overlay is hidden and the recording
                    // discarded.
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Skips the call when the window is already in the hidden state, or when nothing has focus
        // to supply a window token.
        if (mContext.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (mContext.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Opens the camera with its output directed to a fresh file named after a new photo code. The
     * code is the login name, an underscore, a yyyyMMddHHmmss timestamp and a number from 100 to
     * 999, because Math.random()*900+100 truncates to that range.
     */
    private void getPicFromCamera() {
        // 用于保存调用相机拍照后所生成的文件
        if (!FileUtil.isExternalStorageExit()) {
            showShortToast("sd卡不存在,无法使用相机拍照");
            return;
        }

        int randomNum = (int) (Math.random() * 900 + 100);
        picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomNum;//图片随机码
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImgFile = new File(FileUtil.getExtraTempFileDir(getActivity()), picRandomNo + ".jpg");
        // Deletes any old file of the same name and creates an empty one. A failed create is only
        // logged, and the camera is still started.
        if (cameraImgFile.exists()) {
            cameraImgFile.delete();
        }
        try {
            cameraImgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passing a file Uri as EXTRA_OUTPUT makes the camera write the full image there. This is
        // why onActivityResult reads cameraImgFile rather than the returned intent.
        Uri uri = Uri.fromFile(cameraImgFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the camera request code is handled. A cancelled capture
        // leaves picRandomNo and cameraImgFile as they were.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (cameraImgFile != null) {
                final PicFile picFile = new PicFile();
                picFile.setPicType(1);
                // Takes the text between the last slash and the last dot of the path. For example,
                // /tmp/li_1.jpg gives li_1, which is the photo code.
                picFile.setPicName(cameraImgFile.getAbsolutePath().substring(cameraImgFile.getAbsolutePath().lastIndexOf("/") + 1, cameraImgFile.getAbsolutePath().lastIndexOf(".")));
                picFile.setPicLocalPath(cameraImgFile.getAbsolutePath());
                // Starting with the compressed path equal to the original means the original file
                // is uploaded if compression yields no path.
                picFile.setPicCompressedPath(picFile.getPicLocalPath());//这里设置下压缩后的路径与未压缩路径相同
                onPictureGot(picFile);//选图后经过压缩的进行
                // Clearing the file means a repeated result shows the failure toast instead of
                // uploading twice.
                cameraImgFile = null;
            } else {
                showShortToast("拍照失败,文件不存在");
            }
        }
    }

    /**
     * Compresses on a worker thread, limited by the company's maximum photo size, while a progress
     * dialog blocks the screen. The handler is created on the calling thread, so the upload starts
     * there once the worker posts its message. The message's what value is not checked.
     */
    public void onPictureGot(final PicFile picFile) {
        showProgressDialog("正在压缩图片...", false);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgressDialog();
                uploadPics(picFile);//压缩后上传
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int maxPhotoSize = MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getMaxPhotoSize();
                String path = BitmapUtil.compressImage(picFile.getPicLocalPath(), FileUtil.getExtraTempFileDir(getActivity()).getAbsolutePath(), maxPhotoSize);
                if (!TextUtils.isEmpty(path)) {
                    System.out.println("压缩图片成功:" + path);
                    picFile.setPicCompressedPath(path);
                }
                handler.sendEmptyMessage(3);
            }
        });
        thread.start();
    }

    //图片上传
    public void uploadPics(final PicFile picFile) {
        showProgressDialog("正在上传照片...", false);
        Parameter p = new Parameter(getActivity());
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("fileName", picFile.getPicName());
        map.put("fileRandomNo", picRandomNo);
        map.put("fileType", "26");
        map.put("type", "1");
        p.setData(map);

        FileLoader.uploadFileByAction("fileOperator_upload.do", p, picFile.getPicCompressedPath(), new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // The code must be submitted before it is cleared; reversing these two lines would
                // post an empty picNo.
                submitData(picRandomNo, "", "");
                picRandomNo = "";
            }

            @Override
            public void onFail(String code, String message, String url) {
                dismissProgressDialog();
                // A failure with code "1000" opens the login-conflict dialog; any other failure
                // shows the server message as a toast. The voice, submit and list callbacks handle
                // failures the same way.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }

    //语音上传
    public void uploadVoice(String voiceName, String voiceFilePath, String voiceTimenLength) {
        int randomNum = (int) (Math.random() * 900 + 100);
        final String voiceRandomId = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomNum;//语音随机码
        Parameter p = new Parameter(getActivity());
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("fileName", voiceName);
        map.put("fileRandomNo", voiceRandomId);
        map.put("timeLength", voiceTimenLength);
        map.put("fileType", "26");
        map.put("suffix", "amr");
        map.put("type", "5");
        p.setData(map);
        FileLoader.uploadFileByAction("fileOperator_upload.do", p, voiceFilePath, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在上传语音...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                submitData("", voiceRandomId, "");
            }

            @Override
            public void onFail(String code, String msg, String url) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    //发送
    public void submitData(String photoCodes, String voiceCodes, String message) {
        Parameter parameter = new Parameter(getActivity());
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("activityId", activityId);
        params.put("type", "0");
        params.put("picNo", photoCodes);
        params.put("voiceNo", voiceCodes);
        params.put("message", message);
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileMarket_followFileUpload.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在发送...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                showShortToast("发送成功");
                // Clearing the field also fires the text watcher, which brings back the more
                // button.
                mEditTextContent.setText("");
                getData();
            }

            @Override
            public void onFail(String code, String msg, String url) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    //获取
    public void getData() {
        Parameter parameter = new Parameter(mContext);
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("activityId", activityId);
        params.put("type", "0");
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileMarket_followFileList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String response) {
                loadEver = true;
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // Parses the whole response with Gson into FileAndFollowBean.
                fileAndFollowBean = gson.fromJson(response, FileAndFollowBean.class);
                // A null result or an empty item list leaves the adapter untouched, so the rows
                // already shown stay on screen.
                if (fileAndFollowBean != null && fileAndFollowBean.getItem() != null && fileAndFollowBean.getItem().size() > 0) {
                    List<FFBean> list = fileAndFollowBean.getItem();
                    // Reverses the list in place, so the newest entry ends up last and is the one
                    // getView highlights.
                    Collections.reverse(list);//列表反排,按时间正序排列
                    // The adapter is created on the first non-empty response; later responses only
                    // swap its list.
                    if (adapter == null) {
                        adapter = new FollowAdapter(list);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.myNotify(fileAndFollowBean.getItem());
                    }
                }
            }

            @Override
            public void onFail(String code, String msg, String url) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * Holds the list reference given by getData. myNotify replaces that reference and redraws
     * every visible row.
     */
    class FollowAdapter extends BaseAdapter {
        List<FFBean> datas;

        public FollowAdapter(List<FFBean> datas) {
            this.datas = datas;
        }

        public void myNotify(List<FFBean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses row views through ViewHolder. Because rows are recycled, every branch below sets
         * both the visible and hidden state of each part.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.follow_item_text, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FFBean myFileInfo = datas.get(position);
            if (!TextUtils.isEmpty(myFileInfo.getMessage())) {
                holder.mTvMessage.setVisibility(View.VISIBLE);
                // The text shown is "sender: message" with emotion text turned into spans. When
                // the message is empty, only the sender name is shown.
                holder.mTvMessage.setText(StringUtil.getEmotionSpannableString(myFileInfo.getSentPerson() + ": " + myFileInfo.getMessage(), 37));
            } else {
                holder.mTvMessage.setVisibility(View.VISIBLE);
                holder.mTvMessage.setText(myFileInfo.getSentPerson());
            }
            // 添加照片
            if (!TextUtils.isEmpty(myFileInfo.getPhotoUrl())) {
                holder.mPicGridView.setVisibility(View.VISIBLE);
                // Photo names are comma-separated and each gets the file base URL plus /photo/.
                // For example, "a.jpg,b.jpg" gives two remote pictures of type 2.
                List<String> picUrls = Arrays.asList(myFileInfo.getPhotoUrl().split(","));
                List<PicFile> data = new ArrayList<>();
                for (int i = 0; i < picUrls.size(); i++) {
                    PicFile pic = new PicFile();
                    pic.setPicType(2);//后台url
                    pic.setPicUrl(NetworkConfig.BASE_FILE_URL + "/photo/" + picUrls.get(i));
                    data.add(pic);
                }
                holder.mPicGridView.setPictures(data);
            } else {
                holder.mPicGridView.setVisibility(View.GONE);
            }
            // 添加语音
            if (!TextUtils.isEmpty(myFileInfo.getVoiceUrl())) {
                holder.mRecordView.setVisibility(View.VISIBLE);
                holder.mRecordView.setCanRecord(false);
                VoiceFile voiceFile = new VoiceFile();
                voiceFile.setVoiceType(2);
                //语音url
                voiceFile.setVoiceUrl(NetworkConfig.BASE_FILE_URL + "/photo/" + myFileInfo.getVoiceUrl());
                voiceFile.setVoiceTime(myFileInfo.getVoiceTime());
                holder.mRecordView.setVoiceFile(voiceFile);
            } else {
                holder.mRecordView.setVisibility(View.GONE);
            }
            holder.mTvTime.setText(myFileInfo.getInsertDateString());
            // The last row, which is the newest after the reverse in getData, gets the highlight
            // colour and dot. It also hides its vertical line, so the timeline line stops at that
            // row.
            if (position == datas.size() - 1) {
                holder.mTvMessage.setTextColor(mContext.getResources().getColor(R.color.wqzs_yellow));
                holder.mIvDot.setImageResource(R.drawable.icon_02);
                holder.mVerticalLline.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvMessage.setTextColor(mContext.getResources().getColor(R.color.text_color_title));
                holder.mIvDot.setImageResource(R.drawable.icon_01);
                holder.mVerticalLline.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Looks up a row's child views once, when the row is inflated. It also applies the rounded,
     * untitled picture style to the grid at that point.
     */
    class ViewHolder {
        View rootView;
        ImageView mIvDot; //小圆点
        TextView mTvTime, mTvMessage; //时间,消息
        PictureRoundGridView mPicGridView; //多张图片
        MarketRecordView mRecordView; //语音
        View mVerticalLline; //竖线

        public ViewHolder(View view) {
            this.rootView = view;
            mIvDot = (ImageView) rootView.findViewById(R.id.iv_dot);
            mPicGridView = (PictureRoundGridView) rootView.findViewById(R.id.pic_gridview);
            mRecordView = (MarketRecordView) rootView.findViewById(R.id.record_view);
            mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            mTvMessage = (TextView) rootView.findViewById(R.id.tv_message);
            mVerticalLline = rootView.findViewById(R.id.view_vertical_line);
            mPicGridView.setRoundablePicAndHideTitle();
        }
    }
}
