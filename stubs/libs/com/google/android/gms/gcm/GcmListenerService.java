package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' GcmListenerService (Google Cloud Messaging), which no
 * registry serves and whose push service is shut down. The app's listener service extends it;
 * a message reaches it as the host delivers one: a com.google.android.c2dm.intent.RECEIVE intent
 * (forwarded by {@link GcmReceiver}) whose extras are the message data and whose "from" extra is
 * the sender. The data is handed to {@link #onMessageReceived} and the service stops itself.
 */
public abstract class GcmListenerService extends Service {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_FROM = "from";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from != null ? from : "", data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called with the sender and the data of each message received.
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}
