// Stands in for the app's dispatch server (REST API, SignalR hub, realtime database, Google web APIs) on 127.0.0.1, with a dispatcher side for curl.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.State.Booking;
import stubserver.State.Tour;

/**
 * The HTTP layer is a small one of its own on a ServerSocket: com.sun.net.httpserver rewrites
 * response header names ("Auth-Token" goes out as "Auth-token"), and the app compares that name
 * case-sensitively.
 */
public final class StubServer {

    /** A running server; stop() closes it. */
    public static final class Handle {
        private final ServerSocket socket;
        private final ExecutorService pool;
        private final Hub hub;

        private Handle(ServerSocket socket, ExecutorService pool, Hub hub) {
            this.socket = socket;
            this.pool = pool;
            this.hub = hub;
        }

        public int port() {
            return socket.getLocalPort();
        }

        public void stop() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            hub.stop();
            pool.shutdownNow();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 1) System.setProperty("stubserver.seed", args[1]);
        Handle h = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stub server listening on http://127.0.0.1:" + h.port() + "/");
        Thread.currentThread().join();
    }

    /** Starts a server with fresh state from the seed (system property stubserver.seed, else stubs/server/seed.json). */
    public static Handle start(int port) throws IOException {
        State st = new State(readSeed());
        Path uploads = Files.createTempDirectory("stubserver-uploads");
        StubServer server = new StubServer(st, uploads);
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> server.serve(s));
                } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                    if (!socket.isClosed()) e.printStackTrace();
                }
            }
        }, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return new Handle(socket, pool, server.hub);
    }

    private static String readSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        for (String p : new String[]{prop, "stubs/server/seed.json", "seed.json"}) {
            if (p != null && Files.isRegularFile(Paths.get(p))) return Files.readString(Paths.get(p));
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        throw new IOException("seed.json not found (set -Dstubserver.seed=path)");
    }

    private final State st;
    private final Hub hub;
    private final Maps maps;
    private final Api api;
    private final Path uploads;

    private StubServer(State st, Path uploads) {
        this.st = st;
        this.uploads = uploads;
        hub = new Hub(st);
        maps = new Maps(st);
        api = new Api(st, maps, uploads);
    }

    // ---- routing ----

    private Response route(Request r) {
        String p = r.path, lp = p.toLowerCase(Locale.ROOT);
        if (lp.startsWith("/driverapi/api/")) return api.handle(r, p.substring("/DriverAPI/api/".length()));
        if (lp.startsWith("/analyticsapi/api/")) return api.analytics(r, p.substring("/AnalyticsAPI/api/".length()));
        if (lp.startsWith("/signalr/")) return hub.handle(r, lp.substring("/signalr/".length()));
        if (lp.startsWith("/maps/api/")) return maps.handle(r, lp.substring("/maps/api/".length()));
        if (lp.startsWith("/dispatch/")) return dispatch(r, lp.substring("/dispatch/".length()));
        if (lp.startsWith("/uploads/audio/")) return upload(p.substring("/uploads/audio/".length()));
        // The payment gateway's page is not rebuilt: it names the payment and takes none.
        if (lp.equals("/paymenttransaction/payment/index")) return Response.text(200, "Payment page stand-in: driver "
                + r.param("driverID") + ", amount " + r.param("amount") + ". No payment is taken here.");
        // Any GET path ending in .json is answered from the seeded tree, and the query string is
        // ignored, so query parameters a realtime database would apply (such as ordering or
        // shallow reads) have no effect here; a path that leads nowhere gives the JSON literal
        // null with status 200.
        if (lp.endsWith(".json") && r.method.equals("GET")) return database(p.substring(1, p.length() - ".json".length()));
        if (p.equals("/")) return Response.text(200, "Stand-in dispatch server. Dispatcher: POST /dispatch/offer, /dispatch/cancel, "
                + "/dispatch/sanction, /dispatch/sanctionRemoved, /dispatch/unattended, /dispatch/logout");
        return Response.text(404, "Not found: " + p);
    }

    /** The realtime database: the JSON value at the path, or null. */
    private Response database(String path) {
        synchronized (st) {
            JsonElement e = st.db;
            for (String part : path.split("/")) {
                if (part.isEmpty()) continue;
                e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
            }
            return Response.json(e == null ? "null" : State.GSON.toJson(e));
        }
    }

    private Response upload(String name) {
        Path f = uploads.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(f)) return Response.text(404, "No such file.");
        try {
            Response res = new Response(200, "audio/mp4", Files.readAllBytes(f));
            return res;
        } catch (IOException e) {
            return Response.text(500, e.getMessage());
        }
    }

    // ---- dispatcher side ----

    private Response dispatch(Request r, String command) {
        JsonObject body = r.json();
        if (body == null) body = new JsonObject();
        Integer v = Api.parseInt(r.param("vehicleId"));
        if (v == null) v = State.i(body, "VehicleId");
        body.remove("VehicleId");
        synchronized (st) {
            if (v == null) v = st.defaultVehicle();
        }
        if (command.equals("unattended")) {
            synchronized (st) {
                double[] pos = v == null ? st.positionOf(-1) : st.positionOf(v);
                return Response.json(st.newUnattended(pos, body));
            }
        }
        if (v == null) return Response.text(409, "No vehicle has logged in yet; name one with ?vehicleId=");
        if (!st.vehicles.containsKey(v)) return Response.text(404, "Unknown vehicle " + v);
        JsonObject out = new JsonObject();
        out.addProperty("VehicleId", v);
        switch (command) {
            case "offer": {
                Booking bk;
                synchronized (st) {
                    JsonObject pickup = st.place(State.s(body, "PickUpPlaceId")), drop = st.place(State.s(body, "DropOffPlaceId"));
                    body.remove("PickUpPlaceId");
                    body.remove("DropOffPlaceId");
                    if (pickup == null) pickup = st.pickupNear(st.positionOf(v));
                    if (drop == null) drop = st.dropFor(pickup, st.nextBookingId);
                    bk = st.newOffer(v, pickup, drop, body, false);
                }
                out.addProperty("Delivery", hub.sendTo(v, "sendOffer", bk.offer));
                synchronized (st) {
                    JsonObject d = st.driverOfVehicle(v);
                    if (d != null && st.breaks.containsKey(State.i(d, "DriverId"))) out.addProperty("DriverOnBreak", true);
                }
                out.add("Offer", bk.offer);
                return Response.json(out);
            }
            case "cancel": {
                JsonObject msg = new JsonObject();
                synchronized (st) {
                    Long bookingId = State.l(body, "BookingId"), tourId = State.l(body, "TourId");
                    Booking bk = bookingId != null ? st.bookings.get(bookingId) : st.currentBooking(v);
                    if (bk == null && tourId == null) return Response.text(404, "Vehicle " + v + " has no current booking.");
                    if (bk != null) {
                        bk.status = "Cancelled";
                        if (tourId == null) tourId = bk.tourId;
                    }
                    Tour t = st.tour(tourId);
                    if (t != null) t.status = "Cancelled";
                    msg.addProperty("Guid", UUID.randomUUID().toString());
                    msg.addProperty("Message", body.has("Message") ? State.s(body, "Message") : "The customer has cancelled the tour.");
                    msg.addProperty("BookingId", bk != null ? bk.bookingId : 0);
                    msg.addProperty("TourId", tourId == null ? 0 : tourId);
                }
                out.addProperty("Delivery", hub.sendTo(v, "notifyTourCancellation", msg));
                out.add("Message", msg);
                return Response.json(out);
            }
            case "sanction": {
                JsonObject msg = new JsonObject();
                synchronized (st) {
                    JsonObject d = st.driverOfVehicle(v), def = st.seed.getAsJsonObject("sanction");
                    java.time.LocalDateTime now = java.time.LocalDateTime.now();
                    JsonObject s = new JsonObject();
                    s.addProperty("VehicleId", v);
                    s.addProperty("DriverId", State.i(d, "DriverId"));
                    s.addProperty("FromDate", now.format(State.ISO));
                    s.addProperty("ToDate", now.plusMinutes(State.l(def, "Minutes")).format(State.ISO));
                    s.addProperty("BlockedDate", now.format(State.ISO));
                    s.addProperty("Effect", State.i(def, "Effect"));
                    s.addProperty("SanctionType", State.i(def, "SanctionType"));
                    s.addProperty("ReasonName", State.s(def, "ReasonName"));
                    s.addProperty("Description", State.s(def, "Description"));
                    State.merge(s, body);
                    JsonObject stored = s.deepCopy();
                    stored.addProperty("IsRemoved", false);
                    st.sanctions.put(State.i(d, "DriverId"), stored);
                    msg.addProperty("Guid", UUID.randomUUID().toString());
                    msg.addProperty("EventType", 6);
                    msg.add("Sanctions", s);
                }
                out.addProperty("Delivery", hub.sendTo(v, "sendSignaRToVehicle", msg));
                out.add("Message", msg);
                return Response.json(out);
            }
            case "sanctionremoved": {
                JsonObject msg = new JsonObject();
                synchronized (st) {
                    JsonObject d = st.driverOfVehicle(v);
                    JsonObject stored = st.sanctions.get(State.i(d, "DriverId"));
                    if (stored == null) {
                        stored = new JsonObject();
                        stored.addProperty("VehicleId", v);
                        stored.addProperty("DriverId", State.i(d, "DriverId"));
                        st.sanctions.put(State.i(d, "DriverId"), stored);
                    }
                    stored.addProperty("IsRemoved", true);
                    msg.addProperty("Guid", UUID.randomUUID().toString());
                    msg.addProperty("EventType", 7);
                }
                out.addProperty("Delivery", hub.sendTo(v, "sendSignaRToVehicle", msg));
                out.add("Message", msg);
                return Response.json(out);
            }
            case "logout": {
                int n = 0;
                synchronized (st) {
                    var it = st.sessions.values().iterator();
                    while (it.hasNext()) {
                        if (it.next().vehicleId == v) {
                            it.remove();
                            n++;
                        }
                    }
                }
                out.addProperty("SessionsEnded", n);
                return Response.json(out);
            }
            default:
                return Response.text(404, "Unknown dispatcher command: " + command);
        }
    }

    // ---- HTTP ----

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name, filename;
        byte[] data;
    }

    static final class Request {
        String method, path, query = "";
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name);
        }

        String param(String name) {
            return params.get(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement jsonElement() {
            try {
                return body.length == 0 ? null : JsonParser.parseString(text());
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The body as a JSON object, or null when it is none. */
        JsonObject json() {
            JsonElement e = jsonElement();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        List<Part> multipart() {
            List<Part> parts = new ArrayList<>();
            String type = String.valueOf(header("Content-Type"));
            int b = type.indexOf("boundary=");
            if (b < 0) return parts;
            String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = attribute(head, "name");
                part.filename = attribute(head, "filename");
                int end = next - 2 >= headEnd + 4 ? next - 2 : next;
                part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                parts.add(part);
                pos = next;
            }
            return parts;
        }

        private static String attribute(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(JsonElement e) {
            return json(State.GSON.toJson(e));
        }

        static Response json(String raw) {
            return new Response(200, "application/json; charset=utf-8", raw.getBytes(StandardCharsets.UTF_8));
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Response header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request r = read(in, out);
            if (r == null) return;
            Response res;
            try {
                res = route(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = Response.text(500, "Stub server error: " + e);
            }
            write(out, res);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static Request read(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) return null;
        // Lenient request line: the target is everything between the method and the version, spaces included.
        int first = line.indexOf(' '), last = line.lastIndexOf(' ');
        if (first < 0 || last <= first) return null;
        Request r = new Request();
        r.method = line.substring(0, first).toUpperCase(Locale.ROOT);
        String target = line.substring(first + 1, last);
        if (target.startsWith("http://") || target.startsWith("https://")) target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
        int q = target.indexOf('?');
        r.path = decode(q < 0 ? target : target.substring(0, q), false);
        if (q >= 0) {
            r.query = target.substring(q + 1);
            for (String pair : r.query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), true), v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
                r.params.putIfAbsent(k, v);
            }
        }
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int c = h.indexOf(':');
            if (c > 0) r.headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(r.header("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if ("chunked".equalsIgnoreCase(r.header("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) break;
                    }
                    break;
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
            r.body = body.toByteArray();
        } else if (r.header("Content-Length") != null) {
            r.body = in.readNBytes(Integer.parseInt(r.header("Content-Length").trim()));
        }
        return r;
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, Response res) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(res.status).append(' ').append(reason(res.status)).append("\r\n");
        sb.append("Content-Type: ").append(res.type).append("\r\n");
        sb.append("Content-Length: ").append(res.body.length).append("\r\n");
        // Each connection carries exactly one request and is closed after the reply, unlike a
        // persistent HTTP/1.1 server, so a client must open a new connection for every call.
        sb.append("Connection: close\r\n");
        for (String[] h : res.headers) sb.append(h[0]).append(": ").append(h[1]).append("\r\n");
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 100: return "Continue";
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 409: return "Conflict";
            case 500: return "Internal Server Error";
            // Status codes not listed here go out with the placeholder reason phrase Status rather
            // than their standard phrase; a client that reads only the numeric code sees no
            // difference.
            default: return "Status";
        }
    }
}
