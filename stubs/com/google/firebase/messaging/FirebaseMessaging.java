// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging 22.0.0 is served,
// but it can't work offline under Robolectric: its component is found only through the registrar
// entries Gradle merges into the manifest, and even with them getToken and topic subscriptions need
// a real API key and Google's installation and FCM servers). It replaces the served class: the
// token is made on the device (an installation id and a random part) and kept in the app's
// preferences, as are the subscribed topics; topic names are checked as FCM checks them. Tasks
// complete on a background thread, as the SDK's do.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.datatransport.TransportFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Firebase-Messaging");
        thread.setDaemon(true);
        return thread;
    });
    private static FirebaseMessaging instance;

    private final FirebaseApp app;
    private final SharedPreferences store;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
        store = app.getApplicationContext().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    /** The instance of the default FirebaseApp, which must have been initialized. */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseMessaging(app);
        return instance;
    }

    /** Called by the served FirebaseMessagingService's delivery metrics: no transport here. */
    public static TransportFactory getTransportFactory() {
        return null;
    }

    public Task<String> getToken() {
        return Tasks.call(EXECUTOR, this::token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.call(EXECUTOR, () -> changeTopic(topic, true));
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.call(EXECUTOR, () -> changeTopic(topic, false));
    }

    /** The topics this installation is subscribed to. */
    public synchronized Set<String> getSubscribedTopics() {
        return new HashSet<>(store.getStringSet("topics", new HashSet<>()));
    }

    /** The kept token, or a new one registered for the project's sender id. */
    private synchronized String token() {
        String token = store.getString("token", null);
        if (token == null) {
            if (app.getOptions().getGcmSenderId() == null) {
                throw new IllegalStateException("No sender id: set gcm_defaultSenderId");
            }
            token = random(16) + ":" + random(105);
            store.edit().putString("token", token).commit();
        }
        return token;
    }

    private synchronized Void changeTopic(String topic, boolean subscribe) {
        if (topic != null && topic.startsWith("/topics/")) topic = topic.substring(8);
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}.");
        }
        token();
        Set<String> topics = getSubscribedTopics();
        if (subscribe) topics.add(topic);
        else topics.remove(topic);
        store.edit().putStringSet("topics", topics).commit();
        return null;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
