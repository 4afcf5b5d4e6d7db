/*
 * Shows the signed-in user's profile screen: the avatar with a blurred copy behind it, the user
 * name, menu rows that open other screens, and a logout row that turns off auto-login and restarts
 * at the login screen. Tapping the avatar starts a chain of steps. A storage permission check
 * leads to a camera permission check and then a dialog to pick camera or gallery; onActivityResult
 * builds a PicFile, onPictureGot compresses it on a worker thread, and after the user confirms,
 * uploadImage sends the file, modifyPhoto points the account at it, and getUserInfo reloads the
 * name and avatar. The field picRandomNo ties these steps together: it is set when a source is
 * picked and sent as both fileRandomNo in the upload and photoNo in the update, so it must be set
 * before uploadImage runs. User data is read from and written back to the MapApplication
 * singleton, which onResume reads each time to redraw the avatar.
 */
package com.zendetro.a.activitys.settings;

import com.zendetro.a.network.NetworkConfig;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.help.FeedbackActivity;
import com.zendetro.a.activitys.help.HelpActivity;
import com.zendetro.a.activitys.start.NewLoginActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.UserInfo;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.BitmapUtil;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyProfileActivity extends BaseActivity {

    private AppCompatImageView mIVAvatar;
    private AppCompatTextView mTVName;
    private AppCompatTextView mTVSetting;
    private AppCompatTextView mTVHelp;
    private AppCompatTextView mTVAboutUs;
    private AppCompatTextView mTVFeedback;
    private AppCompatTextView mTVLogout;
    /**
     * Backdrop behind the avatar; it gets a flat grey colour when there is no avatar URL, or a
     * blurred copy of the avatar on API 17 and up.
     */
    private AppCompatImageView mIVAvatarBg;

    /**
     * Set by getPicFromCamera before the camera app starts and read in onActivityResult, which
     * clears it to null after use; null there means no capture is pending and a failure toast is
     * shown.
     */
    private File cameraImgFile;// 拍照生成图片的文件
    /**
     * Shared by the source dialog, uploadImage and modifyPhoto; it stays empty until a source is
     * picked, and the camera path also uses it as the photo file name. Example: a random draw of
     * 0.5 gives 100 + 450 = 550 as the last three digits.
     */
    private String picRandomNo = ""; // 格式 = 登录名_当前时间（年月日时分秒）三位随机数

    /**
     * Matched in onActivityResult to tell camera results from gallery ones.
     */
    public static final int REQUEST_CODE_CAMERA = 0x22; // 相机的请求码
    public static final int REQUEST_CODE_GALLEY = 0x23; // 相册的请求码

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine);
    }

    @Override
    protected void initUI() {
        mIVAvatar = findViewById(R.id.profileActivity_iv_avatar);
        mIVAvatarBg = findViewById(R.id.navHeaderProfile_iv_headBackground);
        mTVName = findViewById(R.id.profileActivity_tv_name);
        // Every menu row, including the logout row rl_out, is routed to this activity's onClick.
        findViewById(R.id.profileActivity_rl_setting).setOnClickListener(this);
        findViewById(R.id.profileActivity_rl_help).setOnClickListener(this);
        findViewById(R.id.profileActivity_rl_aboutUs).setOnClickListener(this);
        findViewById(R.id.profileActivity_rl_feedback).setOnClickListener(this);
        findViewById(R.id.profileActivity_rl_policy).setOnClickListener(this);
        findViewById(R.id.profileActivity_rl_license).setOnClickListener(this);
        findViewById(R.id.rl_out).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("我的");
        // Avatar taps start the permission chain that ends in the picture-source dialog.
        mIVAvatar.setOnClickListener(view -> MyProfileActivity.this.checkStoragePermission());
        // The name comes from the app-wide user info; getUserInfo replaces it after an avatar
        // change.
        mTVName.setText(MapApplication.getInstance().getUserInfo().getUserName());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume, so a head URL updated in the app-wide user info appears when
        // the user comes back to this screen.
        initAvatar();
    }

    private void initAvatar() {
        // TextUtils.isEmpty treats null and an empty string alike, so both give the default
        // avatar.
        if (TextUtils.isEmpty(MapApplication.getInstance().getUserInfo().getUserHeadUrl())) {
            Glide.with(this).load(R.drawable.man).into(mIVAvatar);
            mIVAvatarBg.setBackgroundColor(Color.parseColor("#686f78"));
        } else {
            // The stored head URL is relative and is appended to the file server base; the full
            // result is cached on disk, and the placeholder shows while loading and on error.
            Glide.with(this).load(NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl())
                    .asBitmap()                                                           //强制Glide返回一个Bitmap对象
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .placeholder(R.mipmap.ic_avatar_boy2)
                    .error(R.mipmap.ic_avatar_boy2)
                    .into(new BitmapImageViewTarget(mIVAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Clips the loaded bitmap to a circle before showing it.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            view.setImageDrawable(circularBitmapDrawable);
                            // ScriptIntrinsicBlur exists from API 17, so older devices keep the
                            // avatar but get no blurred backdrop.
                            if (Build.VERSION.SDK_INT >= 17) {
                                // The blur reads from and writes back into this bitmap, and it is
                                // what ends up in the backdrop.
                                Bitmap bitmap4Blur = BitmapUtil.getBitmap4Blur(resource);
                                //1.构建RenderScript
                                RenderScript rs = RenderScript.create(MyProfileActivity.this);
                                //2.创建用于输入高斯模糊的数据Allocation
                                final Allocation input = Allocation.createFromBitmap(rs, bitmap4Blur);
                                //3.创建用于输出的Allocation
                                final Allocation output = Allocation.createTyped(rs, input.getType());
                                //4.创建高斯模糊脚本
                                final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                                //5.将数据赋值过去，设置相关参数：范围半径
                                blurScript.setRadius(20f);
                                // The input allocation was filled from the bitmap, and forEach
                                // writes the blurred pixels into output, whose type matches input,
                                // so copyTo can write them back into the same bitmap; the radius
                                // of 20 lies within the range ScriptIntrinsicBlur accepts, which
                                // is above 0 and at most 25.
                                blurScript.setInput(input);
                                //6.执行脚本
                                blurScript.forEach(output);
                                //7.结果数据拷贝到bitmap
                                output.copyTo(bitmap4Blur);
                                //8.释放资源
                                input.destroy();
                                // The allocations, script and context hold native resources and
                                // are released after every blur, since a new RenderScript context
                                // is made for each load.
                                output.destroy();
                                blurScript.destroy();
                                rs.destroy();
                                mIVAvatarBg.setImageBitmap(bitmap4Blur);
                            }
                        }
                    });

        }
    }


    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch below only handles the rows registered
        // in initUI, and other ids fall to default and do nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.profileActivity_rl_setting:
                startActivity(new Intent(this, NewSettingActivity.class));
                break;
            case R.id.profileActivity_rl_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.profileActivity_rl_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.profileActivity_rl_aboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.profileActivity_rl_policy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.profileActivity_rl_license:
                startActivity(new Intent(this, LicenseActivity.class));
                break;
            // Logout asks for confirmation first; only the positive button runs doAfterLogout.
            case R.id.rl_out:
                setMainDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 注销用户确认框
     */
    public void setMainDialog() {
        new AlertDialog.Builder(MyProfileActivity.this).setTitle("注销").setMessage("确认注销当前账号？").setPositiveButton("注销", (dialog, which) -> doAfterLogout())
                .setNegativeButton("取消", null).show();
    }


    /**
     * Turns off the saved auto-login flag, then starts the login screen with NEW_TASK and
     * CLEAR_TASK, which removes every activity of the task, this one included, so Back cannot
     * return here.
     */
    private void doAfterLogout() {
        LoginSettings dao = new LoginSettings(getApplicationContext());
        dao.setPreUserAutoLogin(false);

        Intent intent = new Intent(this, NewLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // =================头像修改相关代码begin====================================================
    private void checkStoragePermission() {
        // Below API 23 no runtime request is needed, and the camera check follows directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 2417 is the only one onRequestPermissionsResult acts on, so the chain
            // continues to checkCameraPermission once the user answers.
            int rt = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            if (rt != PackageManager.PERMISSION_GRANTED) {
                Log.e("====", "无读取文件权限 " + rt);
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2417);
            } else {
                Log.e("===", "有存储权限");
                checkCameraPermission();
            }
        } else {
            checkCameraPermission();
        }
    }


    // 申请相机权限，有权限时弹出图片来源选择框
    private void checkCameraPermission() {
        // With the camera granted, storage is checked again on API 23 and up, and without it the
        // method returns with only a log line and no dialog.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            if (Build.VERSION.SDK_INT >= 23) {
                int rt2 = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                if (rt2 != PackageManager.PERMISSION_GRANTED) {
                    Log.e("====", "无读取文件权限 " + rt2);
                    return;
                }
            }
            showGetPicResourceDialog();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                int rt = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
                if (rt != PackageManager.PERMISSION_GRANTED) {
                    Log.e("====", "无拍照权限 " + rt);
                    // Code 2418 is not acted on in this class, so after a grant the source dialog
                    // opens on a later avatar tap.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 2418);
                }
            }
        }
    }

    /**
     * 筛选图片来源的对话框
     */
    private void showGetPicResourceDialog() {
        // A plain dialog without a title bar, filled from a layout with two choices; it closes
        // when a choice goes ahead or on a touch outside it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.n_dialog_get_pic_resource);

        TextView tvFromCamera = dialog.findViewById(R.id.dialogGetPicSource_tv_fromCamera);
        tvFromCamera.setOnClickListener(v -> {
            // Yields 100 to 999: Math.random() is in [0, 1), and multiplying by 900 and truncating
            // gives 0 to 899. The id is set before the permission check, so it is fresh even if
            // the camera then waits for a grant.
            int fourRandomNum = 100 + (int) (Math.random() * (1000 - 100));
            picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                    + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + fourRandomNum;
            // Both choices re-check their permission and, if it is missing, request it with code
            // 2456 and keep the dialog open; the user then taps the choice again.
            if (Build.VERSION.SDK_INT >= 23) {
                int rt = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
                if (rt != PackageManager.PERMISSION_GRANTED) {
                    Log.e("====", "无拍照权限 " + rt);
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 2456);
                } else {
                    Log.e("====", "有拍照权限 " + rt);
                    getPicFromCamera();
                    dialog.dismiss();
                }
            }

        });
        TextView tvFromGallery = dialog.findViewById(R.id.dialogGetPicSource_tv_fromGallery);
        tvFromGallery.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= 23) {
                int rt = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                if (rt != PackageManager.PERMISSION_GRANTED) {
                    Log.e("====", "无获取照片权限 " + rt);
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2456);
                } else {
                    Log.e("====", "有获取照片权限 " + rt);
                    // The gallery choice sets picRandomNo only once the permission is granted,
                    // unlike the camera choice.
                    int fourRandomNum = 100 + (int) (Math.random() * (1000 - 100));
                    picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                            + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + fourRandomNum;
                    getPicFromGallery();
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    private void getPicFromCamera() {
        // Camera output goes to external storage, so the method stops with a toast when it is not
        // present.
        if (!FileUtil.isExternalStorageExit()) {
            ShowToast.showbuttonToastShort(this, "sd卡不存在,无法使用相机拍照");
            return;
        }

        // 判断是否有拍照应用
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the capture intent; starting it anyway
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(this.getPackageManager()) == null) {
            ShowToast.showbuttonToastShort(this, "未发现可用拍照应用");
            return;
        }
        // Named after picRandomNo, so in the camera path the file name and the upload id match,
        // e.g. abc_T550.jpg for login name abc, where T is the 14-digit time.
        cameraImgFile = new File(FileUtil.getExtraTempFileDir(this), picRandomNo + ".jpg");
        // Any older file with the same name is removed and a fresh empty one is made for the
        // camera app to write into; an IOException is only printed and the capture still starts.
        if (cameraImgFile.exists()) {
            cameraImgFile.delete();
        }
        try {
            cameraImgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // EXTRA_OUTPUT makes the camera app save the full image at this file URI instead of
        // returning a thumbnail in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImgFile));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void getPicFromGallery() {// 调用相册选取图片
        // ACTION_PICK on the external image store; the chosen item comes back as a URI in
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, REQUEST_CODE_GALLEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相机
        if (requestCode == REQUEST_CODE_CAMERA) {
            // A cancelled capture gives a result code other than RESULT_OK and is ignored.
            if (resultCode == RESULT_OK) {
                DebugUtil.LOG_I(TAG, "SettingActivity拍照返回调用-->(cameraImgFile != null)=" + (cameraImgFile != null));
                if (cameraImgFile != null) {
                    final PicFile picFile = new PicFile();
                    // Type 1 is set on both camera and gallery pictures.
                    picFile.setPicType(1);
                    DebugUtil.LOG_I(TAG, "pic name is " + cameraImgFile.getName());
                    // Takes the text between the last slash and the last dot, e.g.
                    // /x/tmp/abc_T550.jpg gives abc_T550, the same value as picRandomNo.
                    picFile.setPicName(cameraImgFile.getAbsolutePath()
                            .substring(cameraImgFile.getAbsolutePath().lastIndexOf("/") + 1, cameraImgFile.getAbsolutePath().lastIndexOf(".")));
                    picFile.setPicLocalPath(cameraImgFile.getAbsolutePath());
                    // The compressed path starts as the original, so if compression later fails
                    // the original file is uploaded.
                    picFile.setPicCompressedPath(picFile.getPicLocalPath());
                    onPictureGot(picFile);
                    // Cleared so a later result without a new capture cannot reuse this file.
                    cameraImgFile = null;
                } else {
                    ShowToast.showbuttonToastShort(this, "拍照失败,文件不存在");
                }
            }
        }// 相册
        if (requestCode == REQUEST_CODE_GALLEY) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String path;
                String uriStr = uri.toString();
                if (uriStr.startsWith("file:///")) {
                    path = URLDecoder.decode(uri.toString().substring(7));
                } else {
                    // Other URIs, such as content URIs, are resolved through the media store DATA
                    // column; path stays null if the query gives no cursor, lacks the column or
                    // has no rows.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                    path = null;
                    if (cursor != null) {
                        try {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (column_index >= 0 && cursor.moveToFirst()) {
                                path = cursor.getString(column_index);
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading throws.
                            cursor.close();
                        }
                    }
                }
                if (TextUtils.isEmpty(path)) {
                    ShowToast.showbuttonToastShort(this, "无法读取所选图片");
                    // super is called here because the return skips the call at the end of the
                    // method.
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                PicFile picFile = new PicFile();
                picFile.setPicType(1);
                // The gallery name is built fresh, with its own time and random digits, so it can
                // differ from the picRandomNo set when the gallery choice was made.
                int fourRandomNum = 100 + (int) (Math.random() * (1000 - 100));
                picFile.setPicName(MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                        + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + fourRandomNum);
                picFile.setPicLocalPath(path);
                picFile.setPicCompressedPath(path);
                onPictureGot(picFile);
            }
        }

        // Reached for every request code, including ones this class does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片压缩
     *
     * @param picFile 图片文件
     */
    public void onPictureGot(final PicFile picFile) {
        // Compression reads and writes files, so it runs on a worker thread while this dialog
        // covers the screen.
        showProgressDialog("正在压缩图片...", false);
        // 压缩图片
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgressDialog();
                // 弹出对话框，将照片文件作为用户头像上传
                String content = "是否将图片设为头像？";
                // The last listener triggers the upload, which uses whichever compressed path the
                // worker left in picFile.
                showChooseDialog("提示", content, "放弃", "确定",
                        true, true, null,
                        new DialogBtnClickedListener() {
                            @Override
                            public void onClick(Button btn) {
                                uploadImage(picFile);// 上传头像照片
                            }
                        });
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                // 压缩图片尺寸
                int maxPhotoSize = MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getMaxPhotoSize();
                String compressedPath = BitmapUtil.compressImage(picFile.getPicLocalPath(),
                        FileUtil.getExtraTempFileDir(MyProfileActivity.this).getAbsolutePath(), maxPhotoSize);
                // An empty result means compression failed, and the compressed path keeps the
                // original file path.
                if (!TextUtils.isEmpty(compressedPath)) {
                    System.out.println("压缩图片成功:" + compressedPath);
                    picFile.setPicCompressedPath(compressedPath);
                }
                // Sent whether or not compression worked, so the progress dialog is always closed
                // and the confirm dialog always appears.
                handler.sendEmptyMessage(3);
            }
        }).start();

    }

    public void uploadImage(PicFile picFile) {
        // A relative action name, handed to FileLoader with the form fields below.
        String url = "fileOperator_upload.do";
        // 拼接参数
        Parameter param = new Parameter(getApplicationContext());
        // LinkedHashMap keeps the fields in insertion order.
        Map<String, String> paraMap = new LinkedHashMap<String, String>();
        paraMap.put("fileName", picFile.getPicName());
        // Must match the photoNo that modifyPhoto sends next, as both read picRandomNo.
        paraMap.put("fileRandomNo", picRandomNo);
        paraMap.put("fileType", "7");
        paraMap.put("type", "1");
        param.setData(paraMap);

        // Sends the compressed file, or the original if compression failed.
        FileLoader.uploadFileByAction(url, param, picFile.getPicCompressedPath(), new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在上传照片...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // The file is on the server, but the account still points at the old avatar until
                // modifyPhoto succeeds.
                modifyPhoto();
            }

            @Override
            public void onFail(String resultStatus, String result, String url) {
                dismissProgressDialog();
                showShortToast("头像上传失败");
                // Restores the current avatar, since the user info has not changed yet; this
                // reload uses a different default image and leaves the blurred backdrop as it was.
                Glide.with(MyProfileActivity.this).load(NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl()).asBitmap()                                                         //强制Glide返回一个Bitmap对象
                        .centerCrop()
                        .placeholder(R.drawable.ic_defaut_user_avatar)
                        .error(R.drawable.ic_defaut_user_avatar)
                        .into(new BitmapImageViewTarget(mIVAvatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        });
    }


    // 修改头像
    private void modifyPhoto() {

        Parameter param = new Parameter(getApplicationContext());
        Map<String, String> paraMap = new LinkedHashMap<String, String>();
        // Links the uploaded file, found by the same picRandomNo, to the account.
        paraMap.put("photoNo", picRandomNo);
        paraMap.put("flag", "1");
        param.setData(paraMap);
        NetworkUtil.getInstance().post("mobileBasicUser_updateBasicUser.do", param, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // Reloads without a progress dialog, as one has just been closed.
                getUserInfo(false);
            }

            @Override
            public void onFail(String resultStatus, String result, String url) {
                dismissProgressDialog();
                // Status 1000 shows the login-conflict dialog with the server text; any other
                // failure shows the text as a toast.
                if ("1000".equals(resultStatus)) {
                    showLoginConflictDialog(result);
                } else {
                    showShortToast(result);
                }
            }
        });
    }

    /**
     * showProgressDialog only decides whether onStart opens a dialog; every outcome dismisses one.
     */
    private void getUserInfo(final boolean showProgressDialog) {
        Parameter param = new Parameter(getApplicationContext());
        Map<String, String> paraMap = new LinkedHashMap<String, String>();
        paraMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        param.setData(paraMap);
        NetworkUtil.getInstance().post("mobileBasicUser_getBasicUser.do", param, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (showProgressDialog)
                    showProgressDialog("正在获取个人信息...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // Gson returns null for an empty body, and then nothing is updated.
                UserInfo userInfo = new GsonBuilder().create().fromJson(response, UserInfo.class);
                if (userInfo != null) {
                    // Only the head URL and name are copied into the app-wide user info, so the
                    // next initAvatar on resume loads the new image.
                    MapApplication.getInstance().getUserInfo().setUserHeadUrl(userInfo.getUserHeadUrl());
                    MapApplication.getInstance().getUserInfo().setUserName(userInfo.getUserName());

                    // 头像框
                    mTVName.setText(TextUtils.isEmpty(MapApplication.getInstance().getUserInfo().getUserName()) ? "" : MapApplication.getInstance().getUserInfo().getUserName());
                    // Shows the new avatar as a circle at once; the blurred backdrop is only
                    // rebuilt by initAvatar on the next resume.
                    Glide.with(MyProfileActivity.this).load(NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl()).asBitmap()                                //强制Glide返回一个Bitmap对象
                            .centerCrop()
                            .placeholder(R.drawable.ic_defaut_user_avatar)
                            .error(R.drawable.ic_defaut_user_avatar)
                            .into(new BitmapImageViewTarget(mIVAvatar) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    view.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }

            @Override
            public void onFail(String resultStatus, String result, String url) {
                dismissProgressDialog();
                if ("1000".equals(resultStatus)) {
                    showLoginConflictDialog(result);
                } else {
                    showShortToast(result);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request continues the chain, and it goes on to checkCameraPermission
        // whether or not the grant succeeded; codes 2418 and 2456 are only passed to super.
        if (requestCode == 2417) {
            Log.e("=====", "进入文件权限回调");
            checkCameraPermission();
        }
    }

    // =================头像修改相关代码end====================================================
}
