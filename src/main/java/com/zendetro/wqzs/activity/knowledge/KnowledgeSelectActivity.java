/*
 * Shows one knowledge-base file's details from intent extras and opens the file locally,
 * downloading it first when it is not on disk. initUI fills in the name, size and time and picks
 * an icon from the filetype code "0" to "9"; any other code leaves the icon unchanged.
 * initActivity looks for the file under FILE_PATH by its base name. If it is found, the file opens
 * at once; otherwise the button downloads it with FinalHttp to a local name that does not clash.
 * After a successful download the file is opened and startTask posts the file id to the download
 * URL.
 */
package com.zendetro.wqzs.activity.knowledge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.utils.FileUtil;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class KnowledgeSelectActivity extends GeneralFragmentActivity {
    private static final long serialVersionUID = 1;
    private ImageView imageIv;
    private TextView filenameTv;
    private TextView filesizeTv;
    private TextView filetimeTv;
    private TextView btn;
    /**
     * Last "(n)" suffix used for each base file name during this activity's life, so repeated
     * downloads of one name keep counting up.
     */
    private Map<String, Integer> indexs = new HashMap();

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initUI(Bundle instance) {
        setContentView(R.layout.knowledselect);
        this.ivBack.setVisibility(0);
        this.imageIv = (ImageView) findViewById(R.id.image);
        this.filenameTv = (TextView) findViewById(R.id.filename);
        this.filesizeTv = (TextView) findViewById(R.id.filesize);
        this.filetimeTv = (TextView) findViewById(R.id.filetime);
        this.btn = (TextView) findViewById(R.id.btn);
        getIntent().getStringExtra("id");
        String filename = getIntent().getStringExtra("filename");
        String filetype = getIntent().getStringExtra("filetype");
        String filesize = getIntent().getStringExtra("filesize");
        String time = getIntent().getStringExtra("filetime");
        this.filenameTv.setText(filename);
        this.filesizeTv.setText(filesize);
        this.filetimeTv.setText(time);
        if ("0".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.compress);
        } else if ("1".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.ppt);
        } else if ("2".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.word);
        } else if ("3".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.pdf);
        } else if ("4".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.vedio);
        } else if ("5".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.music);
        } else if ("6".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.excel);
        } else if ("7".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.image);
        } else if ("8".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.unknow);
        } else if ("9".equals(filetype)) {
            this.imageIv.setImageResource(R.drawable.folder);
        }
    }

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initActivity() {
        final String filepath = getIntent().getStringExtra("filepath");
        final String name = getIntent().getStringExtra("filename");
        // Looks only for the plain base name; a copy saved with a "(n)" suffix is not found by
        // this check.
        String newname = getRealName(name);
        final File file = new File(newname);
        if (file.exists()) {
            this.btn.setText("打开文件");
            this.btn.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    FileUtil.openFile(KnowledgeSelectActivity.this, file);
                }
            });
            // An existing file is opened immediately and is also wired to the button.
            FileUtil.openFile(this, file);
            return;
        }
        this.btn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Without a server path no download starts; a short toast (duration 0) is shown
                // instead.
                if (!TextUtils.isEmpty(filepath)) {
                    KnowledgeSelectActivity.this.downloadAttached(filepath, name);
                } else {
                    Toast.makeText(KnowledgeSelectActivity.this, "文件地址无效", 0).show();
                }
            }
        });
    }

    /**
     * Sends the intent's id along with a header map built from the user name stored in
     * preferences. The body must stay at index 0 and the header at index 1, because doInBackground
     * reads them by position.
     */
    public void startTask() {
        Map<String, Object> body = new HashMap<>();
        String nameuer = PublicUtil.getInstance().readPreferences(this, "用户名");
        body.put("id", getIntent().getStringExtra("id"));
        List<Map<String, Object>> params = new ArrayList<>();
        params.add(body);
        params.add(HttpClient.getInstance().getHeadMap(nameuer, this));
        searchTask(params);
    }

    public void searchTask(List<Map<String, Object>> params) {
        new startTask().execute(params);
    }

    class startTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
        startTask() {
        }

        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
            String url = PublicUtil.getInstance().getNowUrl(KnowledgeSelectActivity.this, AllApplication.KNOWLEDGE_DOWNLOAD_URL);
            return HttpClient.getInstance().getHttpClientBlackText(url, params[0].get(0), params[0].get(1));
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // A null result is reported as a network timeout.
            if (result != null) {
                String message1 = (String)result.get("code");
                // The condition reduces to a code equal to "1000", which passes the message to
                // sessionTimeOut; any other code is ignored.
                if (!"0".equals(message1) && "1000".equals(message1)) {
                    SysApplication.getInstance().sessionTimeOut(KnowledgeSelectActivity.this, (String)result.get("message"));
                }
            } else {
                ShowToast.showbuttonToastShort(KnowledgeSelectActivity.this, "网络超时，请检测网络环境");
            }
            super.onPostExecute(result);
        }
    }

    private void downloadAttached(String path, String name) {
        // Returns silently, with no dialog, unless external storage is mounted ("mounted" is
        // Environment.MEDIA_MOUNTED).
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return;
        }
        ShowDialogUtil.showDialog(this, "正在下载....");
        // The server path is relative and gets URL_IP_PORT as a prefix.
        path = AllApplication.URL_IP_PORT + path;
        // Picks a free local name so an earlier download is not overwritten.
        String realFilePath = getRealLocalPath(name);
        FinalHttp fh = new FinalHttp();
        fh.download(path, realFilePath, new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File t) {
                // Both callbacks close the dialog, so it does not stay up after the download ends.
                ShowDialogUtil.closeDialog();
                KnowledgeSelectActivity.this.btn.setText("打开文件");
                KnowledgeSelectActivity.this.btn.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        FileUtil.openFile(KnowledgeSelectActivity.this, t);
                    }
                });
                if (t.exists()) {
                    FileUtil.openFile(KnowledgeSelectActivity.this, t);
                }
                // The id is posted only after a successful download; the failure path only closes
                // the dialog.
                KnowledgeSelectActivity.this.startTask();
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ShowDialogUtil.closeDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Returns a path under FILE_PATH for the base name that does not exist yet, creating the
     * folder if needed. Example: for "report.pdf" with that file present, index 1 gives
     * "report(1).pdf". If that exists too, it tries "report(2).pdf" and stores 2, so the next call
     * for the same name starts at "report(3).pdf". A first call whose plain name is free stores 0
     * and keeps "report.pdf".
     */
    private String getRealLocalPath(String name) {
        name = new File(name).getName();
        File rootPath = new File(AllApplication.FILE_PATH);
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        File realFile = new File(rootPath, name);
        // Without a dot the whole name is the base and the suffix is empty.
        int lastPointIndex = name.lastIndexOf(".");
        if (lastPointIndex < 0) {
            lastPointIndex = name.length();
        }
        String fileNameFix = name.substring(0, lastPointIndex);
        String fileSuffixFix = name.substring(lastPointIndex);
        int index = 0;
        if (this.indexs.containsKey(name)) {
            index = this.indexs.get(name) + 1;
            realFile = new File(rootPath, fileNameFix + "(" + index + ")" + fileSuffixFix);
        }
        // append "(n)" until the name is free
        while (realFile.exists()) {
            index++;
            realFile = new File(rootPath, fileNameFix + "(" + index + ")" + fileSuffixFix);
        }
        this.indexs.put(name, Integer.valueOf(index));
        return realFile.getAbsolutePath();
    }

    /**
     * Builds the expected local path by joining FILE_PATH and the base name as strings, creating
     * the folder if it is absent; unlike getRealLocalPath, it adds no suffix.
     */
    private String getRealName(String name) {
        name = new File(name).getName();
        File rootPath = new File(AllApplication.FILE_PATH);
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        return AllApplication.FILE_PATH + name;
    }
}
