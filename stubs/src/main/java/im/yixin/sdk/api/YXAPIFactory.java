// Stand-in for Yixin SDK's im.yixin.sdk.api.YXAPIFactory: isYXAppInstalled asks the package manager for "im.yixin".
package im.yixin.sdk.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class YXAPIFactory {
    public static final String YIXIN_PACKAGE = "im.yixin";

    /** The app calls getInstance() without a Context, so the process's Application is looked up. */
    public static IYXAPI getInstance() {
        return () -> {
            Context context = currentApplication();
            if (context == null) return false;
            try {
                context.getPackageManager().getPackageInfo(YIXIN_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        };
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
