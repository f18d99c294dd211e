/*
 * Binds the context to the local VPN service on construction and passes the service to onUpdate
 * once connected, with an optional wait dialog until then; the owner must call unbind() when done.
 */
package android_spt;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.obrevik.service.OpenVpnService;

public abstract class VpnServiceBinder implements ServiceConnection {

    /**
     * Null until the service connects, and null again after the connection is lost.
     */
    public OpenVpnService vpnService;
    private final Context context;
    private ProgressDialog dialog;

    public VpnServiceBinder(Context context, boolean showDialog) {
        this.context = context;
        if (showDialog) {
            dialog = ProgressDialog.show(context, null, "Please wait...");
        }
        // BIND_AUTO_CREATE starts the service if needed; the connection callbacks arrive later on
        // the main thread.
        context.bindService(new Intent(context, OpenVpnService.class), this, Context.BIND_AUTO_CREATE);
    }

    public abstract void onUpdate(OpenVpnService vpnService);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        vpnService = ((OpenVpnService.LocalBinder) service).getService();
        stopActiveDialog();
        onUpdate(vpnService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        vpnService = null;
    }

    public void stopActiveDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void unbind() {
        context.unbindService(this);
    }
}
