/*
 * Builds the workstation home screen: a title bar with the user's round avatar, a rotating banner
 * of notices, and a four-column grid of function tiles. updateWorkStation builds the grid. It
 * joins the server-granted function ids, names and marks with user-defined app entries. It then
 * keeps only those in the per-login selection stored by LoginSettings, and seeds that selection on
 * first use. WorkStationAdapter turns each tile's mark into an icon and a click action: open a
 * screen, ask the server for a state first, or launch an external app or web page. A missing
 * external app can open a download dialog, which the download callbacks update and which hands the
 * file to the installer on success.
 */
package com.zendetro.a.fragments;

import com.zendetro.a.network.NetworkConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.apply2.ApplyActivity;
import com.zendetro.a.activitys.attendance.NewAttendanceAdminActivity;
import com.zendetro.a.activitys.attendance.NewAttendanceMainActivity;
import com.zendetro.a.activitys.baituandazhan.BTDZMainActivity;
import com.zendetro.a.activitys.border.BorderWarningActivity;
import com.zendetro.a.activitys.businessOpportunity.BusinessOpportunityListActivity;
import com.zendetro.a.activitys.contact.ContactsListActivity;
import com.zendetro.a.activitys.customer.CustomerListActivity;
import com.zendetro.a.activitys.customer.CustomerVisitActivity;
import com.zendetro.a.activitys.customer_visit.CusListActivity;
import com.zendetro.a.activitys.dataReport.DataReportListActivity;
import com.zendetro.a.activitys.locationAndLocus.RealtimeLocateActivity;
import com.zendetro.a.activitys.market.MarketListActivity;
import com.zendetro.a.activitys.notice.NoticeDetailActivity;
import com.zendetro.a.activitys.notice.SystemNoticeDetailActivity;
import com.zendetro.a.activitys.patrol.PatrolPlanListActivity;
import com.zendetro.a.activitys.patrol_point.PatrolPointMainActivity;
import com.zendetro.a.activitys.photosUpload.PhotosAddActivity;
import com.zendetro.a.activitys.problem.ProblemAddActivity;
import com.zendetro.a.activitys.settings.FunctionSettingsActivity;
import com.zendetro.a.activitys.settings.MyProfileActivity;
import com.zendetro.a.activitys.shopPatrol.GoodSelectActivity;
import com.zendetro.a.activitys.shopPatrol.PatrolShopMainlListActivity;
import com.zendetro.a.activitys.task.TaskAssignAddActivity;
import com.zendetro.a.activitys.task.TaskToDoListActivity;
import com.zendetro.a.activitys.track.TrackMapActivity;
import com.zendetro.a.activitys.tripRegister.TripRegisterAddActivity;
import com.zendetro.a.activitys.video_update.VideoListActivity;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.common.SelfFunction;
import com.zendetro.a.beans.common.SelfFunctionList;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.beans.workstation.BannerBean;
import com.zendetro.a.beans.workstation.BannerItemBean;
import com.zendetro.a.beans.workstation.Function;
import com.zendetro.a.database.CorpConfigSettings;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.a.widget.RollViewpager;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.knowledge.KnowledgeListViewActivity;
import com.zendetro.wqzs.activity.travel.TravelNowStartingActivity;
import com.zendetro.wqzs.util.MapApplication;

import im.yixin.sdk.api.YXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here. Views are bound in onCreateView. The grid and banner are filled in
 * onActivityCreated. The to-do badge count is reloaded in every onResume, so coming back from any
 * screen refreshes it.
 */
public class NewWorkStationMainFragment extends BaseFragment {

    private ImageView avatar;
    private TextView title;
    private RollViewpager mRollViewPager;
    private LinearLayout mDotsLayout;
    private NestedScrollView scrollView;
    private Handler handler;
    private RecyclerView mRVFunctions;
    /**
     * Recreated on each updateWorkStation call. loadTaskToDoCount notifies it only when it is
     * non-null, so a count that arrives before the grid exists stays in number and is shown at the
     * first bind.
     */
    private WorkStationAdapter mAdapter;
    /**
     * Raw to-do total from the server, as text. It is null until the first response and "0" when
     * the response lacks totalNum or has it as JSON null. The taskAssign tile reads it on each
     * bind.
     */
    private String number;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the
     * function-settings screen from the profile screen. The two values only need to differ.
     */
    private static final int REQUEST_CHANGE_FUNCTION_SETTING = 1929;
    private static final int REQUEST_GOTO_SETTING = 1936;
    /**
     * Tile backgrounds, picked by adapter position modulo the array length of 8. Position 10 gives
     * index 2, bg_function_item_2, so the pattern repeats every eight tiles whatever functions are
     * shown.
     */
    private int[] itemColorArray = new int[]{R.drawable.bg_function_item_1, R.drawable.bg_function_item_1, R.drawable.bg_function_item_2,
            R.drawable.bg_function_item_2, R.drawable.bg_function_item_3, R.drawable.bg_function_item_4,
            R.drawable.bg_function_item_1, R.drawable.bg_function_item_2};
    /**
     * Marks of the built-in functions the user chose to show, loaded per login name. A contains()
     * check against this list decides which granted tiles are kept.
     */
    List<String> customFunctionMarkList;
    /**
     * User-defined app entries saved for this login. A tile whose mark equals one of their ids is
     * kept. updateWorkStation replaces this with the stored value, which may be null.
     */
    SelfFunctionList selfFunctionsList = new SelfFunctionList();
    /**
     * Latest download dialog and its progress views. They are held as fields so the download
     * callbacks, which outlive the click that started them, can update or dismiss whichever dialog
     * was shown last.
     */
    private Dialog updateDialog;
    private ProgressBar mPB_Progress;
    private TextView mTVMsg;
    private TextView mTV_Progress;
    /**
     * Tiles currently shown. updateWorkStation clears and refills this same list instance and
     * hands it to a new adapter each time.
     */
    private List<Function> functionList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * 平台的主页
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_work_station_main, container, false);

        // The title bar's btn_back view is made visible and serves as the avatar; its click opens
        // the profile screen.
        avatar = (ImageView) view.findViewById(R.id.btn_back);
        avatar.setVisibility(View.VISIBLE);

        title = (TextView) view.findViewById(R.id.tv_title);
        // The title comes from the corp config settings stored on the device. It is read once here
        // and not refreshed on return from other screens.
        CorpConfigSettings configSettings = new CorpConfigSettings(getActivity().getApplicationContext());
        title.setText(configSettings.getWorkstationTitle());

        view.findViewById(R.id.iv_search).setVisibility(View.GONE);

        // The avatar URL is the file base URL plus the user's head path. DiskCacheStrategy.ALL
        // caches both source and transformed images, and the same mipmap is used as placeholder
        // and on load error.
        Glide.with(this)
                .load(NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl())
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_avatar_boy2)
                .error(R.mipmap.ic_avatar_boy2)
                .into(new BitmapImageViewTarget(avatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Inside the target, view is BitmapImageViewTarget's own field, the avatar
                        // ImageView passed to its constructor, not the inflated root local with
                        // the same name. The bitmap is wrapped in a circular drawable so the
                        // avatar shows round.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });


        // Opened for result, so on return onActivityResult reloads the avatar and rebuilds the
        // grid whatever the result code.
        avatar.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), MyProfileActivity.class);
            startActivityForResult(intent, REQUEST_GOTO_SETTING);
        });

        scrollView = (NestedScrollView) view.findViewById(R.id.workstationMainFragment_scroll);

        mRVFunctions = (RecyclerView) view.findViewById(R.id.workstationMainFragment_recyclerView);

        // Four tiles per row. The grid sits inside a NestedScrollView, so nested scrolling is
        // turned off and the outer view scrolls the whole page. The grid is also not focusable, so
        // filling it does not pull the page down to it.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRVFunctions.setLayoutManager(layoutManager);
        mRVFunctions.setNestedScrollingEnabled(false);
        mRVFunctions.setFocusable(false);

        mRollViewPager = (RollViewpager) view.findViewById(R.id.roll_viewpager);
        mDotsLayout = (LinearLayout) view.findViewById(R.id.workstationMainFragment_ll_indicator);

        // Opens FunctionSettingsActivity for result; only a RESULT_OK return triggers a grid
        // rebuild.
        view.findViewById(R.id.workstationMainFragment_rl_setting).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), FunctionSettingsActivity.class);
            startActivityForResult(intent, REQUEST_CHANGE_FUNCTION_SETTING);
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls need the views found in onCreateView. updateWorkStation fills the grid at
        // once from cached user info, while getBannerData waits for the server before touching the
        // pager.
        updateWorkStation();
        getBannerData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the badge reflects tasks handled in other
        // screens.
        loadTaskToDoCount();
    }

    /**
     * Feeds the banner pager remote image URLs, or one local placeholder resource when the list is
     * empty, so the pager always has at least one page. The items are plain Objects: an Integer
     * resource id or String URLs.
     */
    private void setViewPager(ArrayList<BannerItemBean> bannerItemBeans) {
        ArrayList<Object> objects = new ArrayList<>();
        if (bannerItemBeans.size() == 0) {
            objects.add(R.mipmap.bg_pic_placeholder2);
        } else {
            for (int i = 0; i < bannerItemBeans.size(); i++) {
                objects.add(NetworkConfig.BASE_FILE_URL + bannerItemBeans.get(i).getPhotoNo());
            }
        }

        // Margin and offscreen limit are set before setConfig hands the items and the dot
        // indicator container to the pager. startRoll then starts automatic paging.
        mRollViewPager.setPageMargin(10);
        mRollViewPager.setOffscreenPageLimit(3);
        mRollViewPager.setConfig(objects, mDotsLayout, true);
        mRollViewPager.startRoll();
        // No click listener in the placeholder case, because a position there would not index a
        // real banner item.
        if (bannerItemBeans.size() > 0) {
            mRollViewPager.setOnItemClickListener(position -> {
                BannerItemBean bannerItemBean = bannerItemBeans.get(position);
                Log.e(TAG, "bannerItemBean.getAppOrSystem(): " + bannerItemBean.getAppOrSystem());
                Log.e(TAG, "bannerItemBean.getManageId(): " + bannerItemBean.getManageId());

                // appOrSystem picks the detail screen: "1" opens an app notice and "2" a system
                // notice, both keyed by manageId. Any other value, or an empty manageId, leaves
                // the tap with no effect.
                if ("1".equals(bannerItemBean.getAppOrSystem())) {
                    if (!TextUtils.isEmpty(bannerItemBean.getManageId())) {
                        Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                        intent.putExtra("noticeId", bannerItemBean.getManageId());
                        startActivity(intent);
                    }
                } else if ("2".equals(bannerItemBean.getAppOrSystem())) {
                    if (!TextUtils.isEmpty(bannerItemBean.getManageId())) {
                        Intent intent = new Intent(getContext(), SystemNoticeDetailActivity.class);
                        intent.putExtra("noticeId", bannerItemBean.getManageId());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fire-and-forget usage record. It posts the function id to the statistics endpoint and does
     * nothing in any callback, so the caller opens the function without waiting for it.
     */
    private void onFuncRequest(String functionId) {
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("id", functionId);
        parameter.setData(data);

        NetworkUtil.getInstance().post("mobile_funcUseStatistics.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String errorNo, String strMsg, String serverTime) {

            }
        });
    }

    /**
     * 通过包名启动第三方应用
     */
    private void startAppByPackageName(Context context, String packageName, String activityName, String appName, String downloadUrl) {
        PackageInfo pi;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; that
            // is how a missing app reaches the catch block below.
            pi = context.getPackageManager().getPackageInfo(packageName, 0);

            // Finds the package's launcher activity by querying ACTION_MAIN with
            // CATEGORY_LAUNCHER, limited to that package. The first match is then launched by
            // explicit component name.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, className);

                intent.setComponent(cn);
                // FLAG_ACTIVITY_NEW_TASK lets the start work from whatever Context was passed in,
                // not only an Activity, and runs the other app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            } else {
                showDownloadDialog(context, appName, downloadUrl);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The download dialog appears only when a download URL is given. The built-in tiles
            // pass an empty URL, so for them a missing app ends here with just the printed stack
            // trace.
            if (!TextUtils.isEmpty(downloadUrl))
                showDownloadDialog(context, appName, downloadUrl);
        }
    }

    /**
     * Builds a new dialog on each call and overwrites updateDialog and the progress view fields,
     * so later progress updates go to the newest dialog. The progress bar and percent text start
     * hidden, at 0 out of 100.
     */
    public void showDownloadDialog(final Context context, final String appName, final String downloadUrl) {
        updateDialog = new Dialog(context);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.n_dialog_version_update);

        TextView title = (TextView) updateDialog.findViewById(R.id.dialogVersionUpdate_tv_title);
        mTVMsg = (TextView) updateDialog.findViewById(R.id.dialogVersionUpdate_tv_msg);
        final Button cancel = (Button) updateDialog.findViewById(R.id.dialogVersionUpdate_btn_left);
        final Button update = (Button) updateDialog.findViewById(R.id.dialogVersionUpdate_btn_right);
        title.setText("应用下载");

        mPB_Progress = (ProgressBar) updateDialog.findViewById(R.id.dialogVersionUpdate_pb_progress);
        mPB_Progress.setMax(100);
        mPB_Progress.setVisibility(View.GONE);
        mPB_Progress.setProgress(0);

        mTV_Progress = (TextView) updateDialog.findViewById(R.id.dialogVersionUpdate_tv_progress);
        mTV_Progress.setText("0%");
        mTV_Progress.setVisibility(View.GONE);

        update.setText("下    载");
        cancel.setText("取    消");
        mTVMsg.setText("您尚未安装: " + appName + "\n\n是否立即下载?");

        // Starting the download puts the dialog into progress mode. It shows the bar and
        // percentage, hides the download button so it cannot be pressed again, and relabels cancel
        // as hiding the progress.
        update.setOnClickListener(v -> {
            mPB_Progress.setVisibility(View.VISIBLE);
            mTV_Progress.setVisibility(View.VISIBLE);
            update.setVisibility(View.GONE);
            cancel.setText("隐藏更新进度");
            mTVMsg.setText("开始下载...");

            // Without external storage the dialog closes with a toast and no download starts.
            if (FileUtil.isExternalStorageExit()) {
                downLoadApk(context, downloadUrl);
            } else {
                updateDialog.dismiss();
                showShortToast("未检测到SD卡,下载更新");
            }
        });
        // Dismissing only hides the dialog. The download callbacks check isShowing before
        // dismissing, and still open the installer on success.
        cancel.setOnClickListener(v -> {
            updateDialog.dismiss();
        });

        updateDialog.setCanceledOnTouchOutside(false);
        // Outside touches are disabled and the key listener returns true for the back key,
        // consuming it. So the dialog closes only through its buttons or the download callbacks.
        updateDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> i == KeyEvent.KEYCODE_BACK);
        updateDialog.show();
    }

    /**
     * Saves into the app's base external directory, creating it when absent. The file name is the
     * text after the URL's last slash: for ".../pkg/app.apk" it is "app.apk", and a URL with no
     * slash keeps its whole text.
     */
    public void downLoadApk(final Context context, String url) {
        File appDir = FileUtil.getBaseExternalDir(context);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        final File tempFile = new File(appDir, fileName);
        // An existing file with that name is deleted and recreated empty before the download. If
        // recreating it throws, the method returns without downloading and the dialog stays in its
        // progress state.
        if (tempFile.exists()) {
            tempFile.delete();
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        FileLoader.downloadFile(url, tempFile, fileName, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                // Opens the saved file with the package-archive MIME type so the system installer
                // handles it. NEW_TASK is added because context may not be an Activity.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }

            @Override
            public void onFail(String errorNo, String strMsg, String serverTime) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(String fileId, String progressInfo) {
                super.onProgress(fileId, progressInfo);
                // progressInfo is split on "&". The third field is parsed as the percentage for
                // the bar (max 100) and its label. The first two are parsed as byte counts and
                // shown as a pair. For "1572864&5242880&30" the bar shows 30, the label "30%" and
                // the message 1.50MB/5.00MB.
                String[] strings = progressInfo.split("&");
                if (mPB_Progress != null) {
                    mPB_Progress.setProgress(Integer.parseInt(strings[2]));
                }
                if (mTV_Progress != null) {
                    mTV_Progress.setText(Integer.parseInt(strings[2]) + "%");
                }
                if (mTVMsg != null) {
                    mTVMsg.setText("正在下载...(" + byteToM(Integer.parseInt(strings[0])) + "/" + byteToM(Integer.parseInt(strings[1])) + ")");
                }
            }
        });
    }

    /**
     * Converts a byte count to megabytes with two decimals by dividing by 1024 twice. 1572864
     * gives 1.5, formatted as "1.50MB"; 0 gives "0.00MB".
     */
    public String byteToM(int chang) {
        DecimalFormat format = new DecimalFormat("0.00");
        float temp = chang / 1024f / 1024f;
        return format.format(temp) + "MB";
    }

    /**
     * Asks the server for the user's travel state, sending an empty data map. A non-cancelable
     * progress dialog covers the screen until either callback dismisses it.
     */
    public void getTravelStatus() {
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        parameter.setData(data);

        NetworkUtil.getInstance().post("mobileTravel_checkUser.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("获取差旅状态...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject js = new JSONObject(result);
                    String id;
                    // A missing or JSON-null id becomes an empty string. That case shows the
                    // data-error toast, the same as a JSON parse failure, instead of opening the
                    // trip screen.
                    if (js.isNull("id")) {
                        id = "";
                    } else {
                        id = js.getString("id");
                    }
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(getActivity(), TravelNowStartingActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else {
                        showShortToast("数据有误");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("数据有误");
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String serverTime) {
                dismissProgressDialog();
                // Error code "1" opens the trip registration form. "1000" shows the login-conflict
                // dialog with the server message, and any other code just toasts the message.
                if ("1".equals(errorNo)) {
                    Intent intent = new Intent(getActivity(), TripRegisterAddActivity.class);
                    startActivity(intent);
                } else if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }

            }
        });
    }

    /**
     * Looks up the user's current visit state and routes to a screen. The result is parsed with
     * Gson and passed whole as an extra, together with its customer id and name.
     */
    public void getVisitStatus() {
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        parameter.setData(data);

        NetworkUtil.getInstance().post("record_queryRecordType.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("获取拜访状态...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                VisitInfo visitInfo = gson.fromJson(result, VisitInfo.class);
                // Visit types "0" and "2" both open the visit screen for the returned customer.
                // Any other type, or a body Gson parses to null such as an empty string, opens the
                // customer list with flag 1.
                if (null != visitInfo && "0".equals(visitInfo.getVisitType())) {
                    Intent intent = new Intent(getActivity(), CustomerVisitActivity.class);
                    intent.putExtra("cusId", visitInfo.getCusId());
                    intent.putExtra("cusName", visitInfo.getCusName());
                    intent.putExtra("visitInfo", visitInfo);
                    startActivity(intent);
                } else if (null != visitInfo && "2".equals(visitInfo.getVisitType())) {
                    Intent intent = new Intent(getActivity(), CustomerVisitActivity.class);
                    intent.putExtra("cusId", visitInfo.getCusId());
                    intent.putExtra("cusName", visitInfo.getCusName());
                    intent.putExtra("visitInfo", visitInfo);
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(getActivity(), CustomerListActivity.class);
                    intent1.putExtra("flag", 1);
                    startActivity(intent1);
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String serverTime) {
                dismissProgressDialog();
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }

            }
        });
    }

    /**
     * 获取滚动图片地址
     */
    private void getBannerData() {
        // Posts the login name and expects a BannerBean. A null item list leaves the banner
        // unconfigured, while an empty list shows the placeholder through setViewPager.
        Parameter parameter = new Parameter(getContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(data);

        NetworkUtil.getInstance().post("mobileAppScroll_queryList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().create();
                BannerBean bannerBean = gson.fromJson(result, BannerBean.class);
                if (null != bannerBean && null != bannerBean.getItem()) {
                    setViewPager(bannerBean.getItem());
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String serverTime) {
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }

    /**
     * Rebuilds the tile list from cached user info. Server-granted functions arrive as three
     * parallel lists (marks, names, ids). All three must be non-null and equal in size, or the
     * method returns and the previous grid stays.
     */
    private void updateWorkStation() {

        if (customFunctionMarkList == null) {
            customFunctionMarkList = new ArrayList<>();
        }

        List<String> functionMarkList = MapApplication.getInstance().getUserInfo().getFunctionList();
        List<String> functionNameList = MapApplication.getInstance().getUserInfo().getFunctionNameList();
        List<String> functionIdList = MapApplication.getInstance().getUserInfo().getFunctionIdList();
        SelfFunctionList selfFunctions = MapApplication.getInstance().getUserInfo().getSelfFunctionList();

        List<Function> allFunctionList = new ArrayList<>();

        if (null == functionIdList || null == functionNameList || null == functionMarkList
                || functionIdList.size() != functionNameList.size() || functionMarkList.size() != functionNameList.size()) {
            return;
        }
        // Cleared only after the size check passes, so a failed check keeps the current tiles.
        functionList.clear();
        // Index i in each parallel list belongs to the same function. Marks [a, b], names [A, B]
        // and ids [1, 2] give Function(id 1, name A, mark a) and Function(id 2, name B, mark b).
        for (int i = 0; i < functionMarkList.size(); i++) {
            Function function = new Function();
            function.setId(functionIdList.get(i));
            function.setName(functionNameList.get(i));
            function.setMark(functionMarkList.get(i));

            allFunctionList.add(function);
        }
        // User-defined apps are added after the granted functions, each using its id as both id
        // and mark. In the adapter they fall to the default case unless an id matches a built-in
        // mark.
        if (selfFunctions != null && selfFunctions.getSelfTels() != null && selfFunctions.getSelfTels().size() > 0) {
            List<SelfFunction> selfTels = selfFunctions.getSelfTels();
            for (int i = 0; i < selfTels.size(); i++) {
                Function function = new Function();
                function.setId(selfTels.get(i).getId());
                function.setMark(selfTels.get(i).getId());
                function.setName(selfTels.get(i).getAppName());
                function.setAppType(selfTels.get(i).getAppType());
                function.setAppAddress(selfTels.get(i).getAppAddress());
                function.setAppIcon(selfTels.get(i).getAppIcon());
                function.setComUrl(selfTels.get(i).getComUrl());
                function.setActivityName(selfTels.get(i).getActivityName());

                allFunctionList.add(function);
            }
        }

        // The selection is stored per login name. Both values are reloaded on every rebuild, so
        // changes saved by the settings screen take effect here.
        customFunctionMarkList = LoginSettings.getCustomFunctionMarkList(MapApplication.getInstance().getUserInfo().getLoginName());
        selfFunctionsList = LoginSettings.getSelfFunctions(MapApplication.getInstance().getUserInfo().getLoginName());
        // First use: with no saved marks and no saved app entries, the full granted mark list is
        // saved as the selection, plus the server's app entries when there are any. Both are read
        // back from storage so the in-memory copies match what was stored.
        if ((customFunctionMarkList == null || customFunctionMarkList.size() == 0) && selfFunctionsList == null) {
            LoginSettings.setCustomFunctionMarkList(MapApplication.getInstance().getUserInfo().getLoginName(), functionMarkList);
            customFunctionMarkList = LoginSettings.getCustomFunctionMarkList(MapApplication.getInstance().getUserInfo().getLoginName());
            if (selfFunctions != null && selfFunctions.getSelfTels() != null && selfFunctions.getSelfTels().size() > 0) {
                LoginSettings.setSelfFunctions(MapApplication.getInstance().getUserInfo().getLoginName(), selfFunctions);
                selfFunctionsList = LoginSettings.getSelfFunctions(MapApplication.getInstance().getUserInfo().getLoginName());
            }
        }

        // Tiles keep server order, not selection order. A tile is added when its mark is in the
        // saved marks, and again for each saved app entry whose non-empty id equals that mark.
        for (int i = 0; i < allFunctionList.size(); i++) {
            if (customFunctionMarkList.contains(allFunctionList.get(i).getMark())) {
                functionList.add(allFunctionList.get(i));
            }
            if (selfFunctionsList != null && selfFunctionsList.getSelfTels() != null && selfFunctionsList.getSelfTels().size() > 0) {
                for (SelfFunction selfFunction : selfFunctionsList.getSelfTels()) {
                    if (!TextUtils.isEmpty(selfFunction.getId()) && selfFunction.getId().equals(allFunctionList.get(i).getMark())) {
                        functionList.add(allFunctionList.get(i));
                    }
                }
            }
        }

        // A new adapter is set on every rebuild instead of notifying the old one; it shares
        // functionList.
        mAdapter = new WorkStationAdapter(getContext(), functionList);
        mRVFunctions.setAdapter(mAdapter);

        scrollView.fullScroll(NestedScrollView.FOCUS_UP);     //滚动到顶部
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings changes rebuild the grid only on RESULT_OK. A return from the profile screen
        // rebuilds whatever the result, after reloading the avatar from the current head URL.
        if (requestCode == REQUEST_CHANGE_FUNCTION_SETTING && resultCode == Activity.RESULT_OK) {
            updateWorkStation();
        } else if (requestCode == REQUEST_GOTO_SETTING) {
            Glide.with(this)
                    .load(NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_avatar_boy2)
                    .error(R.mipmap.ic_avatar_boy2)
                    .into(new BitmapImageViewTarget(avatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            // As in onCreateView, view here is the target's avatar ImageView, and
                            // the bitmap is made circular.
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            updateWorkStation();
        }
    }

    /**
     * Fetches the to-do total for this login and stores it in number. The grid is redrawn only
     * when the value is not "0" and an adapter exists.
     */
    public void loadTaskToDoCount() {
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(data);

        NetworkUtil.getInstance().post("taskAssign_getAssignCount.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jb = new JSONObject(result);

                    if (jb.isNull("totalNum")) {
                        number = "0";
                    } else {
                        number = jb.getString("totalNum");
                    }
                    if (!"0".equals(number) && mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String serverTime) {
                // Only the login-conflict code is acted on. Other failures leave number unchanged
                // and show no toast.
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                }
            }
        });
    }

    /**
     * Binds Function entries to grid tiles. A built-in mark chooses a local icon and click action;
     * any other mark is treated as a user-defined app with a remote icon and a type-based action.
     */
    private class WorkStationAdapter extends RecyclerView.Adapter<WorkStationAdapter.MyViewHolder> {

        private Context context;
        private List<Function> functions;

        public WorkStationAdapter(Context context, List<Function> functions) {
            this.context = context;
            this.functions = functions;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Values are copied into locals so each click lambda uses the function bound at this
            // moment. url and downloadUrl both hold the app address.
            String id = functions.get(position).getId();
            String mark = functions.get(position).getMark();
            String name = functions.get(position).getName();
            String type = functions.get(position).getAppType();
            String url = functions.get(position).getAppAddress();
            String pkgName = functions.get(position).getComUrl();
            String downloadUrl = functions.get(position).getAppAddress();
            String activityName = functions.get(position).getActivityName();
            holder.title.setText(name);
            // The select flag and badge are hidden on every bind because holders are reused; only
            // the taskAssign case shows the badge again.
            holder.selectFlag.setVisibility(View.GONE);
            holder.number.setVisibility(View.GONE);
            holder.icon.setBackground(getResources().getDrawable(itemColorArray[position % itemColorArray.length]));
            // Every case sets a new click listener, which matters for recycled holders. Most
            // built-in marks post a usage record through onFuncRequest before opening, and many
            // pass the function name as activityTitle, falling back to a fixed title when the name
            // is empty.
            switch (mark) {
                case "workAttendance":  //考勤打卡功能
                    holder.icon.setImageResource(R.mipmap.ic_function_shangxiabankaoqin);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), NewAttendanceMainActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "考勤打卡" : name);
                        startActivity(intent);
                    });
                    break;
                case "photoUpload": //拍照上传
                    holder.icon.setImageResource(R.mipmap.ic_function_paizhaoshangchuan);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), PhotosAddActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "拍照上传" : name);
                        startActivity(intent);
                    });
                    break;
                case "customerInfo":    //客户信息
                    holder.icon.setImageResource(R.mipmap.ic_function_kehuxinxi);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), CusListActivity.class);
                        startActivity(intent);
                    });
                    break;
                case "customerVisit":  //拜访记录
                    holder.icon.setImageResource(R.mipmap.ic_function_kehuxinxi);
                    holder.main.setOnClickListener(v -> {
                        // The visit screen depends on the server's state, so the click hands over
                        // to getVisitStatus to choose it.
                        onFuncRequest(id);
                        getVisitStatus();
                    });
                    break;
                case "businessTrip":    //出差申请
                    holder.icon.setImageResource(R.mipmap.ic_function_chuchaishenqing);
                    // The listener is an empty action. It replaces any listener left on a recycled
                    // tile, so tapping this tile does nothing.
                    holder.main.setOnClickListener(v -> {
                    });
                    break;
                case "taskAssigning":   //任务交办
                    holder.icon.setImageResource(R.mipmap.ic_function_renwujiaoban);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), TaskAssignAddActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "任务交办" : name);
                        startActivity(intent);
                    });
                    break;
                case "customDefined":   //数据提报
                    holder.icon.setImageResource(R.mipmap.ic_function_shujutibao);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), DataReportListActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "数据提报" : name);
                        startActivity(intent);
                    });
                    break;
                case "businessManager": //商机上报
                    holder.icon.setImageResource(R.mipmap.ic_function_shangjishangbao);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), BusinessOpportunityListActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "商机上报" : name);
                        startActivity(intent);
                    });
                    break;
                case "travelRegister":  //差旅出行
                    holder.icon.setImageResource(R.mipmap.ic_function_chuchaishenqing);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        // The travel screen depends on the server's state, so the click hands over
                        // to getTravelStatus to choose it.
                        getTravelStatus();
                    });
                    break;
                case "taskAssign":  //待办任务
                    holder.icon.setImageResource(R.mipmap.ic_function_daibanrenwu);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), TaskToDoListActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "待办任务" : name);
                        startActivity(intent);
                    });
                    // The badge shows whenever number is non-empty, "0" included. Before the first
                    // count response number is null and the badge stays hidden.
                    holder.number.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
                    holder.number.setText(number);
                    break;
                case "videoUpload": //视频通话
                    holder.icon.setImageResource(R.mipmap.ic_function_shipintonghua);
                    // This case opens the video list without posting a usage record; an empty name
                    // gives an empty title.
                    holder.main.setOnClickListener(v -> {
                        Intent intent = new Intent(getActivity(), VideoListActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "" : name);
                        startActivity(intent);
                    });
                    break;
                case "problemUpload":   //问题上报
                    holder.icon.setImageResource(R.mipmap.ic_function_wentishangbao);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);

                        Intent intent = new Intent(getActivity(), ProblemAddActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "问题上报" : name);
                        startActivity(intent);
                    });
                    break;
                case "knowledge":   //企业知识库
                    holder.icon.setImageResource(R.mipmap.ic_function_zhishiku);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);

                        Intent intent = new Intent(getActivity(), KnowledgeListViewActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "企业知识库" : name);
                        startActivity(intent);
                    });
                    break;
                case "yixin":   //易信
                    holder.icon.setImageResource(R.mipmap.ic_function_yixin);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        // The SDK's install check runs first. When it reports the app installed,
                        // the app is launched by package with no download URL, so a failed lookup
                        // shows no dialog.
                        if (YXAPIFactory.getInstance().isYXAppInstalled()) {
                            startAppByPackageName(getActivity(), "im.yixin", "", "易信", "");
                        } else {
                            showShortToast("设备未安装易信,请先安装之后再打开");
                        }
                    });
                    break;
                case "office":  //协同通信
                    holder.icon.setImageResource(R.mipmap.ic_function_xietongtongxin);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        // No download URL is passed, so if the package is missing only the stack
                        // trace is printed.
                        startAppByPackageName(getActivity(), "cn.ecp189", "", "协同通信", "");
                    });
                    break;
                case "dailyApply":  //日常申请
                    holder.icon.setImageResource(R.mipmap.ic_function_richangshenqing);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), ApplyActivity.class);
                        startActivity(intent);
                    });
                    break;
                case "inspectionShop":  //巡店
                    holder.icon.setImageResource(R.mipmap.ic_function_xundian);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), PatrolShopMainlListActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "巡店" : name);
                        startActivity(intent);
                    });
                    break;
                case "kccx": //库存查询
                    holder.icon.setImageResource(R.mipmap.ic_function_kucunchaxun);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), GoodSelectActivity.class);
                        // Opens the goods selection screen in stock-check mode, set through the
                        // operateType extra.
                        intent.putExtra("operateType", AppConstants.SHOP_PATROL_OPERATE_TYPE_CHECK_STOCK);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "库存查询" : name);
                        startActivity(intent);
                    });
                    break;
                case "realtimeLocate":  //实时位置
                    holder.icon.setImageResource(R.mipmap.ic_function_shishidingwei);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), RealtimeLocateActivity.class);
                        intent.putExtra("activityTitle", TextUtils.isEmpty(name) ? "实时位置" : name);
                        startActivity(intent);
                    });
                    break;
                case "patrolManage":    //人员巡更
                    holder.icon.setImageResource(R.mipmap.ic_function_xungengguanli);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), PatrolPlanListActivity.class);
                        startActivity(intent);
                    });
                    break;
                case "historyTrace":    //历史轨迹
                    holder.icon.setImageResource(R.mipmap.ic_function_lishiguiji);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), TrackMapActivity.class);
                        startActivity(intent);
                    });
                    break;
                case "attendMonth": //考勤月报
                    holder.icon.setImageResource(R.mipmap.ic_function_kaoqinyuebao);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), NewAttendanceAdminActivity.class);
                        startActivity(intent);
                    });
                    break;
                case "market":  //市场活动
                    holder.icon.setImageResource(R.mipmap.ic_function_shichanghuodong);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), MarketListActivity.class);
                        startActivity(intent);
                    });
                    break;
                case "contacts":    //客户联系人
                    holder.icon.setImageResource(R.mipmap.ic_function_kehulianxiren);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), ContactsListActivity.class);
                        startActivity(intent);
                    });
                    break;
                case "patrolPoint": //巡检记录
                    holder.icon.setImageResource(R.mipmap.ic_function_xungengdian);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), PatrolPointMainActivity.class);
                        startActivity(intent);
                    });
                    break;
                case "alarm":   //越界告警
                    holder.icon.setImageResource(R.mipmap.ic_function_alarm);
                    holder.main.setOnClickListener(v -> {
                        onFuncRequest(id);
                        Intent intent = new Intent(getActivity(), BorderWarningActivity.class);
                        startActivity(intent);
                    });
                    break;


                default:
                    // The custom app icon loads from the file base URL plus appIcon and is drawn
                    // circular like the avatar. No placeholder or error image is set here.
                    Glide.with(getContext())
                            .load(NetworkConfig.BASE_FILE_URL + functions.get(position).getAppIcon())
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(holder.icon) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    view.setImageDrawable(circularBitmapDrawable);
                                }
                            });

                    holder.main.setOnClickListener(v -> {
                        // A null appType becomes "" and reaches the error toast. Type "2" opens
                        // the address as a web page in BTDZMainActivity. Type "1" needs both
                        // address and package name and launches the app, with the address as
                        // download URL if the package is missing.
                        switch (type == null ? "" : type) {
                            case "2":   //H5页面
                                if (!TextUtils.isEmpty(url)) {
                                    Intent intent = new Intent(getActivity(), BTDZMainActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);

                                } else {
                                    showShortToast("没有找到跳转链接");
                                }
                                break;
                            case "1":   //第三方应用
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pkgName)) {
                                    startAppByPackageName(getContext(), pkgName, activityName, name, downloadUrl);
                                } else {
                                    showShortToast("没有找到第三方应用");
                                }

                                break;
                            default:
                                showShortToast("功能类型数据异常");
                                break;
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared functionList, so the count follows the list as updateWorkStation
            // refills it.
            return functions.size();
        }

        /**
         * Caches each tile's child views once per inflated item_function layout, so binding does
         * no repeated lookups.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout main;
            private ImageView icon;
            private ImageView selectFlag;
            private AppCompatTextView title;
            private TextView number;

            public MyViewHolder(View itemView) {
                super(itemView);
                main = (RelativeLayout) itemView.findViewById(R.id.itemFunction_main);
                icon = (ImageView) itemView.findViewById(R.id.itemFunction_iv_logo);
                selectFlag = (ImageView) itemView.findViewById(R.id.itemFunction_iv_selectFlag);
                title = (AppCompatTextView) itemView.findViewById(R.id.itemFunction_tv_title);
                number = (TextView) itemView.findViewById(R.id.itemFunction_tv_number);
            }
        }
    }

}
