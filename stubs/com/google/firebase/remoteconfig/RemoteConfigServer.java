// Stand-in for the Firebase Remote Config server (firebase-config is not served by the
// registry): the parameter values the server would hand out, set by a test or the start command.
// FirebaseRemoteConfig.fetchAndActivate() reads them. Empty by default (a server with no
// parameters); null means the server can't be reached, so a fetch fails.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigServer {
    private static Map<String, String> values = new HashMap<>();

    private RemoteConfigServer() {
    }

    public static synchronized void setServerValues(Map<String, String> serverValues) {
        values = serverValues == null ? null : new HashMap<>(serverValues);
    }

    static synchronized Map<String, String> getServerValues() {
        return values == null ? null : new HashMap<>(values);
    }
}
