// Stands in for firebase-database's FirebaseDatabase: reads the realtime database over its REST form (GET <root><path>.json), polling about once a second.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The database at the FirebaseApp's database URL. Each listened path is fetched about once a
 * second on a background thread; its listeners get onDataChange on the main thread the first
 * time and whenever the JSON text changes, and onCancelled when the server refuses the read.
 */
public class FirebaseDatabase {
    private static final long POLL_INTERVAL_MS = 1000;
    private static final int TIMEOUT_MS = 10000;
    private static FirebaseDatabase instance;

    private static final class Registration {
        final String path;
        final String orderByChild;
        final ValueEventListener listener;
        volatile boolean active = true;
        String lastJson;

        Registration(String path, String orderByChild, ValueEventListener listener) {
            this.path = path;
            this.orderByChild = orderByChild;
            this.listener = listener;
        }
    }

    private final String rootUrl;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService poller;

    private FirebaseDatabase(String rootUrl) {
        this.rootUrl = rootUrl.endsWith("/") ? rootUrl : rootUrl + "/";
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String url = FirebaseApp.getInstance().getOptions().getDatabaseUrl();
            if (url == null) throw new IllegalStateException("FirebaseOptions has no database URL");
            instance = new FirebaseDatabase(url);
        }
        return instance;
    }

    /**
     * Only leading and trailing slashes are trimmed; the path is not checked for characters such
     * as '.', '#', '$', '[' or ']', for which Firebase's getReference throws.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, trimSlashes(path));
    }

    synchronized void listen(String path, String orderByChild, ValueEventListener listener) {
        registrations.add(new Registration(path, orderByChild, listener));
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "FirebaseDatabase");
                thread.setDaemon(true);
                return thread;
            });
            poller.scheduleWithFixedDelay(this::pollAll, 0, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    void stopListening(String path, ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    /**
     * Each registration gets its own request, even several on one path, and all run in turn on the
     * one daemon thread, so one slow server delays every listener.
     */
    private void pollAll() {
        for (Registration registration : registrations) {
            if (registration.active) poll(registration);
        }
    }

    private void poll(final Registration registration) {
        HttpURLConnection connection = null;
        try {
            // The request carries no auth token, so the server's rules always see an
            // unauthenticated reader, where the real client sends the signed-in user's token.
            connection = (HttpURLConnection) new URL(rootUrl + encodePath(registration.path) + ".json").openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                registration.active = false;
                registrations.remove(registration);
                final DatabaseError error = new DatabaseError("Permission denied: " + registration.path + " (HTTP " + code + ")");
                mainHandler.post(() -> registration.listener.onCancelled(error));
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) return;
            String json = read(connection.getInputStream());
            if (json.equals(registration.lastJson)) return;
            registration.lastJson = json;
            final JsonElement value = gson.fromJson(json, JsonElement.class);
            String path = registration.path;
            final DataSnapshot snapshot = new DataSnapshot(
                    path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), value, registration.orderByChild);
            mainHandler.post(() -> {
                if (registration.active) registration.listener.onDataChange(snapshot);
            });
        } catch (Exception e) {
            // Unreachable server or a bad body: the next poll tries again.
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    private static String encodePath(String path) throws IOException {
        StringBuilder encoded = new StringBuilder();
        for (String segment : path.split("/")) {
            if (encoded.length() > 0) encoded.append('/');
            encoded.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return encoded.toString();
    }

    private static String trimSlashes(String path) {
        String trimmed = path == null ? "" : path;
        while (trimmed.startsWith("/")) trimmed = trimmed.substring(1);
        while (trimmed.endsWith("/")) trimmed = trimmed.substring(0, trimmed.length() - 1);
        return trimmed;
    }
}
