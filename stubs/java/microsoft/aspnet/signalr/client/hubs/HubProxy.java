// Stands in for the old ASP.NET SignalR Java client's HubProxy (signalr-client-sdk).
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * One hub of a HubConnection: invokes the hub's methods and routes the hub's calls to the
 * handlers registered with on(...) and subscribe(...). Method names match case-insensitively.
 */
public class HubProxy {
    private static final Gson GSON = new Gson();

    private interface Handler {
        void run(JsonArray args) throws Exception;
    }

    private final HubConnection connection;
    private final String hubName;
    private final Map<String, List<Handler>> handlers = new ConcurrentHashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    String getHubName() {
        return hubName;
    }

    /**
     * Each public method of the handler's class receives the server calls of the same name, with
     * the arguments converted to its parameter types.
     */
    public void subscribe(final Object handler) {
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            int modifiers = method.getModifiers();
            if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || method.isSynthetic()) continue;
            method.setAccessible(true);
            final Class<?>[] types = method.getParameterTypes();
            add(method.getName(), args -> {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) values[i] = argument(args, i, types[i]);
                method.invoke(handler, values);
            });
        }
    }

    public <E1> void on(String eventName, final SubscriptionHandler1<? super E1> handler, final Class<E1> parameter1) {
        add(eventName, args -> handler.run(argument(args, 0, parameter1)));
    }

    public SignalRFuture<Void> invoke(String method, Object... args) {
        return connection.send(hubName, method, args);
    }

    /** Runs on the main thread for each call of this hub that the server sends. */
    void dispatch(String method, JsonArray args) throws Exception {
        List<Handler> list = handlers.get(method.toLowerCase(Locale.ROOT));
        if (list == null) return;
        for (Handler handler : list) handler.run(args);
    }

    private void add(String method, Handler handler) {
        handlers.computeIfAbsent(method.toLowerCase(Locale.ROOT), k -> new CopyOnWriteArrayList<>()).add(handler);
    }

    private static <T> T argument(JsonArray args, int index, Class<T> type) {
        JsonElement value = index < args.size() ? args.get(index) : JsonNull.INSTANCE;
        return GSON.fromJson(value, type);
    }
}
