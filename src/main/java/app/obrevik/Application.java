/*
 * Keeps the running application object in a static field so static code can reach it, and supplies
 * the app version, a device id and a rooted check. UniqueDeviceId needs onCreate to have run
 * first, since it reads that field.
 */
package app.obrevik;

import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Application extends android.app.Application {

    public static boolean ho;
    public static boolean isConnected;

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    public static String UniqueDeviceId(String name) {
        String androidId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes gives a name-based UUID, so the same name on the same device always
        // gives the same id.
        return UUID.nameUUIDFromBytes((name + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // a su binary on the usual paths
    public boolean getRootedState() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
