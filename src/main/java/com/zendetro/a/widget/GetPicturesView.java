package com.zendetro.a.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.BitmapUtil;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照/选图控件：显示已选照片（本地和服务器的），点 "+" 拍照或从相册选择，选好的本地照片在后台压缩。
 * 宿主 Activity 在 onActivityResult 中把 getRequestCodeFromCamera()/getRequestCodeFromGallery()
 * 的结果交给 addPicture()；存储权限请求码 2417 的结果交给 checkCameraPermission()。
 * 照片来源 pictureResourceMode：1 系统相机，2 相机（企业设置的"自定义相机"，这里同样用系统相机），3 拍照或相册。
 */
public class GetPicturesView extends LinearLayout implements BaseCustomerVew {

    public static final int PIC_RESOURCE_CAMERA = 1;
    public static final int PIC_RESOURCE_CUSTOM_CAMERA = 2;
    public static final int PIC_RESOURCE_CAMERA_OR_GALLERY = 3;

    /** 存储权限请求码，结果由 GetPicsActivity 转回 checkCameraPermission() */
    public static final int REQUEST_PERMISSION_STORAGE = 2417;
    public static final int REQUEST_PERMISSION_CAMERA = 2418;

    private static final int COLUMNS = 4;

    private TextView mTVRequired;
    private TextView mTVTitle;
    private TextView mTVCount;
    private LinearLayout mLLPictures;

    private final List<PicFile> picList = new ArrayList<>();
    private int maxPicNum = 9;
    private int pictureResourceMode = PIC_RESOURCE_CAMERA;
    private int requestCodeFromCamera = 1001;
    private int requestCodeFromGallery = 1002;
    private boolean required = false;
    private boolean deleteSubmit = false;
    /** false 时只显示照片：不显示 "+" 和删除按钮 */
    private boolean editable = true;
    private File cameraImgFile;
    private OnNetPicDeleteListener onNetPicDeleteListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GetPicturesView(Context context) {
        super(context);
        init();
    }

    public GetPicturesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init() {
        setOrientation(VERTICAL);
        setPadding(dp(12), dp(8), dp(12), dp(8));
        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        mTVRequired = new TextView(getContext());
        mTVRequired.setText("*");
        mTVRequired.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        mTVRequired.setVisibility(INVISIBLE);
        titleRow.addView(mTVRequired, new LayoutParams(dp(10), ViewGroup.LayoutParams.WRAP_CONTENT));
        mTVTitle = new TextView(getContext());
        mTVTitle.setText("照片");
        mTVTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_general));
        mTVTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleRow.addView(mTVTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTVCount = new TextView(getContext());
        mTVCount.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        mTVCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleRow.addView(mTVCount);
        addView(titleRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLLPictures = new LinearLayout(getContext());
        mLLPictures.setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(mLLPictures, lp);
        updateViews();
    }

    // ---------------------------------------------------------------- 设置

    public void setTitle(String title) {
        if (title != null) {
            mTVTitle.setText(title);
        }
    }

    public void setRequired(boolean required) {
        this.required = required;
        mTVRequired.setVisibility(required ? VISIBLE : INVISIBLE);
    }

    public void setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
        updateViews();
    }

    public int getMaxPictureNum() {
        return maxPicNum;
    }

    public void setPictureResourceMode(int mode) {
        this.pictureResourceMode = mode;
    }

    public int getPictureResourceMode() {
        return pictureResourceMode;
    }

    public void setRequestCodeFromCamera(int requestCode) {
        this.requestCodeFromCamera = requestCode;
    }

    public int getRequestCodeFromCamera() {
        return requestCodeFromCamera;
    }

    public void setRequestCodeFromGallery(int requestCode) {
        this.requestCodeFromGallery = requestCode;
    }

    public int getRequestCodeFromGallery() {
        return requestCodeFromGallery;
    }

    public File getCameraImgFile() {
        return cameraImgFile;
    }

    /** 进程被回收后恢复拍照文件，使随后到来的相机结果仍能取到照片 */
    public void setCameraImgFile(File cameraImgFile) {
        this.cameraImgFile = cameraImgFile;
    }

    /**
     * true：删除服务器照片时先调用 fileInfo_deletePhoto.do，成功后才移除；
     * false：只在本地移除，由 OnNetPicDeleteListener 记下 id 随保存一起提交
     */
    public void setDeleteSubmit(boolean deleteSubmit) {
        this.deleteSubmit = deleteSubmit;
    }

    public void setOnNetPicDeleteListener(OnNetPicDeleteListener listener) {
        this.onNetPicDeleteListener = listener;
    }

    /** 只显示模式：不能添加和删除照片 */
    public void setModeShow() {
        editable = false;
        updateViews();
    }

    /** 编辑模式：可以添加和删除照片 */
    public void setModeEdit() {
        editable = true;
        updateViews();
    }

    // ---------------------------------------------------------------- 数据

    /** 全部照片（本地和服务器的） */
    public List<PicFile> getPicList() {
        return picList;
    }

    /** 本地新拍或选的照片，按添加顺序 */
    public List<PicFile> getLocalPicList() {
        List<PicFile> result = new ArrayList<>();
        for (PicFile picFile : picList) {
            if (picFile.getPicType() == PicFile.TYPE_LOCAL) {
                result.add(picFile);
            }
        }
        return result;
    }

    /** 显示服务器上已有的照片，替换之前的服务器照片，本地照片保留在前 */
    public void setServicePic(List<PicFile> pics) {
        List<PicFile> locals = getLocalPicList();
        picList.clear();
        picList.addAll(locals);
        if (pics != null) {
            for (PicFile picFile : pics) {
                picFile.setPicType(PicFile.TYPE_NET);
                picList.add(picFile);
            }
        }
        updateViews();
    }

    /** 恢复保存的照片列表（界面重建或表单已有的照片），未压缩完的本地照片重新压缩 */
    public void setSavedInstancePics(List<PicFile> pics) {
        picList.clear();
        if (pics != null) {
            picList.addAll(pics);
        }
        for (PicFile picFile : picList) {
            if (picFile.getPicType() == PicFile.TYPE_LOCAL && !picFile.isCompressedOver()) {
                compress(picFile);
            }
        }
        updateViews();
    }

    /** 本地照片是否都已压缩完；未完成且 showToast 时提示 */
    public boolean isAllCompressed(boolean showToast) {
        for (PicFile picFile : picList) {
            if (picFile.getPicType() == PicFile.TYPE_LOCAL && !picFile.isCompressedOver()) {
                if (showToast) {
                    Toast.makeText(getContext(), "照片正在压缩，请稍候", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- 取照片

    /** 检查存储和相机权限，都有时打开照片来源 */
    public void checkCameraPermission() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                return;
            }
            if (pictureResourceMode != PIC_RESOURCE_CAMERA_OR_GALLERY
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                return;
            }
        }
        if (pictureResourceMode == PIC_RESOURCE_CAMERA_OR_GALLERY) {
            new AlertDialog.Builder(activity)
                    .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                getPicFromCamera();
                            } else {
                                getPicFromGallery();
                            }
                        }
                    }).show();
        } else {
            getPicFromCamera();
        }
    }

    private String newPicName() {
        String loginName = "";
        if (MapApplication.getInstance().getUserInfo() != null) {
            loginName = MapApplication.getInstance().getUserInfo().getLoginName();
        }
        int random = 100 + (int) (Math.random() * 900);
        return loginName + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + random;
    }

    private void getPicFromCamera() {
        Activity activity = (Activity) getContext();
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "未发现可用拍照应用", Toast.LENGTH_SHORT).show();
            return;
        }
        cameraImgFile = new File(FileUtil.getExtraTempFileDir(activity), newPicName() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.zendetro.wqzs.provider", cameraImgFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraImgFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCodeFromCamera);
    }

    private void getPicFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) getContext()).startActivityForResult(intent, requestCodeFromGallery);
    }

    /** 处理相机或相册返回的结果 */
    public void addPicture(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        String name = null;
        if (requestCode == requestCodeFromCamera) {
            if (cameraImgFile == null || !cameraImgFile.exists() || cameraImgFile.length() == 0) {
                Toast.makeText(getContext(), "拍照失败,文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            path = cameraImgFile.getAbsolutePath();
            name = cameraImgFile.getName().substring(0, cameraImgFile.getName().lastIndexOf('.'));
            cameraImgFile = null;
        } else if (requestCode == requestCodeFromGallery) {
            if (data == null || data.getData() == null) {
                return;
            }
            path = getPathFromUri(data.getData());
            name = newPicName();
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(getContext(), "获取照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        PicFile picFile = new PicFile();
        picFile.setPicType(PicFile.TYPE_LOCAL);
        picFile.setPicName(name);
        picFile.setPicLocalPath(path);
        picFile.setPicCompressedPath(path);
        onPictureGot(picFile);
    }

    /** 加入一张别处取得的本地照片（排在已有本地照片之后），未压缩的在后台压缩 */
    public void onPictureGot(PicFile picFile) {
        if (picFile == null) {
            return;
        }
        if (picList.size() >= maxPicNum) {
            Toast.makeText(getContext(), "最多只能添加" + maxPicNum + "张照片", Toast.LENGTH_SHORT).show();
            return;
        }
        picFile.setPicType(PicFile.TYPE_LOCAL);
        if (TextUtils.isEmpty(picFile.getPicCompressedPath())) {
            picFile.setPicCompressedPath(picFile.getPicLocalPath());
        }
        picList.add(getLocalPicList().size(), picFile);
        updateViews();
        if (!picFile.isCompressedOver()) {
            compress(picFile);
        }
    }

    /** file:// 直接取路径；content:// 先查 DATA 列，取不到时复制到临时目录 */
    private String getPathFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = new File(FileUtil.getExtraTempFileDir(getContext()), newPicName() + ".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 后台按企业设置的照片大小压缩，完成后标记 isCompressedOver；失败时沿用原图 */
    private void compress(final PicFile picFile) {
        final String destDir = FileUtil.getExtraTempFileDir(getContext()).getAbsolutePath();
        int size = 500;
        if (MapApplication.getInstance().getUserInfo() != null && MapApplication.getInstance().getUserInfo().getCorpConfigInfo() != null) {
            size = MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getMaxPhotoSize();
        }
        final int maxSize = size;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String compressed = null;
                try {
                    compressed = BitmapUtil.compressImage(picFile.getPicLocalPath(), destDir, maxSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = compressed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            picFile.setPicCompressedPath(result);
                        }
                        picFile.setCompressedOver(true);
                    }
                });
            }
        }).start();
    }

    // ---------------------------------------------------------------- 显示

    private void updateViews() {
        mTVCount.setText(picList.size() + "/" + maxPicNum);
        mLLPictures.removeAllViews();
        int itemSize = getResources().getDimensionPixelSize(R.dimen.PicGridViewItemHeight);
        int cells = picList.size() + (editable && picList.size() < maxPicNum ? 1 : 0);
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.bottomMargin = dp(6);
                mLLPictures.addView(row, rowParams);
            }
            View cell = i < picList.size() ? createPicCell(i) : createAddCell();
            LayoutParams cellParams = new LayoutParams(itemSize, itemSize);
            cellParams.rightMargin = dp(6);
            row.addView(cell, cellParams);
        }
    }

    private View createAddCell() {
        ImageView add = new ImageView(getContext());
        add.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        add.setImageResource(R.drawable.add);
        add.setBackgroundResource(R.drawable.shape_textview_grey_edge);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
            }
        });
        return add;
    }

    private View createPicCell(final int index) {
        final PicFile picFile = picList.get(index);
        FrameLayout frame = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext())
                .load(picFile.getPicType() == PicFile.TYPE_LOCAL ? picFile.getPicLocalPath() : picFile.getPicUrl())
                .placeholder(R.drawable.n_ic_img_loading2)
                .error(R.drawable.n_ic_img_load_failed2)
                .centerCrop()
                .into(image);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PicPreviewActivity.class);
                PicFileList picFileList = new PicFileList();
                picFileList.getPicFiles().addAll(picList);
                intent.putExtra("index", index);
                intent.putExtra("picFiles", picFileList);
                getContext().startActivity(intent);
            }
        });
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView delete = new ImageView(getContext());
        delete.setImageResource(R.drawable.delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePicture(picFile);
            }
        });
        delete.setVisibility(editable ? VISIBLE : GONE);
        frame.addView(delete, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.RIGHT));
        return frame;
    }

    private void deletePicture(final PicFile picFile) {
        if (picFile.getPicType() != PicFile.TYPE_NET) {
            picList.remove(picFile);
            updateViews();
            return;
        }
        if (!deleteSubmit) {
            picList.remove(picFile);
            updateViews();
            if (onNetPicDeleteListener != null) {
                onNetPicDeleteListener.onDelete(picFile.getPicId(), true);
            }
            return;
        }
        Parameter parameter = new Parameter(getContext().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("fileId", picFile.getPicId());
        parameter.setData(data);
        NetworkUtil.getInstance().post("fileInfo_deletePhoto.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseStr) {
                picList.remove(picFile);
                updateViews();
                if (onNetPicDeleteListener != null) {
                    onNetPicDeleteListener.onDelete(picFile.getPicId(), true);
                }
            }

            @Override
            public void onFail(String error, String msg, String responseStr) {
                Toast.makeText(getContext(), TextUtils.isEmpty(msg) ? "删除照片失败" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean verify() {
        if (required && picList.isEmpty()) {
            Toast.makeText(getContext(), "请添加" + mTVTitle.getText().toString().trim(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        picList.clear();
        cameraImgFile = null;
        updateViews();
    }

    /** 删除服务器照片时的回调 */
    public interface OnNetPicDeleteListener {
        void onDelete(String picId, boolean isNetPic);
    }
}
