/*
 * Shows one attachment's name, formatted size and type icon, all taken from intent extras. A
 * single button then either opens a local copy or downloads one. The local copy lives in the extra
 * attachment directory under the given name, and it counts as complete only when its length equals
 * the size extra. Both the click handler and downLoad check that the resolved path stays inside
 * that directory before touching the file. A successful OkGo download writes to that same path and
 * switches the button to its open label.
 */
package com.zendetro.a.activitys.market;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.wqzs.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;

public class FileDownActivity extends BaseActivity implements View.OnClickListener{

    private TextView mFileName;
    private TextView mFileSize;
    /**
     * name, size and fileurl are copied from the intent in initData; dir is resolved there as
     * well. onClick and downLoad depend on all four being set first.
     */
    private String name;
    private String size;
    private ImageView mFileIv;
    private Button mBtnDownload;
    private String fileurl;
    private File dir;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_file_down);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("文件下载");
        mFileIv = (ImageView) findViewById(R.id.file_iv);
        mFileName = (TextView) findViewById(R.id.file_name);
        mFileSize = (TextView) findViewById(R.id.file_size);
        mBtnDownload = (Button) findViewById(R.id.file_down_btn);
        mBtnDownload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // type only selects the icon. Because a switch on a null String throws
        // NullPointerException, the "type" extra must be present.
        String type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        size = getIntent().getStringExtra("size");
        fileurl = getIntent().getStringExtra("fileurl");
        mFileName.setText(name);
        String format = CommonUtils.fileSize(NumberUtil.stringToInt(size));
        mFileSize.setText(format);
        dir = FileUtil.getExtraAttachFileDir(this);
        // Types not listed here leave the layout's default image in place.
        switch (type) {
            case "doc":
                mFileIv.setImageResource(R.drawable.icon_doc);
                break;
            case "pdf":
                mFileIv.setImageResource(R.drawable.icon_pdf);
                break;
            case "ppt":
                mFileIv.setImageResource(R.drawable.icon_ppt);
                break;
            case "xls":
                mFileIv.setImageResource(R.drawable.icon_excel);
                break;
        }
        File file = new File(dir, name);
        // For example, a size extra of "2048" and a 2048-byte file give the open label, while a
        // 1000-byte file gives the download label.
        if (file.exists() && file.length() == NumberUtil.stringToInt(size)) {
            mBtnDownload.setText("打开文件");
        } else {
            mBtnDownload.setText("下载");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.file_down_btn:
                File file = new File(dir, name);
                // The containment check comes first, so a name such as "../x" that resolves
                // outside dir is refused before it is opened or downloaded.
                if(!isInsideDir(file)){
                    Toast.makeText(this, "文件地址无效", Toast.LENGTH_SHORT).show();
                }else if(file.exists() && file.length() == NumberUtil.stringToInt(size)){
                    openFile(file);
                }else if(!TextUtils.isEmpty(fileurl)){
                    downLoad();
                }else {
                    Toast.makeText(this, "文件地址无效", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Compares canonical paths, with a separator appended to the base. With dir at /a/attach, the
     * path /a/attach/x.pdf passes but /a/attachments/x.pdf does not. An IOException while
     * resolving either path counts as outside.
     */
    private boolean isInsideDir(File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void openFile(File file) {
        String fileName = file.getName();
        // The extension is the text after the last dot, lowercased. A name with no dot gives index
        // -1, so the whole name is used. An extension not listed below leaves the intent with no
        // data or type set.
        int index = fileName.lastIndexOf(".");
        String substring = fileName.substring(index + 1);
        substring = substring.toLowerCase();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        Uri uri = Uri.fromFile(file);
        switch (substring) {
            case "doc":
            case "docx":
                intent.setDataAndType(uri, "application/msword");
                break;
            case "xls":
            case "xlsx":
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                break;
            case "ppt":
            case "pptx":
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                break;
            case "pdf":
                intent.setDataAndType(uri, "application/pdf");
                break;
        }
        startActivity(intent);
    }

    /**
     * Repeats the containment check because it is the method that writes to disk.
     */
    private void downLoad() {
        File file = new File(dir, name);
        if (!isInsideDir(file)) {
            Toast.makeText(this, "文件地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        // Creates the parent directories if missing, and deletes any earlier copy so the download
        // starts from an empty file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {//存在就先删除本项缓存，然后重新下载
            file.delete();
        }
        Log.e("AAAA", "downLoad: "+dir.getAbsolutePath()+"---"+name );
        // Downloads from BASE_FILE_URL plus the relative fileurl. The tag ties the request to this
        // activity so OkGo can cancel it by tag. FileCallback saves the body as dir/name, the path
        // checked above.
        OkGo.<File>get(NetworkConfig.BASE_FILE_URL + fileurl)
                .tag(this)
                .execute(
                        new FileCallback(dir.getAbsolutePath(), name) {

                            @Override
                            public void onStart(Request<File, ? extends Request> request) {
                                showProgressDialog("正在下载...", false);
                            }

                            // Switches the button label so the next click takes the open branch.
                            @Override
                            public void onSuccess(Response<File> response) {
                                dismissProgressDialog();
                                showShortToast("下载文件成功");
                                mBtnDownload.setText("打开文件");
                            }

                            @Override
                            public void onError(Response<File> response) {
                                showShortToast("文件下载失败");
                                dismissProgressDialog();
                            }
                        });
    }
}
