/*
 * Event that reports whether the network is connected, under a fixed event name.
 */
package analytics.core;

public class NetworkStateEvent extends Event {
    public boolean connected;

    public NetworkStateEvent() {
        super("com.flurry.android.sdk.NetworkStateEvent");
    }

}
