// Stand-in for the analytics agent module com.flurry.sdk.i_2 (no served package has it under this
// name): started with the agent, it starts the network-state monitor (hh).
package com.flurry.sdk;

import android.content.Context;

import analytics.core.Lifecycle;

public class i_2 implements Lifecycle {
    @Override
    public void start(Context context) {
        hh.a();
    }
}
