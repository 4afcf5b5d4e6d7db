package com.zendetro.a.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetro.a.beans.common.LocBean;
import com.zendetro.a.beans.common.LocTimingDetailBean;
import com.zendetro.a.beans.common.UserInfo;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.receiver.LocTimingControlReceiver;
import com.zendetro.a.receiver.LocTimingLocReceiver;
import com.zendetro.a.receiver.LocTimingReportReceiver;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时定位服务。
 * <ul>
 * <li>登录时带 "fromLogin"（locScheduleId&amp;locScheduleUpdateDate，空串表示没有定位计划）：计划有变化时从服务器取下
 * 定位时段和节假日存入数据库，然后按最近的时段设闹钟；</li>
 * <li>controlFlag "start"（时段开始，带 locMin、reportMin）：每 locMin 分钟定位一次存入数据库，每 reportMin 分钟上报一次；</li>
 * <li>controlFlag "stop"（时段结束）：停止定位，上报剩余记录，设下一个时段的闹钟；</li>
 * <li>不带参数（被守护广播重启）：重新按数据库中的时段安排。</li>
 * </ul>
 * 时段的 weekday 为 1（周一）到 7（周日）。
 */
public class LocTimingService extends Service implements BDLocationListener {

    private static final String TAG = "LocTimingService-->>";
    public static final String ACTION_LOCATE = "bc_locTiming_action_locate";
    public static final String ACTION_REPORT = "bc_locTiming_action_report";

    private static final String PREFS = "loc_timing_schedule";
    private static final int RC_START = 3001;
    private static final int RC_STOP = 3002;
    private static final int RC_LOCATE = 3003;
    private static final int RC_REPORT = 3004;

    private LocationClient mLocationClient;
    private AlarmManager alarmManager;
    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LOCATE.equals(intent.getAction())) {
                locateOnce();
            } else if (ACTION_REPORT.equals(intent.getAction())) {
                report();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOCATE);
        filter.addAction(ACTION_REPORT);
        registerReceiver(alarmReceiver, filter);
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String controlFlag = intent == null ? null : intent.getStringExtra("controlFlag");
        if (intent != null && intent.hasExtra("fromLogin")) {
            onLogin(intent.getStringExtra("fromLogin"));
        } else if ("start".equals(controlFlag)) {
            startTiming(intent.getIntExtra("locMin", 1), intent.getIntExtra("reportMin", 5));
        } else if ("stop".equals(controlFlag)) {
            stopTiming();
            report();
            planNext();
        } else {
            planNext();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(alarmReceiver);
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private String currentUserId() {
        UserInfo userInfo = MapApplication.getInstance().getUserInfo();
        return userInfo == null ? null : userInfo.getUserId();
    }

    // ------------------------------------------------------------------ 计划

    private void onLogin(String schedule) {
        final String userId = currentUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (TextUtils.isEmpty(schedule)) {
            // 没有定位计划：清空并取消所有闹钟
            sp.edit().remove(userId).apply();
            DBManager.getInstance().openDB();
            DBManager.getInstance().clearLocTimingDetails(userId);
            DBManager.getInstance().closeDB();
            stopTiming();
            cancel(LocTimingControlReceiver.class, RC_START);
            cancel(LocTimingControlReceiver.class, RC_STOP);
            return;
        }
        DBManager.getInstance().openDB();
        boolean exist = DBManager.getInstance().isLocTimingDetailInfoExist(userId);
        DBManager.getInstance().closeDB();
        if (exist && schedule.equals(sp.getString(userId, ""))) {
            planNext();
        } else {
            loadSchedule(userId, schedule);
        }
    }

    /** 从服务器取定位时段和节假日 */
    private void loadSchedule(final String userId, final String schedule) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("scheduleId", schedule.split("&")[0]);
        parameter.setData(data);
        NetworkUtil.getInstance().post(NetworkConfig.ACTION_GET_LOC_TIMING_SETTINGS, parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseStr) {
                try {
                    JsonObject root = new JsonParser().parse(responseStr).getAsJsonObject();
                    Gson gson = new Gson();
                    JsonElement items = root.has("item") ? root.get("item") : root.get("list");
                    List<LocTimingDetailBean> details = new ArrayList<>();
                    if (items != null && items.isJsonArray()) {
                        details.addAll(Arrays.asList(gson.fromJson(items, LocTimingDetailBean[].class)));
                    }
                    List<String> holidays = new ArrayList<>();
                    JsonElement holidayItems = root.get("holidays");
                    if (holidayItems != null && holidayItems.isJsonArray()) {
                        for (JsonElement e : (JsonArray) holidayItems) {
                            holidays.add(e.getAsString());
                        }
                    }
                    DBManager.getInstance().openDB();
                    DBManager.getInstance().saveLocTimingDetailInfo(userId, details);
                    DBManager.getInstance().clearHolidays(userId);
                    for (String day : holidays) {
                        DBManager.getInstance().saveHoliday(day, userId);
                    }
                    DBManager.getInstance().closeDB();
                    getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(userId, schedule).apply();
                } catch (RuntimeException e) {
                    DebugUtil.LOG_E(TAG, "定位计划解析失败:" + e.getMessage());
                }
                planNext();
            }

            @Override
            public void onFail(String error, String msg, String responseStr) {
                DebugUtil.LOG_E(TAG, "获取定位计划失败:" + msg);
                planNext();
            }
        });
    }

    /** 周一为 1 … 周日为 7 */
    private static int weekDayOf(Calendar calendar) {
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /**
     * 找下一个（或正在进行的）定位时段：正在进行则立即开始，并在结束时间设 stop 闹钟；否则在开始时间设 start 闹钟。
     * 节假日跳过。
     */
    private void planNext() {
        String userId = currentUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar base = (Calendar) now.clone();
        DBManager.getInstance().openDB();
        try {
            for (int tries = 0; tries < 8; tries++) {
                int weekDay = weekDayOf(base);
                // base 当天尚未结束的时段或之后几天的时段；跳过节假日后 base 为次日零点
                LocTimingDetailBean detail = DBManager.getInstance().getNearestLocTimingDetail(userId, true, weekDay,
                        base.get(Calendar.HOUR_OF_DAY), tries == 0 ? base.get(Calendar.MINUTE) : -1);
                if (detail == null) {
                    List<LocTimingDetailBean> all = DBManager.getInstance().getLocTimingDetails(userId, weekDay);
                    if (all == null || all.isEmpty()) {
                        return;
                    }
                    detail = all.get(0);
                }
                int days = (detail.getWeekday() - weekDay + 7) % 7;
                if (days == 0 && !endOf(base, detail, 0).after(base)) {
                    days = 7;
                }
                Calendar start = startOf(base, detail, days);
                Calendar end = endOf(base, detail, days);
                if (DBManager.getInstance().isHoliday(userId, DateUtils.getDateStr(start)) == 1) {
                    // 节假日：从该日的次日零点起再找
                    base = (Calendar) start.clone();
                    base.add(Calendar.DATE, 1);
                    base.set(Calendar.HOUR_OF_DAY, 0);
                    base.set(Calendar.MINUTE, 0);
                    continue;
                }
                Intent stopIntent = new Intent(this, LocTimingControlReceiver.class).putExtra("controlFlag", "stop");
                setAlarm(end.getTimeInMillis(), stopIntent, RC_STOP);
                if (!start.after(now)) {
                    startTiming(detail.getLocMin(), detail.getReportMin());
                } else {
                    Intent startIntent = new Intent(this, LocTimingControlReceiver.class).putExtra("controlFlag", "start")
                            .putExtra("locMin", detail.getLocMin()).putExtra("reportMin", detail.getReportMin());
                    setAlarm(start.getTimeInMillis(), startIntent, RC_START);
                }
                DebugUtil.LOG_I(TAG, "下一个定位时段:" + DateUtils.getFullTimeStr(start) + " - " + DateUtils.getFullTimeStr(end));
                return;
            }
        } finally {
            DBManager.getInstance().closeDB();
        }
    }

    private static Calendar startOf(Calendar base, LocTimingDetailBean detail, int days) {
        Calendar c = (Calendar) base.clone();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, detail.getStartHour());
        c.set(Calendar.MINUTE, detail.getStartMin());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar endOf(Calendar base, LocTimingDetailBean detail, int days) {
        Calendar c = (Calendar) base.clone();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, detail.getEndHour());
        c.set(Calendar.MINUTE, detail.getEndMin());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // ------------------------------------------------------------------ 闹钟

    private PendingIntent pending(Intent intent, int requestCode) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(this, requestCode, intent, flags);
    }

    private void setAlarm(long triggerAt, Intent intent, int requestCode) {
        PendingIntent pi = pending(intent, requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        }
    }

    private void cancel(Class<?> receiver, int requestCode) {
        alarmManager.cancel(pending(new Intent(this, receiver), requestCode));
    }

    /** 开始本时段：立即定位一次，之后按间隔定位和上报 */
    private void startTiming(int locMin, int reportMin) {
        long locInterval = Math.max(1, locMin) * 60000L;
        long reportInterval = Math.max(1, reportMin) * 60000L;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + locInterval,
                locInterval, pending(new Intent(this, LocTimingLocReceiver.class), RC_LOCATE));
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + reportInterval,
                reportInterval, pending(new Intent(this, LocTimingReportReceiver.class), RC_REPORT));
        locateOnce();
    }

    private void stopTiming() {
        cancel(LocTimingLocReceiver.class, RC_LOCATE);
        cancel(LocTimingReportReceiver.class, RC_REPORT);
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    // ------------------------------------------------------------------ 定位与上报

    private void locateOnce() {
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        mLocationClient.stop();
        String userId = currentUserId();
        if (location == null || TextUtils.isEmpty(userId)) {
            return;
        }
        LocBean bean = new LocBean();
        bean.setLatitude(String.valueOf(location.getLatitude()));
        bean.setLongitude(String.valueOf(location.getLongitude()));
        bean.setAddress(location.getAddrStr());
        bean.setTime(TextUtils.isEmpty(location.getTime()) ? DateUtils.getNowTimeStr(DateUtils.FORMAT_FULL) : location.getTime());
        bean.setType(location.getLocType() == BDLocation.TypeGpsLocation ? "1" : "2");
        bean.setCoorType("bd09ll");
        bean.setLocCode(String.valueOf(location.getLocType()));
        bean.setBatteryLevel(String.valueOf(getBatteryLevel()));
        DBManager.getInstance().openDB();
        DBManager.getInstance().saveLocation(userId, bean);
        DBManager.getInstance().closeDB();
    }

    private int getBatteryLevel() {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** 上报数据库中的定位记录；失败时存回数据库等下次上报 */
    private void report() {
        final String userId = currentUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        DBManager.getInstance().openDB();
        final List<LocBean> locations = DBManager.getInstance().getAllLocations(userId);
        DBManager.getInstance().closeDB();
        if (locations.isEmpty()) {
            return;
        }
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("locList", locations);
        parameter.setData(data);
        NetworkUtil.getInstance().post(NetworkConfig.ACTION_UPLOAD_LOC_TIMING_DATA, parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseStr) {
                DebugUtil.LOG_I(TAG, "上报定位记录 " + locations.size() + " 条");
            }

            @Override
            public void onFail(String error, String msg, String responseStr) {
                DBManager.getInstance().openDB();
                DBManager.getInstance().saveLocations(userId, locations);
                DBManager.getInstance().closeDB();
            }
        });
    }
}
