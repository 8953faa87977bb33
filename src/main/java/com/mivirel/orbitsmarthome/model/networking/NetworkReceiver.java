/*
 * Listens for a broadcast and checks the active network. When that network is connected, it asks
 * the shared Model to open its websocket, but only if a user is logged in and no socket is open
 * yet. A missing connectivity service or no active network ends the work without doing anything.
 */
package com.mivirel.orbitsmarthome.model.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivirel.orbitsmarthome.model.Model;

public class NetworkReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return;
        }
        if(activeNetwork.getState() == NetworkInfo.State.CONNECTED){
            connectSocket(context);
        }



    }

    private void connectSocket(Context _context){
        Model model = Model.getInstance();
        if(model.isUserLoggedIn(_context)){  //if user is logged in and websocket not connected
            if(!model.isWebSocketConnected()){
                // The callback is empty, so the outcome of the connect is not acted on here.
                Model.getInstance().connectWebSocket((s,b)->{},true);
            }
        }
    }
}
