// Stand-in for PictureSelector's com.luck.picture.lib.tools.SpUtils: strings in the app's SharedPreferences file "SpUtil".
package com.luck.picture.lib.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) { sp(context).edit().putString(key, value).apply(); }

    /** "" when the key was never saved. */
    public static String getString(Context context, String key) { return sp(context).getString(key, ""); }
}
