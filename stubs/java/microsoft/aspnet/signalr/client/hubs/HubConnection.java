// Stands in for the old ASP.NET SignalR Java client's HubConnection (signalr-client-sdk), speaking the long-polling protocol of the stand-in server.
package microsoft.aspnet.signalr.client.hubs;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;

/**
 * A connection to the SignalR server: connect, send, a long-poll loop and abort, all over
 * HttpURLConnection on background threads. Callbacks, hub handlers and futures run on the main
 * thread. A failed poll turns the state to Reconnecting until a poll succeeds again; after 30 s
 * without one, or when the server no longer knows the connection, the connection is closed.
 */
public class HubConnection {
    private static final Gson GSON = new Gson();
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 15000;
    private static final int POLL_READ_TIMEOUT_MS = 30000;
    private static final long SLOW_POLL_MS = 20000;
    private static final long DISCONNECT_TIMEOUT_MS = 30000;
    private static final long RETRY_DELAY_MS = 2000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SignalR");
        thread.setDaemon(true);
        return thread;
    });

    private static final class Response {
        final int code;
        final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private final String baseUrl;
    private final String queryString;
    private final Logger logger;
    private final Map<String, HubProxy> hubs = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger invocationId = new AtomicInteger();

    private ConnectionState state = ConnectionState.Disconnected;
    private String connectionId;

    private ErrorCallback onError;
    private Runnable onConnected;
    private Runnable onClosed;
    private Runnable onConnectionSlow;
    private Runnable onReconnected;
    private Runnable onReconnecting;
    private MessageReceivedHandler onReceived;
    private StateChangedCallback onStateChanged;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        String base = url;
        if (useDefaultUrl) base = (url.endsWith("/") ? url : url + "/") + "signalr";
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        this.baseUrl = base;
        this.queryString = queryString == null ? "" : queryString;
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        synchronized (this) {
            String key = hubName.toLowerCase(Locale.ROOT);
            HubProxy proxy = hubs.get(key);
            if (proxy == null) {
                proxy = new HubProxy(this, hubName);
                hubs.put(key, proxy);
            }
            return proxy;
        }
    }

    public synchronized String getConnectionId() {
        return connectionId;
    }

    public synchronized ConnectionState getState() {
        return state;
    }

    public void error(ErrorCallback callback) {
        onError = callback;
    }

    public void connected(Runnable callback) {
        onConnected = callback;
    }

    public void closed(Runnable callback) {
        onClosed = callback;
    }

    public void received(MessageReceivedHandler handler) {
        onReceived = handler;
    }

    public void connectionSlow(Runnable callback) {
        onConnectionSlow = callback;
    }

    public void reconnected(Runnable callback) {
        onReconnected = callback;
    }

    public void reconnecting(Runnable callback) {
        onReconnecting = callback;
    }

    public void stateChanged(StateChangedCallback callback) {
        onStateChanged = callback;
    }

    public SignalRFuture<Void> start() {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        if (!changeState(null, ConnectionState.Disconnected, ConnectionState.Connecting)) {
            future.setResult(null);
            return future;
        }
        EXECUTOR.execute(() -> connect(future));
        return future;
    }

    public void disconnect() {
        final String id;
        synchronized (this) {
            if (state == ConnectionState.Disconnected) return;
            id = connectionId;
            setState(ConnectionState.Disconnected);
            connectionId = null;
        }
        log("Disconnecting", LogLevel.Information);
        post(onClosed);
        if (id != null) EXECUTOR.execute(() -> abort(id));
    }

    SignalRFuture<Void> send(String hub, String method, Object[] args) {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        final String id;
        synchronized (this) {
            id = connectionId;
        }
        if (id == null) {
            future.triggerError(new IllegalStateException("SignalR connection is not active; cannot call " + method));
            return future;
        }
        JsonObject body = new JsonObject();
        body.addProperty("H", hub);
        body.addProperty("M", method);
        JsonArray values = new JsonArray();
        if (args != null) for (Object arg : args) values.add(GSON.toJsonTree(arg));
        body.add("A", values);
        body.addProperty("I", String.valueOf(invocationId.getAndIncrement()));
        final String json = body.toString();
        EXECUTOR.execute(() -> {
            try {
                Response response = request("POST", baseUrl + "/send?connectionId=" + encode(id), json, READ_TIMEOUT_MS);
                if (response.code != 200) throw new IOException("send " + method + ": HTTP " + response.code);
                JsonObject result = GSON.fromJson(response.body, JsonObject.class);
                JsonElement error = result == null ? null : result.get("E");
                if (error != null && !error.isJsonNull()) throw new Exception(error.getAsString());
                mainHandler.post(() -> future.setResult(null));
            } catch (Exception e) {
                log("Error calling " + method + ": " + e.getMessage(), LogLevel.Critical);
                mainHandler.post(() -> future.triggerError(e));
            }
        });
        return future;
    }

    private void connect(SignalRFuture<Void> future) {
        try {
            StringBuilder names = new StringBuilder();
            synchronized (this) {
                for (HubProxy proxy : hubs.values()) {
                    if (names.length() > 0) names.append(',');
                    names.append(proxy.getHubName());
                }
            }
            log("Connecting to " + baseUrl, LogLevel.Information);
            Response response = request("POST", baseUrl + "/connect?hub=" + encode(names.toString()) + queryString, "", READ_TIMEOUT_MS);
            if (response.code != 200) throw new IOException("connect: HTTP " + response.code);
            JsonObject result = GSON.fromJson(response.body, JsonObject.class);
            final String id = result.get("ConnectionId").getAsString();
            synchronized (this) {
                if (state != ConnectionState.Connecting) {
                    EXECUTOR.execute(() -> abort(id));
                    throw new IOException("The connection was stopped while connecting");
                }
                connectionId = id;
                setState(ConnectionState.Connected);
            }
            log("Connected: " + id, LogLevel.Information);
            post(onConnected);
            mainHandler.post(() -> future.setResult(null));
            poll(id);
        } catch (final Exception e) {
            log("Error connecting: " + e.getMessage(), LogLevel.Critical);
            mainHandler.post(() -> {
                future.triggerError(e);
                if (onError != null) onError.onError(e);
            });
            if (changeState(null, ConnectionState.Connecting, ConnectionState.Disconnected)) post(onClosed);
        }
    }

    private void poll(String id) {
        long lostSince = 0;
        while (isCurrent(id)) {
            long started = System.currentTimeMillis();
            try {
                Response response = request("GET", baseUrl + "/poll?connectionId=" + encode(id), null, POLL_READ_TIMEOUT_MS);
                if (response.code == 404) {
                    log("The server no longer knows connection " + id, LogLevel.Critical);
                    connectionLost(id);
                    return;
                }
                if (response.code != 200) throw new IOException("poll: HTTP " + response.code);
                if (System.currentTimeMillis() - started > SLOW_POLL_MS) post(onConnectionSlow);
                if (lostSince != 0) {
                    lostSince = 0;
                    if (changeState(id, ConnectionState.Reconnecting, ConnectionState.Connected)) post(onReconnected);
                }
                JsonObject result = GSON.fromJson(response.body, JsonObject.class);
                JsonArray messages = result == null ? null : result.getAsJsonArray("M");
                if (messages == null) continue;
                for (final JsonElement message : messages) mainHandler.post(() -> dispatch(id, message));
            } catch (final Exception e) {
                if (!isCurrent(id)) return;
                long now = System.currentTimeMillis();
                if (lostSince == 0) {
                    lostSince = now;
                    log("Poll failed: " + e.getMessage(), LogLevel.Critical);
                    mainHandler.post(() -> {
                        if (onError != null) onError.onError(e);
                    });
                    if (changeState(id, ConnectionState.Connected, ConnectionState.Reconnecting)) post(onReconnecting);
                } else if (now - lostSince > DISCONNECT_TIMEOUT_MS) {
                    connectionLost(id);
                    return;
                }
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    private void dispatch(String id, JsonElement message) {
        if (!isCurrent(id)) return;
        try {
            if (onReceived != null) onReceived.onMessageReceived(message);
            JsonObject call = message.getAsJsonObject();
            HubProxy proxy;
            synchronized (this) {
                proxy = hubs.get(call.get("H").getAsString().toLowerCase(Locale.ROOT));
            }
            if (proxy == null) return;
            JsonArray args = call.has("A") && call.get("A").isJsonArray() ? call.getAsJsonArray("A") : new JsonArray();
            proxy.dispatch(call.get("M").getAsString(), args);
        } catch (Exception e) {
            log("Error handling " + message + ": " + e, LogLevel.Critical);
            if (onError != null) onError.onError(e);
        }
    }

    private void connectionLost(String id) {
        synchronized (this) {
            if (!isCurrent(id)) return;
            setState(ConnectionState.Disconnected);
            connectionId = null;
        }
        post(onClosed);
    }

    private void abort(String id) {
        try {
            request("POST", baseUrl + "/abort?connectionId=" + encode(id), "", READ_TIMEOUT_MS);
        } catch (IOException e) {
            log("Abort failed: " + e.getMessage(), LogLevel.Information);
        }
    }

    private synchronized boolean isCurrent(String id) {
        return id.equals(connectionId) && state != ConnectionState.Disconnected;
    }

    /** Moves from the expected state to the next one, for the given connection id if not null. */
    private synchronized boolean changeState(String id, ConnectionState expected, ConnectionState next) {
        if (state != expected || (id != null && !id.equals(connectionId))) return false;
        setState(next);
        return true;
    }

    private void setState(final ConnectionState next) {
        final ConnectionState old = state;
        state = next;
        mainHandler.post(() -> {
            if (onStateChanged != null) onStateChanged.stateChanged(old, next);
        });
    }

    private void post(final Runnable callback) {
        if (callback != null) mainHandler.post(callback);
    }

    private void log(String message, LogLevel level) {
        if (logger != null) logger.log(message, level);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response request(String method, String url, String body, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", Platform.getUserAgent());
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) text.write(buffer, 0, n);
                }
            }
            return new Response(code, text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
