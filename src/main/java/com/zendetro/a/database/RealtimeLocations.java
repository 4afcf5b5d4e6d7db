/*
 * Caches each user's latest location in a private preferences file keyed by user ID, as one
 * "$"-separated string that saveLocation builds and getLocation parses back into a WQLocation.
 */
package com.zendetro.a.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zendetro.a.beans.common.WQLocation;

public class RealtimeLocations {
	private static final String REALTIME_LOCATIONS_PREFERENCES_NAME = "realtime_locations";
	
	private Context context;
	private SharedPreferences preferences;
	
	public RealtimeLocations(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(REALTIME_LOCATIONS_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public WQLocation getLocation(String userId) {
		if (TextUtils.isEmpty(userId)) return null;
		
		String cache = preferences.getString(userId, null);
		if (TextUtils.isEmpty(cache)) return null;
		
		try {
			// The $ is escaped because split takes a regular expression, where a bare $ matches
			// end of input.
			String[] texts = cache.split("\\$");
			
			// Three parts mean no address was saved, four mean one was; e.g. "t1$31.2$121.5" gives
			// time t1 and both coordinates. Any other count, such as an address containing "$",
			// returns null, as does a coordinate Double.parseDouble rejects.
			if (texts.length == 3) {
				WQLocation location = new WQLocation();
				location.setTime(texts[0]);
				location.setLatitude(Double.parseDouble(texts[1]));
				location.setLongitude(Double.parseDouble(texts[2]));
				return location;
			} else if (texts.length == 4) {
				WQLocation location = new WQLocation();
				location.setTime(texts[0]);
				location.setLatitude(Double.parseDouble(texts[1]));
				location.setLongitude(Double.parseDouble(texts[2]));
				location.setAddress(texts[3]);
				return location;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	public void saveLocation(String userId, WQLocation location) {
		if (TextUtils.isEmpty(userId) || location == null) return;
		
		String savedString;
		// An empty address is left out, so the string has three parts and reads back with no
		// address set.
		if (TextUtils.isEmpty(location.getAddress())) {
			savedString = location.getTime() + "$" + location.getLatitude() + "$" + location.getLongitude();
		} else {
			savedString = location.getTime() + "$" + location.getLatitude() + "$" + location.getLongitude() + "$" + location.getAddress();
		}
		
		Editor edit = preferences.edit();
		edit.putString(userId, savedString);
		edit.commit();
	}
	
	
}
