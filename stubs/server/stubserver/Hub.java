// Stands in for the SignalR hub VehicleLocationHub, in the plain long-polling form of stubs' wire protocol (connect, send, poll, abort).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.State.Booking;
import stubserver.State.Session;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class Hub {
    static final String HUB = "VehicleLocationHub";
    private static final long POLL_MS = 15000;
    /** A connection that neither polls nor sent anything for this long counts as gone. */
    private static final long FRESH_MS = 40000;
    private static final JsonObject CLOSE = new JsonObject();

    private static final class Conn {
        final String id = UUID.randomUUID().toString();
        final int vehicleId;
        final String token;
        final LinkedBlockingQueue<JsonObject> queue = new LinkedBlockingQueue<>();
        volatile long lastSeen = System.currentTimeMillis();
        volatile boolean polling, closed;

        Conn(int vehicleId, String token) {
            this.vehicleId = vehicleId;
            this.token = token;
        }
    }

    private final State st;
    private final Map<String, Conn> conns = new ConcurrentHashMap<>();
    /** Messages for vehicles with no live connection, delivered when one connects or polls within PENDING_MS. */
    private final Map<Integer, List<Object[]>> pending = new HashMap<>();
    private static final long PENDING_MS = 120000;

    Hub(State st) {
        this.st = st;
    }

    Response handle(Request r, String action) {
        switch (action) {
            case "connect": return connect(r);
            case "send": return send(r);
            case "poll": return poll(r);
            case "abort": return abort(r);
            default: return Response.text(404, "Unknown SignalR action: " + action);
        }
    }

    private Response connect(Request r) {
        if (!HUB.equalsIgnoreCase(r.param("hub"))) return Response.text(400, "Unknown hub: " + r.param("hub"));
        Session s;
        synchronized (st) {
            s = st.sessions.get(String.valueOf(r.param("Auth-Token")));
        }
        if (s == null) return Response.text(401, "The Auth-Token is not valid.");
        String tenant = r.param("Auth-Tenant");
        if (tenant != null && !tenant.equals(String.valueOf(st.tenantId))) return Response.text(401, "Unknown tenant " + tenant + ".");
        Integer vehicleId = Api.parseInt(r.param("VehicleId"));
        if (vehicleId != null && vehicleId != s.vehicleId) return Response.text(401, "The Auth-Token does not belong to vehicle " + vehicleId + ".");
        Conn c = new Conn(s.vehicleId, s.token);
        conns.put(c.id, c);
        synchronized (st) {
            st.seen(c.vehicleId);
        }
        flushPending(c);
        // The connection id is handed out by this single call, while ASP.NET SignalR hands it out
        // from a separate negotiate request ahead of connecting.
        JsonObject out = new JsonObject();
        out.addProperty("ConnectionId", c.id);
        return Response.json(out);
    }

    private Response send(Request r) {
        Conn c = conns.get(String.valueOf(r.param("connectionId")));
        if (c == null || c.closed) return Response.text(404, "Unknown connection.");
        c.lastSeen = System.currentTimeMillis();
        JsonObject call = r.json();
        JsonObject out = new JsonObject();
        out.add("I", State.get(call, "I") == null ? JsonNull.INSTANCE : State.get(call, "I"));
        try {
            if (call == null || State.s(call, "M") == null) throw new IllegalArgumentException("The call has no method name.");
            JsonElement args = State.get(call, "A");
            JsonElement result = invoke(c, State.s(call, "M"), args != null && args.isJsonArray() ? args.getAsJsonArray() : new JsonArray());
            out.add("R", result == null ? JsonNull.INSTANCE : result);
        } catch (IllegalArgumentException | IllegalStateException | ClassCastException | IndexOutOfBoundsException e) {
            out.addProperty("E", e.getMessage() == null ? e.toString() : e.getMessage());
        }
        // The reply keeps "R": null, which the default Gson would leave out.
        return Response.json(new com.google.gson.GsonBuilder().serializeNulls().create().toJson(out));
    }

    private JsonElement invoke(Conn c, String method, JsonArray a) {
        switch (method.toLowerCase(Locale.ROOT)) {
            case "updatevehiclelocation": {
                JsonObject res;
                synchronized (st) {
                    res = st.updateLocation(c.vehicleId, c.token, a.get(0).getAsJsonObject());
                }
                c.queue.offer(message("vehicleLocationUpdate", res));
                return null;
            }
            case "acknowledgesignalr":
                synchronized (st) {
                    st.record("AcknowledgeSignalR", a.get(0));
                }
                return null;
            case "offerappeared":
                // Not refused for an unknown offer: the app answers a failure by sending it again, without end.
                synchronized (st) {
                    Booking bk = st.bookingOfOffer(State.i(a.get(0).getAsJsonObject(), "BookingOfferId"));
                    if (bk != null) bk.offer.addProperty("Appeared", true);
                }
                return null;
            case "sendmessagefromvehicle": {
                JsonObject msg = a.get(0).getAsJsonObject();
                String text = State.s(msg, "MessageText");
                if ((text == null || text.isBlank()) && State.s(msg, "FilePath") == null) throw new IllegalArgumentException("The message is empty.");
                synchronized (st) {
                    JsonObject d = st.driverOfVehicle(c.vehicleId);
                    String name = d == null ? "Vehicle " + c.vehicleId : State.s(d, "FirstName") + " " + State.s(d, "LastName");
                    JsonObject m = st.chatMessage(c.vehicleId, 2, c.vehicleId, name, text == null ? "" : text);
                    for (String k : new String[]{"Guid", "DriverId", "FilePath", "AudioDuration", "MessageContentType"}) {
                        if (State.get(msg, k) != null) m.add(k, State.get(msg, k));
                    }
                    st.chat.add(m);
                }
                return null;
            }
            case "markmessageasread": {
                JsonElement ids = State.get(a.get(0).getAsJsonObject(), "MessageId");
                synchronized (st) {
                    if (ids != null && ids.isJsonArray()) {
                        for (JsonElement id : ids.getAsJsonArray()) {
                            for (JsonObject m : st.chat) {
                                if (State.l(m, "Id") == id.getAsLong() && State.get(m, "ReadDate") == null) m.addProperty("ReadDate", State.now());
                            }
                        }
                    }
                }
                return null;
            }
            default:
                throw new IllegalArgumentException("Unknown hub method '" + method + "'.");
        }
    }

    private Response poll(Request r) {
        Conn c = conns.get(String.valueOf(r.param("connectionId")));
        if (c == null || c.closed) return Response.text(404, "Unknown connection.");
        c.polling = true;
        c.lastSeen = System.currentTimeMillis();
        flushPending(c);
        List<JsonObject> got = new ArrayList<>();
        try {
            JsonObject first = c.queue.poll(POLL_MS, TimeUnit.MILLISECONDS);
            if (first != null) got.add(first);
            c.queue.drainTo(got);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            c.polling = false;
            c.lastSeen = System.currentTimeMillis();
        }
        got.removeIf(m -> m == CLOSE);
        if (c.closed && got.isEmpty()) return Response.text(404, "The connection was closed.");
        JsonArray list = new JsonArray();
        got.forEach(list::add);
        JsonObject out = new JsonObject();
        // The poll reply holds only the message list "M", while an ASP.NET SignalR long-polling
        // reply also carries a message cursor "C".
        out.add("M", list);
        return Response.json(out);
    }

    private Response abort(Request r) {
        Conn c = conns.remove(String.valueOf(r.param("connectionId")));
        if (c != null) close(c);
        return Response.json(new JsonObject());
    }

    private static void close(Conn c) {
        c.closed = true;
        c.queue.offer(CLOSE);
    }

    private static JsonObject message(String method, JsonElement... args) {
        JsonObject m = new JsonObject();
        m.addProperty("H", HUB);
        m.addProperty("M", method);
        JsonArray a = new JsonArray();
        for (JsonElement e : args) a.add(e);
        m.add("A", a);
        return m;
    }

    /** Sends a server-to-client call to every live connection of the vehicle; returns "delivered", or "queued" when none is live. */
    String sendTo(int vehicleId, String method, JsonElement... args) {
        JsonObject m = message(method, args);
        long now = System.currentTimeMillis();
        boolean sent = false;
        for (Conn c : conns.values()) {
            if (c.vehicleId == vehicleId && !c.closed && (c.polling || now - c.lastSeen < FRESH_MS)) {
                c.queue.offer(m);
                sent = true;
            }
        }
        if (sent) return "delivered";
        synchronized (pending) {
            pending.computeIfAbsent(vehicleId, k -> new ArrayList<>()).add(new Object[]{m, now});
        }
        return "queued";
    }

    private void flushPending(Conn c) {
        synchronized (pending) {
            List<Object[]> l = pending.remove(c.vehicleId);
            if (l == null) return;
            long now = System.currentTimeMillis();
            for (Object[] p : l) if (now - (Long) p[1] < PENDING_MS) c.queue.offer((JsonObject) p[0]);
        }
    }

    void stop() {
        for (Conn c : conns.values()) close(c);
        conns.clear();
    }
}
