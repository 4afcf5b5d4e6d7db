/*
 * Drives the screen for a business trip in progress, working through the activity passed to the
 * constructor. Construction wires one click listener onto two views and immediately queries the
 * server for the current trip. The query fills the place, start-time and duration views and stores
 * the trip id and its status, 1 or 2. That status decides what a tap on the end-travel view sends:
 * status 1 reports arrival and status 2 ends the trip with the report text. Both requests run as
 * AsyncTasks that show a progress dialog first and close it in onPostExecute, where code "0" means
 * success, "1000" goes to session-timeout handling and a null result shows a network toast. After
 * a trip ends successfully, a dialog offers to register a new trip or return to the main screen.
 */
package com.zendetro.wqzs.logic.travel;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.a.activitys.MainActivity;
import com.zendetro.a.activitys.tripRegister.TripRegisterAddActivity;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.travel.TravelListViewActivity;
import com.zendetro.wqzs.activity.travel.TravelNowStartingActivity;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 正在出差中逻辑类
 */
public class TravelNowStartingActivityLogic extends GeneralFragmentActivityLogic {
    
    /**
     * Set once in the constructor by casting the passed activity, so this logic only works with a
     * TravelNowStartingActivity; every view and location lookup goes through it.
     */
    private TravelNowStartingActivity travelNowStartingActivity;
    
    /** 行程状态：1-未到达目的地；2-已到达目的地 */
    private int tripStatus;
    /** 行程ID */
    private String id = "";

    public TravelNowStartingActivityLogic(GeneralFragmentActivity activity) {
        super(activity);
        travelNowStartingActivity = (TravelNowStartingActivity)activity;
        // Both views share one listener class, which branches on the clicked view's id.
        travelNowStartingActivity.getEndTravelTv().setOnClickListener(new nowStartingOnClickListener());   
        travelNowStartingActivity.getIvInfo().setOnClickListener(new nowStartingOnClickListener());
        // Until this query returns successfully, tripStatus stays 0 and id stays "", so a tap on
        // the end-travel view matches no case and sends nothing.
        startTask();
    }
    
    /**
     * 上传信息
     * @param recordStatus
     * @param travelReport
     * @param opType
     */
    public void startUpTask(String recordStatus,String travelReport,String opType){
        //获取请求map
        Map<String,Object> map = new HashMap<String, Object>();
        //读取用户名，用于请求头
        String cookies = PublicUtil.getInstance().readPreferences(travelNowStartingActivity, "用户名");
        //封装请求参数
        List<Map<String, Object>> mapList = new ArrayList<Map<String,Object>>();
        // Only reached from the click listener after it confirmed the current location is non-null
        // and has an address; the coordinates are sent as strings.
        String lng = String.valueOf(travelNowStartingActivity.getMyLocationView().getCurrentLocation().getLongitude());
        String lat = String.valueOf(travelNowStartingActivity.getMyLocationView().getCurrentLocation().getLatitude());
        String address = travelNowStartingActivity.getMyLocationView().getCurrentLocation().getAddress();
        // The trip id stored by the last successful StartTask result.
        map.put("recordId", id);
        map.put("recordStatus", recordStatus);
        map.put("latitude", lat);
        map.put("longitude", lng);
        map.put("address", address);
        map.put("travelReport", travelReport);
        map.put("opType", opType);
        // Order matters: index 0 is the body parameters and index 1 the header map; startupTask
        // reads them by these positions and also takes opType back out of index 0.
        mapList.add(map);
        mapList.add(HttpClient.getInstance().getHeadMap(cookies, travelNowStartingActivity));
        searchupTask(mapList);
    }
    
    /**
     * 提交数据
     * @param mapList
     */
    public void searchupTask(List<Map<String, Object>> mapList){
        //进度条加载
        ShowDialogUtil.showDialog(travelNowStartingActivity, "数据提交中....");
        // A new task object on every call, because an AsyncTask instance can be executed only
        // once.
        new startupTask().execute(mapList);
    }
    
    /**
     * 开始访问服务器
     */
    public void startTask() {
        //获取请求map
        Map<String,Object> map = new HashMap<String, Object>();
        //读取用户名，用于请求头
        String cookies = PublicUtil.getInstance().readPreferences(travelNowStartingActivity, "用户名");
        //封装请求参数
        List<Map<String, Object>> mapList = new ArrayList<Map<String,Object>>();
        // The body map stays empty, so the query is identified only by the header built from the
        // stored user name.
        mapList.add(map);
        mapList.add(HttpClient.getInstance().getHeadMap(cookies, travelNowStartingActivity));
        searchTask(mapList);
    }
    
    /**
     * 查询当前差旅信息
     */
    public void searchTask(List<Map<String, Object>> mapList) {
        //进度条加载
        ShowDialogUtil.showDialog(travelNowStartingActivity, "数据加载中....");
        // Shares the same progress dialog mechanism as searchupTask; StartTask's onPostExecute
        // closes it.
        new StartTask().execute(mapList);
    }
    
    /**
     * 信息上传
     */
    class startupTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
        /**
         * Filled in doInBackground so onPostExecute, which runs on the UI thread, knows which
         * operation the server confirmed.
         */
        String opType = "";
        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... list) {
            opType = (String)list[0].get(0).get("opType");
            String url = PublicUtil.getInstance().getNowUrl(travelNowStartingActivity, AllApplication.TRAVEL_END_URL);
            // Index 0 supplies the request parameters and index 1 the header map built in
            // startUpTask.
            return HttpClient.getInstance().getHttpClientBlackText(url, list[0].get(0), list[0].get(1));
        }
        
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            //关闭进度条
            ShowDialogUtil.closeDialog();
            if (result != null) {
                String code = (String)result.get("code");
                String message = (String)result.get("message");
                if ("0".equals(code)) {
                    // An arrival confirmation (opType "1") switches the button text and moves
                    // tripStatus to 2, so the next tap ends the trip; the end-trip confirmation
                    // (opType "2") opens the new-trip prompt instead.
                    if ("1".equals(opType)) {
                        travelNowStartingActivity.getEndTravelTv().setText("结束差旅");
                        tripStatus = 2;//已到达目的地
                    }else {
                        showChooseDialog();
                    }
                    //提示信息输出
                    ShowToast.showbuttonToastShort(travelNowStartingActivity, message);
                }else if ("1000".equals(code)) {
                    //session过期处理
                     SysApplication.getInstance().sessionTimeOut(travelNowStartingActivity, (String)result.get("message"));
                }
            }else {
                // A null result is treated as a network timeout; codes other than "0" and "1000"
                // only close the dialog.
                ShowToast.showbuttonToastShort(travelNowStartingActivity, "网络超时，请检测网络环境");
            }
            super.onPostExecute(result);
        }
    }
    
    /**
     * 搜索任务
     */
    class StartTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>>{
        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... mapList) {
            String url = PublicUtil.getInstance().getNowUrl(travelNowStartingActivity, AllApplication.TRAVEL_IS_URL);
            return HttpClient.getInstance().getHttpClientBlackText(url, mapList[0].get(0), mapList[0].get(1));
        }
        
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            //关闭进度条
            ShowDialogUtil.closeDialog();
            if (result != null) {
                String code = (String)result.get("code");
                if ("0".equals(code)) {
                    ShowToast.showbuttonToastShort(travelNowStartingActivity, (String)result.get("message"));
                    String startDate = (String)result.get("startDate");
                    String originCity = (String)result.get("originCity");
                    String destination = (String)result.get("destination");
                    String recordTimer = (String)result.get("recordTimer");
                    // For example, "1" makes the button read as arrival, and a tap then sends
                    // recordStatus "2" with opType "1".
                    tripStatus = Integer.parseInt((String)result.get("recordStatus"));
                    // Kept for startUpTask, which sends it as recordId.
                    id = (String)result.get("id");
                    //设置返回值
                    travelNowStartingActivity.getStartPlaceTv().setText(originCity);
                    travelNowStartingActivity.getEndPlaceTv().setText(destination);
                    travelNowStartingActivity.getStartTimeTv().setText(startDate);
                    travelNowStartingActivity.getContinueTimeTv().setText(recordTimer);
                    //按钮上的文字设置
                    switch (tripStatus) {
                    case 1:
                        travelNowStartingActivity.getEndTravelTv().setText("到达目的地");
                        break;
                    case 2:
                        travelNowStartingActivity.getEndTravelTv().setText("结束差旅");
                        break;
                    default:
                        break;
                    }
                }else if ("1000".equals(code)) {
                    //session过期处理
                   SysApplication.getInstance().sessionTimeOut(travelNowStartingActivity, (String)result.get("message"));
                }
            }else {
                ShowToast.showbuttonToastShort(travelNowStartingActivity, "网络超时，请检测网络环境");
            }
            super.onPostExecute(result);
        }
    }
    
    /**
     * 创建提示是否开始出差的Dialog
     */
     protected void showChooseDialog() {
         final Dialog dialog = new Dialog(travelNowStartingActivity);
         // Must come before setContentView, because window features have to be requested before
         // content is added.
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.n_dialog_choose);
         //控件展示
         TextView titleTv = (TextView) dialog.findViewById(R.id.dialogChoose_tv_title);
         TextView msgTv = (TextView) dialog.findViewById(R.id.dialogChoose_tv_msg);
         Button cancel = (Button) dialog.findViewById(R.id.dialogChoose_btn_cancel);
         Button confirm = (Button) dialog.findViewById(R.id.dialogChoose_btn_confirm);
         //控件内容重设置
         titleTv.setText("提示");
         msgTv.setText("是否开始新出差?");
         cancel.setText("否");
         confirm.setText("是");
         // "No" returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
         cancel.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 dialog.dismiss();
                 Intent intent = new Intent(travelNowStartingActivity, MainActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 travelNowStartingActivity.startActivity(intent);
                 travelNowStartingActivity.finish();
             }
         });
         // "Yes" opens trip registration and finishes this screen.
         confirm.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 //转到创建Activity
                 Intent intent = new Intent(travelNowStartingActivity, TripRegisterAddActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 travelNowStartingActivity.startActivity(intent);
                 dialog.dismiss();
                 travelNowStartingActivity.finish();
             }
            
         });
         // Touching outside closes the dialog without either action, which leaves this screen
         // open.
         dialog.setCanceledOnTouchOutside(true);
         dialog.show();
     }
     
     
    
    /**
     * 正在出差中界面点击监听
     *
     */
    class nowStartingOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Set to 1 only when a current location exists and has an address; both report actions
            // require it.
            int isHaveLocation = 0;
            if (travelNowStartingActivity.getMyLocationView().getCurrentLocation() != null){
                if (travelNowStartingActivity.getMyLocationView().getCurrentLocation().isHasAddress()) {
                    isHaveLocation = 1;
                }
            }
            switch (v.getId()) {
            case R.id.end_travel://结束出差并汇报
                switch (tripStatus) {
                case 1://上报已到达目的地
                    if (isHaveLocation == 1) {
                        // Arrival report: recordStatus "2", an empty report and opType "1".
                        startUpTask("2", "", "1");
                    } else {
                        ShowToast.showToastShort(travelNowStartingActivity, "请定位当前位置");
                    }
                    break;
                case 2://结束差旅并提交汇报
                    if (isHaveLocation == 1) {
                        String report = travelNowStartingActivity.getReportTv().getText().toString();
                        // Trip end: recordStatus "0", the report text and opType "2".
                        startUpTask("0", report, "2");
                    } else {
                        ShowToast.showToastShort(travelNowStartingActivity, "请定位当前位置");
                    }
                    break;
                default:
                    break;
                }
                break;
            case R.id.tv_info://转到列表查看历史行程
                // The history list opens on top of this screen without finishing it.
                Intent intent = new Intent(travelNowStartingActivity,TravelListViewActivity.class);
                travelNowStartingActivity.startActivity(intent);
                break;
            } 
        }
    }

}
