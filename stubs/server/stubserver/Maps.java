// Stands in for Google's Directions and Places web APIs: routes and places computed from the request and the seed.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Maps {
    private final State st;

    Maps(State st) {
        this.st = st;
    }

    /**
     * No API key is read here, unlike Google's web services, which answer REQUEST_DENIED when a
     * valid key is missing.
     */
    StubServer.Response handle(StubServer.Request r, String path) {
        if (path.startsWith("directions/json")) return StubServer.Response.json(directions(r));
        if (path.startsWith("place/autocomplete/json")) return StubServer.Response.json(autocomplete(r.param("input")));
        if (path.startsWith("place/details/json")) return StubServer.Response.json(details(r.param("placeid")));
        return StubServer.Response.text(404, "Unknown maps API: " + path);
    }

    private JsonObject directions(StubServer.Request r) {
        // Only "lat,lng" text is accepted for origin and destination, and anything else returns
        // INVALID_REQUEST, whereas Google's Directions API also accepts addresses and place IDs.
        double[] from = parseLatLng(r.param("origin"));
        double[] to = parseLatLng(r.param("destination"));
        JsonObject out = new JsonObject();
        JsonArray routes = new JsonArray();
        out.add("routes", routes);
        out.add("geocoded_waypoints", new JsonArray());
        if (from == null || to == null) {
            out.addProperty("status", "INVALID_REQUEST");
            out.addProperty("error_message", "origin and destination must be lat,lng");
            return out;
        }
        // The route here is always two straight parts meeting at a right angle. Its distance comes
        // from the haversine formula and its time from the seed's single fixed speed, unlike
        // Google, which follows the road network and traffic.
        List<double[]> pts = route(from, to);
        JsonObject leg = new JsonObject();
        JsonArray steps = new JsonArray();
        double total = 0;
        // One step per straight part of the route.
        for (List<double[]> sub : parts(from, to)) {
            double m = length(sub);
            if (m < 1) continue;
            total += m;
            JsonObject step = new JsonObject();
            step.add("distance", textValue(distanceText(m), Math.round(m)));
            step.add("duration", textValue(durationText(seconds(m)), seconds(m)));
            step.add("start_location", latLng(sub.get(0)));
            step.add("end_location", latLng(sub.get(sub.size() - 1)));
            JsonObject poly = new JsonObject();
            poly.addProperty("points", encode(sub));
            step.add("polyline", poly);
            step.addProperty("travel_mode", "DRIVING");
            step.addProperty("html_instructions", steps.size() == 0 ? "Head towards the destination" : "Turn and continue to the destination");
            steps.add(step);
        }
        leg.add("distance", textValue(distanceText(total), Math.round(total)));
        leg.add("duration", textValue(durationText(seconds(total)), seconds(total)));
        leg.add("start_location", latLng(from));
        leg.add("end_location", latLng(to));
        leg.addProperty("start_address", addressNear(from));
        leg.addProperty("end_address", addressNear(to));
        leg.add("steps", steps);
        JsonObject route = new JsonObject();
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        JsonObject poly = new JsonObject();
        poly.addProperty("points", encode(pts));
        route.add("overview_polyline", poly);
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", latLng(new double[]{Math.max(from[0], to[0]), Math.max(from[1], to[1])}));
        bounds.add("southwest", latLng(new double[]{Math.min(from[0], to[0]), Math.min(from[1], to[1])}));
        route.add("bounds", bounds);
        route.addProperty("summary", "Stand-in route");
        route.addProperty("copyrights", "");
        route.add("warnings", new JsonArray());
        route.add("waypoint_order", new JsonArray());
        routes.add(route);
        out.addProperty("status", "OK");
        return out;
    }

    private JsonObject autocomplete(String input) {
        JsonObject out = new JsonObject();
        JsonArray preds = new JsonArray();
        // Predictions come only from seed places whose name, address and city together contain
        // every input word, at most five of them, unlike Google's autocomplete, which searches its
        // whole place data.
        for (JsonObject p : search(input)) {
            JsonObject pr = new JsonObject();
            pr.addProperty("description", State.s(p, "Name") + ", " + State.s(p, "Address") + ", Norway");
            pr.addProperty("place_id", State.s(p, "PlaceId"));
            JsonObject sf = new JsonObject();
            sf.addProperty("main_text", State.s(p, "Name"));
            sf.addProperty("secondary_text", State.s(p, "Address") + ", Norway");
            pr.add("structured_formatting", sf);
            JsonArray types = new JsonArray();
            types.add("establishment");
            pr.add("types", types);
            preds.add(pr);
        }
        out.add("predictions", preds);
        out.addProperty("status", preds.size() > 0 ? "OK" : "ZERO_RESULTS");
        return out;
    }

    private JsonObject details(String placeId) {
        JsonObject out = new JsonObject();
        JsonObject p = st.place(placeId);
        if (p == null) {
            out.addProperty("status", "NOT_FOUND");
            return out;
        }
        // Only five result fields are returned and no fields parameter is read, unlike Google's
        // Place Details, which can return many more fields.
        JsonObject res = new JsonObject();
        res.addProperty("place_id", State.s(p, "PlaceId"));
        res.addProperty("name", State.s(p, "Name"));
        res.addProperty("formatted_address", State.s(p, "Address") + ", Norway");
        res.addProperty("vicinity", State.s(p, "City"));
        JsonObject geo = new JsonObject();
        geo.add("location", latLng(new double[]{State.d(p, "Lat"), State.d(p, "Lng")}));
        res.add("geometry", geo);
        out.add("result", res);
        out.addProperty("status", "OK");
        return out;
    }

    /** Seed places whose name and address contain every word of the input. */
    List<JsonObject> search(String input) {
        List<JsonObject> hits = new ArrayList<>();
        if (input == null || input.isBlank()) return hits;
        String[] words = input.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        for (JsonObject p : st.places()) {
            String hay = (State.s(p, "Name") + " " + State.s(p, "Address") + " " + State.s(p, "City")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) if (!hay.contains(w)) all = false;
            if (all && hits.size() < 5) hits.add(p);
        }
        return hits;
    }

    private String addressNear(double[] p) {
        JsonObject near = st.nearestPlace(p[0], p[1], 300);
        return near == null ? String.format(Locale.ROOT, "%.5f,%.5f", p[0], p[1]) : State.s(near, "Address") + ", Norway";
    }

    // ---- geometry ----

    static double[] parseLatLng(String s) {
        if (s == null) return null;
        String[] parts = s.trim().split("\\s*,\\s*");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A road-like route in two straight parts: along the parallel to the destination's longitude, then along the meridian. */
    static List<List<double[]>> parts(double[] a, double[] b) {
        double[] corner = {a[0], b[1]};
        return List.of(segment(a, corner), segment(corner, b));
    }

    /** The whole route, with points every ~250 m. */
    static List<double[]> route(double[] a, double[] b) {
        List<double[]> pts = new ArrayList<>();
        for (List<double[]> part : parts(a, b)) {
            if (!pts.isEmpty()) pts.remove(pts.size() - 1);
            pts.addAll(part);
        }
        return pts;
    }

    private static List<double[]> segment(double[] from, double[] to) {
        int n = (int) Math.max(1, Math.min(40, Math.ceil(meters(from[0], from[1], to[0], to[1]) / 250)));
        List<double[]> pts = new ArrayList<>();
        for (int i = 0; i <= n; i++) {
            double f = (double) i / n;
            pts.add(new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f});
        }
        return pts;
    }

    static double length(List<double[]> pts) {
        double m = 0;
        for (int i = 1; i < pts.size(); i++) m += meters(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        return m;
    }

    /** Route length in meters between two points. */
    static double routeMeters(double lat1, double lng1, double lat2, double lng2) {
        return meters(lat1, lng1, lat1, lng2) + meters(lat1, lng2, lat2, lng2);
    }

    long seconds(double meters) {
        return Math.round(meters / (st.speedKmh() / 3.6));
    }

    static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    static String distanceText(double m) {
        return m < 1000 ? Math.round(m) + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000);
    }

    static String durationText(long sec) {
        long min = Math.max(1, Math.round(sec / 60.0));
        if (min < 60) return min == 1 ? "1 min" : min + " mins";
        long h = min / 60, rest = min % 60;
        String hours = h == 1 ? "1 hour" : h + " hours";
        return rest == 0 ? hours : hours + " " + (rest == 1 ? "1 min" : rest + " mins");
    }

    /** The standard encoded polyline algorithm format. */
    static String encode(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
