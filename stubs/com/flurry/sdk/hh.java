// Stand-in for com.flurry.sdk.hh, the analytics agent's network-state monitor (no served package
// has it under this name): b tells whether a network is connected; each change is sent to the agent
// as a NetworkStateEvent.
package com.flurry.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import analytics.core.AgentCore;
import analytics.core.NetworkStateEvent;

public class hh extends BroadcastReceiver {
    public static hh instance;
    public boolean b;

    public static synchronized hh a() {
        if (instance == null) {
            instance = new hh(AgentCore.instance.appContext);
        }
        return instance;
    }

    hh(Context context) {
        b = connected(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = connected(context);
        if (now != b) {
            b = now;
            NetworkStateEvent event = new NetworkStateEvent();
            event.connected = now;
            event.dispatch();
        }
    }

    static boolean connected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
