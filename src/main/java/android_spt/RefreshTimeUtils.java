/*
 * Gives the moment exactly one day from now, in epoch milliseconds.
 */
package android_spt;

import java.util.concurrent.TimeUnit;

public class RefreshTimeUtils {

    public static long getNextRefreshTime() {
        return System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
    }
}
