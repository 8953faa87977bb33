package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Stand-in for Google Play services' GcmReceiver, the receiver the manifest names for pushes
 * (com.google.android.c2dm.intent.RECEIVE). As the real one does, it forwards each message to the
 * app's own service that handles that action (the GcmListenerService subclass), with the
 * message's extras.
 */
public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GcmListenerService.ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Intent service = new Intent(GcmListenerService.ACTION_RECEIVE);
        service.setPackage(context.getPackageName());
        ResolveInfo resolveInfo = context.getPackageManager().resolveService(service, 0);
        if (resolveInfo == null || resolveInfo.serviceInfo == null) {
            return;
        }
        service.setClassName(context, resolveInfo.serviceInfo.name);
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
    }
}
