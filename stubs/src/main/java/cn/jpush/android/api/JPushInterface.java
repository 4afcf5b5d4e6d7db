// Stand-in for JPush's cn.jpush.android.api.JPushInterface: keeps what it is given in this process and sends nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile Context appContext;
    private static volatile BasicPushNotificationBuilder defaultBuilder;
    private static volatile String alias;
    private static volatile Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) { debugMode = debug; }

    public static void init(Context context) { appContext = context.getApplicationContext(); }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) { defaultBuilder = builder; }

    /** As JPush: a null alias or null tags leave the kept value unchanged. The callback gets 0 (success). */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        if (appContext == null && context != null) appContext = context.getApplicationContext();
        if (newAlias != null) alias = newAlias;
        if (newTags != null) tags = Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        if (callback != null) callback.gotResult(0, newAlias, newTags);
    }

    // Readers of the kept state (not in the real SDK's app-facing use here; for checks).
    public static boolean isDebugMode() { return debugMode; }
    public static boolean isInited() { return appContext != null; }
    public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() { return defaultBuilder; }
    public static String getAlias() { return alias; }
    public static Set<String> getTags() { return tags; }
}
