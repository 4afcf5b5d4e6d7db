/*
 * Lets the user pick files from device storage, sorted into seven tabs: images, plus six document
 * kinds matched by file extension, with a count shown against nine. Once READ_EXTERNAL_STORAGE is
 * granted, checkStoragePermission restores earlier choices into the static chosenData and
 * fileCount, then a background thread queries MediaStore into the seven lists and posts message 1.
 * The handler then builds the fragments and ViewPager on the main thread. Fragments report a
 * selection through fileChosen, which refreshes the counter, and the confirm button gathers each
 * fragment's getData into the "fileItems" result.
 */
package com.zendetro.a.activitys.choose_file;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.market.FileItem;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.wqzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件主界面
 */

public class ChooseFileMainActivity extends BaseActivity implements ChooseFileFragmentHandler {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private final int REQUEST_CODE_PERMISSION = 1 << 12;

    private List<String> mTabTitle = new ArrayList<>();
    /**
     * Fragments are added in the same order as the titles in mTabTitle, so each tab label lines up
     * with its page.
     */
    private List<Fragment> mFragment = new ArrayList<>();

    /**
     * Filled by the scanning thread and read by initFileData only after the handler message
     * arrives, so each list is complete before it is put into a fragment's arguments.
     */
    private ArrayList<FileItem> imageData = new ArrayList<>(),
            wordData = new ArrayList<>(),
            xlsData = new ArrayList<>(),
            pptData = new ArrayList<>(),
            pdfData = new ArrayList<>(),
            txtData = new ArrayList<>(),
            otherData = new ArrayList<>();

    private TextView mTVNumber, mTVConfirm;

    /**
     * 当前已选择的文件数量
     */
    public static int fileCount = 0;

    /**
     * Static, so it is shared across instances; each setup clears it and refills it from the
     * "chosenData" extra, with fileCount set to its size. The 9 is only an initial capacity.
     */
    public static List<FileItem> chosenData = new ArrayList<>(9);

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_file_main);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("选择文件");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTabLayout = findViewById(R.id.chooseFileActivity_tab);
        mViewPager = findViewById(R.id.chooseFileActivity_vp);
        mTVNumber = findViewById(R.id.chooseFileActivity_tv_number);
        mTVConfirm = findViewById(R.id.chooseFileActivity_tv_confirm);
    }

    @Override
    protected void initData() {
        // All setup waits on the permission check; if permission is refused, nothing is loaded.
        checkStoragePermission();
    }

    /**
     * 初始化各个类型的数据到到fragment
     */
    private void initFileData() {
        // Each fragment receives its list in a Bundle under "file_data"; only the image tab sets
        // is_image to true.
        FolderDataFragment imageFragment = new FolderDataFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("file_data", imageData);
        bundle.putBoolean("is_image", true);
        imageFragment.setArguments(bundle);
        mFragment.add(imageFragment);

        FolderDataFragment wordFragment = new FolderDataFragment();
        bundle = new Bundle();
        bundle.putSerializable("file_data", wordData);
        bundle.putBoolean("is_image", false);
        wordFragment.setArguments(bundle);
        mFragment.add(wordFragment);

        FolderDataFragment excelFragment = new FolderDataFragment();
        bundle = new Bundle();
        bundle.putSerializable("file_data", xlsData);
        bundle.putBoolean("is_image", false);
        excelFragment.setArguments(bundle);
        mFragment.add(excelFragment);

        FolderDataFragment pptFragment = new FolderDataFragment();
        bundle = new Bundle();
        bundle.putSerializable("file_data", pptData);
        bundle.putBoolean("is_image", false);
        pptFragment.setArguments(bundle);
        mFragment.add(pptFragment);

        FolderDataFragment pdfFragment = new FolderDataFragment();
        bundle = new Bundle();
        bundle.putSerializable("file_data", pdfData);
        bundle.putBoolean("is_image", false);
        pdfFragment.setArguments(bundle);
        mFragment.add(pdfFragment);

        FolderDataFragment txtFragment = new FolderDataFragment();
        bundle = new Bundle();
        bundle.putSerializable("file_data", txtData);
        bundle.putBoolean("is_image", false);
        txtFragment.setArguments(bundle);
        mFragment.add(txtFragment);

        FolderDataFragment otherFragment = new FolderDataFragment();
        bundle = new Bundle();
        bundle.putSerializable("file_data", otherData);
        bundle.putBoolean("is_image", false);
        otherFragment.setArguments(bundle);
        mFragment.add(otherFragment);

        FragmentManager f = getSupportFragmentManager();
        PublicTabViewPagerAdapter viewPagerAdapter = new PublicTabViewPagerAdapter(f, mFragment, mTabTitle);
        // With seven pages, a limit of 7 keeps every page's view alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(7);
        mViewPager.setAdapter(viewPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        //从mViewPager中获取Tab绑定
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Closes the progress dialog opened in checkStoragePermission now that the tabs are built.
        dismissProgressDialog();
    }

    /**
     * 获取各类型文件列表
     */
    public void getFolderData() {
        // Runs on the background thread started in checkStoragePermission; the queries fill the
        // lists one after another, and the message below is sent only after all six document
        // queries have returned.
        getImages();
        getDocumentData(1);
        getDocumentData(2);
        getDocumentData(3);
        getDocumentData(4);
        getDocumentData(5);
        getDocumentData(6);

        // Hands the UI work to the main thread, since views must only be touched there.
        handler.sendEmptyMessage(1);
    }

    /**
     * 获取图片
     */
    public void getImages() {
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //参数分别为容器（有外部存储的URI），要获取的数据列（细节如下）
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        // Newest images first, ordered by modification time.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + "  desc");
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Each row's path is turned into a FileItem through FileUtil.
            File file = new File(path);
            FileItem fileInfo = FileUtil.getFileInfoFromFile(file);
            imageData.add(fileInfo);
        }
        cursor.close();
    }

    /**
     * 获取各表格文档
     * type 1: doc   2: xls    3: ppt   4: pdf   5: txt   6: 其他
     */
    public void getDocumentData(int type) {
        // Queries the whole external files table; type picks both the extension filter and the
        // list the results go to.
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATA};
        String selection;
        switch (type) {
            case 1:
                // A leading % matches any path ending in that extension; for example, type 1
                // matches both report.doc and report.docx.
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx')";
                break;
            case 2:
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx')";
                break;
            case 3:
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx')";
                break;
            case 4:
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')";
                break;
            case 5:
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt')";
                break;
            case 6:
                // Type 6 covers only rar and zip archives.
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.zip')";
                break;
            default:
                selection = "";
                break;
        }

        Cursor cursor = getContentResolver().query(fileUri, projection, selection, null, null);
        int column_data = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(column_data);
                File file = new File(path);
                FileItem fileInfo = FileUtil.getFileInfoFromFile(file);
                // The same type value sends each FileItem to the list that matches the selection
                // built above.
                switch (type) {
                    case 1:
                        wordData.add(fileInfo);
                        break;
                    case 2:
                        xlsData.add(fileInfo);
                        break;
                    case 3:
                        pptData.add(fileInfo);
                        break;
                    case 4:
                        pdfData.add(fileInfo);
                        break;
                    case 5:
                        txtData.add(fileInfo);
                        break;
                    case 6:
                        otherData.add(fileInfo);
                        break;
                }
            }
            cursor.close();
        }
    }

    /**
     * Created in a field initialiser on the activity's thread, so handleMessage runs on the main
     * thread even though the message is sent from the scanning thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the scan finishes after the activity is destroyed, the fragments are not built.
            if (msg.what == 1 && !isDestroyed()) {
                initFileData();
            }
        }
    };

    /**
     * 检查系统文件读取权限，读取外部存储器
     */
    private void checkStoragePermission() {
        // Runtime permission is only needed from API 23. Below that, the permission counts as
        // granted, so setup runs directly.
        {
            int hasPermission = Build.VERSION.SDK_INT >= 23
                    ? ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    : PackageManager.PERMISSION_GRANTED;
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("====", "无读取文件权限 " + hasPermission);
                // The request code 2417 must match the one checked in onRequestPermissionsResult,
                // which calls this method again when permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2417);
            } else {
                Log.e("====", "有读取文件权限 " + hasPermission);
                showProgressDialog("正在加载文件列表", false);
                // Fresh lists replace the initial ones, so setup always starts from empty titles
                // and fragments; the title order must match the fragment order in initFileData.
                mTabTitle = new ArrayList<>();
                mFragment = new ArrayList<>();
                mTabTitle.add("图片");
                mTabTitle.add("文档");
                mTabTitle.add("表格");
                mTabTitle.add("PPT");
                mTabTitle.add("PDF");
                mTabTitle.add("txt");
                mTabTitle.add("其他");

                // The static selection is reset first so choices from an earlier visit do not
                // carry over; choices passed in by the caller are restored, and three items, for
                // example, show as 3/9.
                chosenData.clear();
                fileCount = 0;
                if (getIntent() != null && getIntent().hasExtra("chosenData")) {
                    chosenData.addAll((List<FileItem>) getIntent().getSerializableExtra("chosenData"));
                    fileCount = chosenData.size();
                    mTVNumber.setText(fileCount + "/9");
                }

                // The result is built from each fragment's getData rather than from chosenData,
                // and is returned as an ArrayList under "fileItems".
                mTVConfirm.setOnClickListener(v -> {
                    List<FileItem> list = new ArrayList<>();
                    for (Fragment fragment : mFragment) {
                        if (fragment instanceof FolderDataFragment) {
                            list.addAll(((FolderDataFragment) fragment).getData());
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("fileItems", (ArrayList<FileItem>) list);
                    setResult(RESULT_OK, intent);
                    finish();
                });

                // MediaStore queries run off the main thread; the results come back through
                // handler message 1.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        getFolderData();
                    }
                }.start();
            }
        }
    }

    @Override
    public void fileChosen() {
        // Shows the static fileCount against nine, for example 2/9.
        mTVNumber.setText(fileCount + "/9");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message so initFileData does not run after the activity is destroyed.
        // The scanning thread itself keeps running; a later message is ignored.
        handler.removeMessages(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Anything other than a grant for request 2417, including a denial, an empty result or
        // another request code, shows a toast and closes the activity.
        if (requestCode == 2417 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkStoragePermission();
        } else {
            Toast.makeText(this, "获取权限失败，无法读取手机上的文件", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
