/*
 * A VPN service bound in-process; its binder hands back the service object itself, so bound
 * clients read its state directly.
 */
package app.obrevik.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

public class OpenVpnService extends VpnService {

    // 5 is connected; nothing here connects a tunnel
    private int connectionState;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every one returns this same service.
        return new LocalBinder();
    }

    public int getConnectionState() {
        return connectionState;
    }
}
