package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient (not served by any registry). It has no
 * positioning engine: every fix is built from ONE setting, the system property
 * {@code wqzs.location} = "lat,lng[,address]" (e.g. "39.9087,116.3975,北京市东城区"), read anew for
 * each fix. When it is unset or unparsable the fix is a failed one (locType 62, TypeCriteriaException).
 * start() and requestLocation() report to the registered listeners on the main thread; with a scan
 * span of 1000 ms or more the fix repeats at that interval while started, as the SDK does.
 */
public class LocationClient {
    private static final String LOCATION_PROPERTY = "wqzs.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastKnown;

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver(buildLocation());
            int span = option.getScanSpan();
            if (span >= 1000) handler.postDelayed(this, span);
        }
    };

    public LocationClient(Context context) {
        // The context is not needed: there is no positioning service to bind to.
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(periodic);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(periodic);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one more fix; 0 when it was queued, 1 when the client is not started (the SDK's codes). */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) deliver(buildLocation());
            }
        });
        return 0;
    }

    /** The last successful fix reported by this client, or null. */
    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    private void deliver(BDLocation location) {
        if (location.getLocType() == BDLocation.TypeNetWorkLocation) lastKnown = location;
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    /** Builds the fix from the {@code wqzs.location} setting. */
    static BDLocation buildLocation() {
        BDLocation loc = new BDLocation();
        loc.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",", 3);
            if (parts.length >= 2) {
                try {
                    double lat = Double.parseDouble(parts[0].trim());
                    double lng = Double.parseDouble(parts[1].trim());
                    if (lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180) {
                        loc.setLocType(BDLocation.TypeNetWorkLocation);
                        loc.setLatitude(lat);
                        loc.setLongitude(lng);
                        if (parts.length == 3 && !parts[2].trim().isEmpty()) {
                            String address = parts[2].trim();
                            loc.setAddrStr(address);
                            loc.setCity(cityOf(address));
                        }
                        return loc;
                    }
                } catch (NumberFormatException ignored) {
                    // falls through to the failed fix
                }
            }
        }
        loc.setLocType(BDLocation.TypeCriteriaException);
        return loc;
    }

    /** The city part of the given address text ("…省XX市…" gives "XX市"), or null if it names none. */
    private static String cityOf(String address) {
        String rest = address;
        int province = rest.indexOf('省');
        if (province < 0) province = rest.indexOf("自治区") >= 0 ? rest.indexOf("自治区") + 2 : -1;
        if (province >= 0) rest = rest.substring(province + 1);
        int city = rest.indexOf('市');
        return city > 0 ? rest.substring(0, city + 1) : null;
    }
}
