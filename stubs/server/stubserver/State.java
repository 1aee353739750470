// Stands in for the dispatch server's data: drivers, sessions, bookings, tours, history and earnings, from the seed.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class State {
    static final Gson GSON = new Gson();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static final class Session {
        String token;
        int driverId, vehicleId, shiftId;
    }

    static final class Booking {
        long bookingId;
        int offerId;
        Integer vehicleId;
        String status;
        Long tourId;
        JsonObject offer;
    }

    static final class Tour {
        long tourId, bookingId;
        int driverId, vehicleId, shiftId;
        String status = "Started";
        long startTime, reachedTime, pickedTime, stopTime;
        double km;
        JsonObject payment;
    }

    final JsonObject seed;
    final int tenantId;
    final Map<Integer, JsonObject> drivers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> vehicles = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** vehicleId -> {lat, lng} of the last known position. */
    final Map<Integer, double[]> positions = new HashMap<>();
    /** vehicleId -> time of the last login, hub connection or location. */
    final Map<Integer, Long> lastSeen = new HashMap<>();
    final Map<Long, Booking> bookings = new LinkedHashMap<>();
    final Map<Integer, Long> offers = new HashMap<>();
    final Map<Long, Tour> tours = new LinkedHashMap<>();
    /** HistoricalTourModel objects of finished tours, newest first. */
    final List<JsonObject> history = new ArrayList<>();
    final List<JsonObject> adjustments = new ArrayList<>();
    final List<JsonObject> chat = new ArrayList<>();
    /** driverId -> break id while on break. */
    final Map<Integer, Integer> breaks = new HashMap<>();
    /** driverId -> SanctionInfoModel plus IsRemoved. */
    final Map<Integer, JsonObject> sanctions = new HashMap<>();
    /** Things the app reported that have no other effect: alarms, raw requests, receipts, acknowledgements. */
    final List<JsonObject> records = new ArrayList<>();
    /** The realtime-database tree. */
    final JsonObject db = new JsonObject();
    final JsonObject fares;
    long nextTourId = 5001, nextBookingId = 30001;
    int nextOfferId = 40001, nextBreakId = 7001, nextShiftId = 6001, nextChatId = 1001;

    State(String seedText) {
        seed = JsonParser.parseString(seedText).getAsJsonObject();
        tenantId = seed.get("tenantId").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("drivers")) drivers.put(i(e.getAsJsonObject(), "DriverId"), e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("vehicles")) vehicles.put(i(e.getAsJsonObject(), "VehicleId"), e.getAsJsonObject().deepCopy());
        fares = buildFares();
        JsonObject tenant = new JsonObject();
        JsonObject reasons = new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("wastedTripReasons")) reasons.add("reason" + i(e.getAsJsonObject(), "Id"), e);
        tenant.add("WastedTripReason", reasons);
        db.add(String.valueOf(tenantId), tenant);
        for (JsonElement e : seed.getAsJsonArray("chat")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject m = chatMessage(i(c, "VehicleId"), c.get("SenderType").getAsInt(), i(c, "SenderId"), s(c, "SenderName"), s(c, "MessageText"));
            m.addProperty("Id", i(c, "Id"));
            LocalDateTime at = LocalDateTime.now().minusMinutes(c.get("MinutesAgo").getAsLong());
            m.addProperty("SendDate", at.format(ISO));
            m.addProperty("DeliveredDate", at.format(ISO));
            if (c.get("Read").getAsBoolean()) m.addProperty("ReadDate", at.plusMinutes(1).format(ISO));
            chat.add(m);
        }
        makePastTrips();
    }

    // ---- small JSON helpers (keys are matched case-insensitively when not found exactly) ----

    static JsonElement get(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null) for (Map.Entry<String, JsonElement> en : o.entrySet()) if (en.getKey().equalsIgnoreCase(key)) e = en.getValue();
        return e == null || e.isJsonNull() ? null : e;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.getAsString();
    }

    static Double d(JsonObject o, String key) {
        JsonElement e = get(o, key);
        try {
            return e == null ? null : e.getAsDouble();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    static Integer i(JsonObject o, String key) {
        Double v = d(o, key);
        return v == null ? null : v.intValue();
    }

    static Long l(JsonObject o, String key) {
        Double v = d(o, key);
        return v == null ? null : v.longValue();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return LocalDateTime.now().format(ISO);
    }

    static String iso(long millis) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), java.time.ZoneId.systemDefault()).format(ISO);
    }

    // ---- drivers, vehicles, places ----

    JsonObject driverByEmail(String email) {
        for (JsonObject d : drivers.values()) if (s(d, "Email").equalsIgnoreCase(email == null ? "" : email.trim())) return d;
        return null;
    }

    List<Integer> vehicleIds(JsonObject driver) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : driver.getAsJsonArray("Vehicles")) ids.add(e.getAsInt());
        return ids;
    }

    JsonObject config(JsonObject driver) {
        JsonObject c = seed.getAsJsonObject("config").deepCopy();
        JsonObject over = driver == null ? null : driver.getAsJsonObject("ConfigOverrides");
        if (over != null) for (Map.Entry<String, JsonElement> e : over.entrySet()) c.add(e.getKey(), e.getValue());
        return c;
    }

    double speedKmh() {
        return seed.get("routeSpeedKmh").getAsDouble();
    }

    List<JsonObject> places() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("places")) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject place(String placeId) {
        for (JsonObject p : places()) if (s(p, "PlaceId").equals(placeId)) return p;
        return null;
    }

    JsonObject nearestPlace(double lat, double lng, double withinMeters) {
        JsonObject best = null;
        double bestM = withinMeters;
        for (JsonObject p : places()) {
            double m = Maps.meters(lat, lng, d(p, "Lat"), d(p, "Lng"));
            if (m <= bestM) {
                bestM = m;
                best = p;
            }
        }
        return best;
    }

    JsonObject zoneAt(double lat, double lng) {
        for (JsonElement e : seed.getAsJsonArray("zones")) {
            JsonObject z = e.getAsJsonObject();
            if (Maps.meters(lat, lng, d(z, "Lat"), d(z, "Lng")) <= d(z, "RadiusM")) return z;
        }
        return null;
    }

    double[] positionOf(int vehicleId) {
        double[] p = positions.get(vehicleId);
        if (p != null) return p;
        JsonObject c = seed.getAsJsonObject("config");
        return new double[]{d(c, "TenantCentralPointLatitude"), d(c, "TenantCentralPointLongitude")};
    }

    void seen(int vehicleId) {
        lastSeen.put(vehicleId, System.currentTimeMillis());
    }

    /** The vehicle the dispatcher means when it names none: the one seen most recently. */
    Integer defaultVehicle() {
        Integer best = null;
        long bestT = -1;
        for (Map.Entry<Integer, Long> e : lastSeen.entrySet()) {
            if (e.getValue() > bestT) {
                bestT = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }

    JsonObject driverOfVehicle(int vehicleId) {
        for (Session s : sessions.values()) if (s.vehicleId == vehicleId) return drivers.get(s.driverId);
        for (JsonObject d : drivers.values()) if (vehicleIds(d).contains(vehicleId)) return d;
        return null;
    }

    // ---- fares ----

    private JsonObject buildFares() {
        JsonObject f = seed.getAsJsonObject("fares");
        JsonObject out = new JsonObject();
        for (String k : new String[]{"FareType", "PriceType", "PriceCategory", "PriceCategoryRange", "CarPrices", "SeatingCapacity", "PriceTypeBreakpoints"}) {
            out.add(k, f.getAsJsonArray(k));
        }
        // One date category per price category and day, so the app finds today's rates.
        JsonArray dates = new JsonArray();
        JsonArray days = f.getAsJsonArray("dateCategoryDays");
        long id = 1;
        for (JsonElement pc : f.getAsJsonArray("PriceCategory")) {
            JsonObject cat = pc.getAsJsonObject();
            for (int day = days.get(0).getAsInt(); day <= days.get(1).getAsInt(); day++) {
                JsonObject dc = new JsonObject();
                dc.addProperty("DId", id++);
                dc.addProperty("PriceCategoryId", i(cat, "PriceCategoryId"));
                dc.addProperty("Date", LocalDate.now().plusDays(day).atStartOfDay().format(ISO));
                dc.addProperty("CreationDate", LocalDate.now().minusDays(30).atStartOfDay().format(ISO));
                dc.addProperty("FareTypeId", i(cat, "FareTypeId"));
                dates.add(dc);
            }
        }
        out.add("DateCategory", dates);
        return out;
    }

    private JsonObject find(String table, String k1, Object v1, String k2, Object v2) {
        for (JsonElement e : fares.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (String.valueOf(get(o, k1)).equals(String.valueOf(v1)) && (k2 == null || String.valueOf(get(o, k2)).equals(String.valueOf(v2)))) return o;
        }
        return null;
    }

    /** The seating-capacity row id (VId) for a seat count; the smallest row that fits. */
    int seatVId(int seats) {
        int best = -1, bestValue = Integer.MAX_VALUE;
        for (JsonElement e : fares.getAsJsonArray("SeatingCapacity")) {
            JsonObject o = e.getAsJsonObject();
            int v = i(o, "Value");
            if (v >= seats && v < bestValue) {
                bestValue = v;
                best = i(o, "VId");
            }
        }
        return best < 0 ? i(fares.getAsJsonArray("SeatingCapacity").get(0).getAsJsonObject(), "VId") : best;
    }

    int spotFareType() {
        for (JsonElement e : fares.getAsJsonArray("FareType")) if (b(e.getAsJsonObject(), "IsSpotFare")) return i(e.getAsJsonObject(), "FId");
        return i(fares.getAsJsonArray("FareType").get(0).getAsJsonObject(), "FId");
    }

    /** The fare type whose price has neither a km nor a minute rate. */
    int fixedFareType() {
        for (JsonElement e : fares.getAsJsonArray("PriceType")) {
            JsonObject pt = e.getAsJsonObject();
            if (d(pt, "KmPrice") == 0 && d(pt, "TimePrice") == 0 && d(pt, "StartPrice") > 0) return i(pt, "FareTypeId");
        }
        return spotFareType();
    }

    /** {fare, minimum price} the way the meter computes it: start price, km and minute rates, seat multipliers. */
    double[] fare(int fareTypeId, int seatVId, double km, double minutes) {
        JsonObject cat = find("PriceCategory", "FareTypeId", fareTypeId, null, null);
        if (cat == null) return new double[]{0, 0};
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        JsonObject range = null;
        for (JsonElement e : fares.getAsJsonArray("PriceCategoryRange")) {
            JsonObject r = e.getAsJsonObject();
            if (i(r, "PriceCategoryId").equals(i(cat, "PriceCategoryId")) && s(r, "StartHour").compareTo(time) <= 0 && s(r, "EndHour").compareTo(time) > 0) range = r;
        }
        JsonObject pt = range == null ? find("PriceType", "FareTypeId", fareTypeId, null, null) : find("PriceType", "PId", i(range, "PriceTypeId"), "FareTypeId", fareTypeId);
        JsonObject car = find("CarPrices", "FareTypeId", fareTypeId, "CarId", seatVId);
        double sp = car == null ? 1 : d(car, "SP"), kmM = car == null ? 1 : d(car, "KM"), tp = car == null ? 1 : d(car, "TP"), mp = car == null ? 1 : d(car, "MP");
        double kmCost = d(pt, "KmPrice") * km;
        JsonObject bp = find("PriceTypeBreakpoints", "PriceTypeId", i(pt, "PId"), "CarSeatingId", seatVId);
        if (bp != null && d(bp, "AfterKm") != null && d(bp, "AfterKm") > 0 && km > d(bp, "AfterKm")) {
            kmCost = d(pt, "KmPrice") * d(bp, "AfterKm") + d(bp, "KmPrice") * (km - d(bp, "AfterKm"));
        }
        double fare = sp * d(pt, "StartPrice") + kmM * kmCost + tp * d(pt, "TimePrice") * minutes;
        double min = mp * d(pt, "MinimumPrice");
        return new double[]{round2(Math.max(fare, min)), round2(min)};
    }

    // ---- offers and bookings ----

    private JsonObject customer(long n) {
        JsonArray cs = seed.getAsJsonArray("customers");
        return cs.get((int) (n % cs.size())).getAsJsonObject();
    }

    /** A pickup near the position: the nearest seed place within 3 km, else a point 400 m north. */
    JsonObject pickupNear(double[] pos) {
        JsonObject p = nearestPlace(pos[0], pos[1], 3000);
        if (p != null) return p;
        JsonObject syn = new JsonObject();
        double lat = pos[0] + 0.0036;
        syn.addProperty("Name", "Pickup point");
        syn.addProperty("Address", String.format(Locale.ROOT, "%.5f, %.5f", lat, pos[1]));
        syn.addProperty("City", "Oslo");
        syn.addProperty("Lat", lat);
        syn.addProperty("Lng", pos[1]);
        return syn;
    }

    /** A drop-off for the pickup: the next seed place in the list that is more than 1 km away. */
    JsonObject dropFor(JsonObject pickup, long n) {
        List<JsonObject> ps = places();
        for (int k = 0; k < ps.size(); k++) {
            JsonObject p = ps.get((int) ((n + k) % ps.size()));
            if (Maps.meters(d(p, "Lat"), d(p, "Lng"), d(pickup, "Lat"), d(pickup, "Lng")) > 1000) return p;
        }
        return ps.get(0);
    }

    /** A new offer (BookingOfferModel JSON) for the vehicle, from the pickup and drop-off places; overrides replace fields. */
    Booking newOffer(int vehicleId, JsonObject pickup, JsonObject drop, JsonObject overrides, boolean broadcast) {
        long bookingId = nextBookingId++;
        int offerId = nextOfferId++;
        JsonObject vehicle = vehicles.get(vehicleId);
        JsonObject driver = driverOfVehicle(vehicleId);
        JsonObject c = customer(bookingId);
        double km = Maps.routeMeters(d(pickup, "Lat"), d(pickup, "Lng"), d(drop, "Lat"), d(drop, "Lng")) / 1000;
        double minutes = km / speedKmh() * 60;
        int seats = vehicle == null ? 4 : i(vehicle.getAsJsonObject("SeatingCapacity"), "Value");
        JsonObject zone = zoneAt(d(pickup, "Lat"), d(pickup, "Lng"));

        JsonObject o = seed.getAsJsonObject("offer").deepCopy();
        o.addProperty("Guid", UUID.randomUUID().toString());
        o.addProperty("BookingOfferId", offerId);
        o.addProperty("BookingId", bookingId);
        o.addProperty("TenantId", tenantId);
        o.addProperty("VehicleId", vehicleId);
        if (driver != null) o.addProperty("DriverId", i(driver, "DriverId"));
        if (zone != null) o.addProperty("ZoneId", i(zone, "ZoneId"));
        o.addProperty("ExternalOrderId", "");
        o.addProperty("IsBroadCast", broadcast);
        o.addProperty("IsBroadcasted", broadcast);
        o.addProperty("IsReOpen", false);
        o.addProperty("IsActive", true);
        o.addProperty("IsPending", true);
        o.addProperty("IsMultiCustomer", false);
        o.addProperty("VehicleSeatingValue", seats);
        if (vehicle != null) o.addProperty("VehicleSeating", i(vehicle.getAsJsonObject("SeatingCapacity"), "Id"));
        if (vehicle != null) o.addProperty("BookingCarType", s(vehicle, "CarType"));
        o.addProperty("EstimatedKM", round2(km));
        o.addProperty("EstimatedTravelTime", round2(minutes));
        o.addProperty("EstimatedPrice", fare(spotFareType(), seatVId(seats), km, minutes)[0]);
        o.addProperty("DiscountedPrice", -1.0);
        o.addProperty("Date", now());
        o.addProperty("ScheduleDateTime", now());
        o.addProperty("AllocationTime", now());
        o.add("BookingExtras", new JsonArray());
        JsonObject cd = new JsonObject();
        cd.addProperty("CustomerId", i(c, "CustomerId"));
        cd.addProperty("CustomerName", s(c, "CustomerName"));
        cd.addProperty("CustomerPhone", s(c, "CustomerPhone"));
        cd.addProperty("Rating", d(c, "Rating"));
        cd.addProperty("TotalTrips", i(c, "TotalTrips"));
        cd.addProperty("TotalMonths", i(c, "TotalMonths"));
        cd.addProperty("PickUpAddress", label(pickup));
        cd.addProperty("PickUpStreet", s(pickup, "Address"));
        cd.addProperty("PickUpCity", s(pickup, "City"));
        cd.addProperty("PickUpLat", d(pickup, "Lat"));
        cd.addProperty("PickUpLng", d(pickup, "Lng"));
        cd.addProperty("DropOffAddress", label(drop));
        cd.addProperty("DropOffStreet", s(drop, "Address"));
        cd.addProperty("DropoffCity", s(drop, "City"));
        cd.addProperty("DropOffLat", d(drop, "Lat"));
        cd.addProperty("DropOffLng", d(drop, "Lng"));
        cd.addProperty("PickUpDate", LocalDate.now().atStartOfDay().format(ISO));
        cd.addProperty("PickUpTime", now());
        cd.addProperty("NumberOfCustomers", 1);
        cd.addProperty("NumOfPassenger", 1);
        cd.addProperty("WalletAmount", 0.0);
        if (zone != null) {
            cd.addProperty("ZoneId", i(zone, "ZoneId"));
            cd.addProperty("ZoneName", s(zone, "Name"));
        }
        JsonArray cds = new JsonArray();
        cds.add(cd);
        o.add("CustomerDetails", cds);
        merge(o, overrides);
        if (!o.has("ReferenceNo")) o.addProperty("ReferenceNo", "B" + l(o, "BookingId"));
        // A fixed-price booking names its fare type (the app reads it), and its price comes from that fare type.
        if (b(o, "IsFixedPrice")) {
            if (i(o, "FareType") == null) o.addProperty("FareType", fixedFareType());
            if (d(o, "FixedPrice") == null) o.addProperty("FixedPrice", fare(i(o, "FareType"), seatVId(seats), km, minutes)[0]);
        }
        Integer fareType = i(o, "FareType");
        JsonObject ft = fareType == null ? null : find("FareType", "FId", fareType, null, null);
        if (ft != null && !o.has("FareTypeName")) o.addProperty("FareTypeName", s(ft, "Name"));

        Booking bk = new Booking();
        bk.bookingId = l(o, "BookingId");
        bk.offerId = i(o, "BookingOfferId");
        bk.vehicleId = vehicleId;
        bk.status = "Offered";
        bk.offer = o;
        bookings.put(bk.bookingId, bk);
        offers.put(bk.offerId, bk.bookingId);
        return bk;
    }

    /** Copies the override fields; CustomerDetails objects are merged item by item. */
    static void merge(JsonObject target, JsonObject overrides) {
        if (overrides == null) return;
        for (Map.Entry<String, JsonElement> e : overrides.entrySet()) {
            JsonElement cur = target.get(e.getKey());
            if (e.getKey().equals("CustomerDetails") && cur != null && cur.isJsonArray() && e.getValue().isJsonArray()) {
                JsonArray mine = cur.getAsJsonArray();
                JsonArray theirs = e.getValue().getAsJsonArray();
                for (int k = 0; k < theirs.size(); k++) {
                    if (k < mine.size() && theirs.get(k).isJsonObject()) merge(mine.get(k).getAsJsonObject(), theirs.get(k).getAsJsonObject());
                    else mine.add(theirs.get(k));
                }
            } else {
                target.add(e.getKey(), e.getValue());
            }
        }
    }

    Booking bookingOfOffer(Integer offerId) {
        Long id = offerId == null ? null : offers.get(offerId);
        return id == null ? null : bookings.get(id);
    }

    /** The vehicle's current booking: the newest one under way, else accepted, else offered. */
    Booking currentBooking(int vehicleId) {
        List<String> rank = List.of("Offered", "Accepted", "Started");
        Booking found = null;
        for (Booking bk : bookings.values()) {
            if (bk.vehicleId == null || bk.vehicleId != vehicleId || !rank.contains(bk.status)) continue;
            if (found == null || rank.indexOf(bk.status) >= rank.indexOf(found.status)) found = bk;
        }
        return found;
    }

    /** An unattended booking (realtime database Booking) near the position; overrides replace fields. */
    JsonObject newUnattended(double[] pos, JsonObject overrides) {
        long bookingId = nextBookingId++;
        JsonObject pickup = pickupNear(pos);
        JsonObject drop = dropFor(pickup, bookingId);
        JsonObject pz = zoneAt(d(pickup, "Lat"), d(pickup, "Lng")), dz = zoneAt(d(drop, "Lat"), d(drop, "Lng"));
        JsonObject u = new JsonObject();
        u.addProperty("BookingId", bookingId);
        u.addProperty("PickAddress", label(pickup));
        u.addProperty("ScheduleDate", now());
        u.addProperty("PickZoneId", pz == null ? 0 : i(pz, "ZoneId"));
        u.addProperty("DropZoneId", dz == null ? 0 : i(dz, "ZoneId"));
        u.addProperty("PickUpLat", d(pickup, "Lat"));
        u.addProperty("PickUpLng", d(pickup, "Lng"));
        u.addProperty("DropLat", d(drop, "Lat"));
        u.addProperty("DropLng", d(drop, "Lng"));
        u.addProperty("DropAddress", label(drop));
        u.addProperty("PickZoneName", pz == null ? "" : s(pz, "Name"));
        u.addProperty("DropZoneName", dz == null ? "" : s(dz, "Name"));
        u.addProperty("IsFixedPrice", false);
        merge(u, overrides);
        JsonObject tenant = db.getAsJsonObject(String.valueOf(tenantId));
        if (!tenant.has("UnattendedBookings")) tenant.add("UnattendedBookings", new JsonObject());
        tenant.getAsJsonObject("UnattendedBookings").add("booking" + l(u, "BookingId"), u);
        return u;
    }

    /** Removes the unattended booking and returns it, or null when it is gone. */
    JsonObject takeUnattended(long bookingId) {
        JsonObject list = db.getAsJsonObject(String.valueOf(tenantId)).getAsJsonObject("UnattendedBookings");
        if (list == null) return null;
        for (Map.Entry<String, JsonElement> e : list.entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            if (l(u, "BookingId") == bookingId) {
                list.remove(e.getKey());
                if (list.size() == 0) db.getAsJsonObject(String.valueOf(tenantId)).remove("UnattendedBookings");
                return u;
            }
        }
        return null;
    }

    /** A place as one address line: "Name, Address", or the name alone. */
    static String label(JsonObject place) {
        String addr = s(place, "Address");
        return addr == null ? s(place, "Name") : s(place, "Name") + ", " + addr;
    }

    /** A place made from an address line and a position. */
    static JsonObject placeOf(String line, Double lat, Double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("Name", line);
        p.addProperty("City", "Oslo");
        p.addProperty("Lat", lat);
        p.addProperty("Lng", lng);
        return p;
    }

    // ---- tours and history ----

    Tour tour(Long tourId) {
        return tourId == null ? null : tours.get(tourId);
    }

    /** A HistoricalTourModel for a finished tour. */
    JsonObject historyEntry(long tourId, long bookingId, int driverId, int vehicleId, int shiftId, JsonObject from, JsonObject to,
                            long start, long end, double km, double fare, int paymentTypeId, JsonObject customer) {
        JsonObject d = drivers.get(driverId), v = vehicles.get(vehicleId);
        double feeP = seed.get("companyFeePercent").getAsDouble(), taxP = seed.get("taxPercent").getAsDouble();
        double fee = round2(fare * feeP / 100), tax = round2(fare * taxP / 100);
        boolean cash = paymentTypeId == 1;
        JsonObject h = new JsonObject();
        h.addProperty("Id", tourId);
        h.addProperty("BookingId", bookingId);
        h.addProperty("TransactionId", 700000 + tourId);
        h.addProperty("DriverId", driverId);
        h.addProperty("DriverName", s(d, "FirstName") + " " + s(d, "LastName"));
        h.addProperty("VehicleId", vehicleId);
        h.addProperty("LoyvehaverNumber", v == null ? null : s(v, "LoyvehaverNumber"));
        h.addProperty("offerCarType", v == null ? null : s(v, "CarType"));
        h.addProperty("ShiftId", shiftId);
        h.addProperty("TenantId", tenantId);
        h.addProperty("CustomerName", customer == null ? null : s(customer, "CustomerName"));
        h.addProperty("PickUpAddress", label(from));
        h.addProperty("PickUPLat", d(from, "Lat"));
        h.addProperty("PickUPLng", d(from, "Lng"));
        h.addProperty("DropOffAddress", label(to));
        h.addProperty("DropOFFLat", d(to, "Lat"));
        h.addProperty("DropOFFLng", d(to, "Lng"));
        h.addProperty("Distance", round2(km));
        h.addProperty("Duration", round2((end - start) / 60000.0));
        h.addProperty("Fare", round2(fare));
        h.addProperty("CustomerPaid", round2(fare));
        h.addProperty("PaidToDriver", cash ? round2(fare) : 0.0);
        h.addProperty("Outstanding", 0.0);
        h.addProperty("DiscountedPrice", 0.0);
        h.addProperty("PromoAmount", 0.0);
        h.addProperty("CompanyFee", fee);
        h.addProperty("TaxAmount", tax);
        h.addProperty("Earning", round2(fare - fee - tax));
        h.addProperty("PaymentType", paymentName(paymentTypeId));
        h.addProperty("PaymentTypeId", paymentTypeId);
        h.addProperty("TourStartTime", iso(start));
        h.addProperty("TourEndTime", iso(end));
        return h;
    }

    static String paymentName(int id) {
        switch (id) {
            case 1: return "Cash";
            case 2: return "Wasted trip";
            case 3: return "General credit";
            case 4: return "TT card";
            case 5: return "Vipps";
            case 6: return "Promo";
            case 7: return "Credit card";
            default: return "Other";
        }
    }

    private void makePastTrips() {
        int n = seed.get("pastTripsPerDriver").getAsInt();
        long span = seed.get("pastTripsDays").getAsLong() * 24 * 3600_000L;
        List<JsonObject> ps = places();
        long tourId = 4001, bookingId = 20001;
        long nowMs = System.currentTimeMillis();
        for (JsonObject d : drivers.values()) {
            if (i(d.getAsJsonObject("DriverInfo"), "TotalTrips") == 0 || vehicleIds(d).isEmpty()) continue;
            int vehicleId = vehicleIds(d).get(0);
            int seats = i(vehicles.get(vehicleId).getAsJsonObject("SeatingCapacity"), "Value");
            List<Long> driverTours = new ArrayList<>();
            for (int k = 0; k < n; k++) {
                JsonObject from = ps.get(k % ps.size()), to = ps.get((k * 2 + 3) % ps.size());
                if (from == to) to = ps.get((k + 1) % ps.size());
                double km = Maps.routeMeters(d(from, "Lat"), d(from, "Lng"), d(to, "Lat"), d(to, "Lng")) / 1000;
                double minutes = km / speedKmh() * 60 + 2;
                long start = nowMs - (k + 1) * span / (n + 1);
                start -= start % 60000;
                long end = start + Math.round(minutes * 60000);
                double fare = fare(spotFareType(), seatVId(seats), km, minutes)[0];
                JsonObject h = historyEntry(tourId, bookingId, i(d, "DriverId"), vehicleId, 6000, from, to, start, end, km, fare,
                        k % 3 == 0 ? 7 : 1, customer(k));
                h.addProperty("Rating", k % 4 == 3 ? 3 : 5);
                history.add(h);
                driverTours.add(tourId);
                tourId++;
                bookingId++;
            }
            int a = 0;
            for (JsonElement e : seed.getAsJsonArray("adjustments")) {
                JsonObject adj = e.getAsJsonObject();
                a++;
                if (!i(adj, "DriverId").equals(i(d, "DriverId"))) continue;
                JsonObject t = new JsonObject();
                t.addProperty("Id", 800000 + a);
                t.addProperty("DriverId", i(d, "DriverId"));
                t.addProperty("Amount", d(adj, "Amount"));
                t.addProperty("AmountType", i(adj, "AmountType"));
                t.addProperty("CreatedDate", LocalDateTime.now().minusDays(l(adj, "DaysAgo")).format(ISO));
                t.addProperty("Name", s(adj, "Name"));
                t.addProperty("PaymentName", "Adjustment");
                t.addProperty("Description", s(adj, "Description"));
                Integer idx = i(adj, "TripIndex");
                if (idx != null && idx < driverTours.size()) t.addProperty("TourId", driverTours.get(idx));
                adjustments.add(t);
            }
        }
    }

    List<JsonObject> historyOf(int driverId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : history) if (i(h, "DriverId") == driverId) out.add(h);
        out.sort((x, y) -> s(y, "TourStartTime").compareTo(s(x, "TourStartTime")));
        return out;
    }

    JsonObject historyOfTour(long tourId) {
        for (JsonObject h : history) if (l(h, "Id") == tourId) return h;
        return null;
    }

    /** TransactionSummary objects of the driver between two times: one per finished tour, plus adjustments. */
    List<JsonObject> transactions(int driverId, LocalDateTime from, LocalDateTime to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : historyOf(driverId)) {
            LocalDateTime t = LocalDateTime.parse(s(h, "TourEndTime"), ISO);
            if (t.isBefore(from) || !t.isBefore(to)) continue;
            JsonObject tr = new JsonObject();
            tr.addProperty("Id", l(h, "TransactionId"));
            tr.addProperty("Amount", d(h, "Earning"));
            tr.addProperty("AmountType", 2);
            tr.addProperty("CreatedDate", s(h, "TourEndTime"));
            tr.addProperty("Name", "Trip");
            tr.addProperty("PaymentName", s(h, "PaymentType"));
            tr.addProperty("TourId", l(h, "Id"));
            tr.addProperty("Description", s(h, "PickUpAddress") + " - " + s(h, "DropOffAddress"));
            out.add(tr);
        }
        for (JsonObject a : adjustments) {
            LocalDateTime t = LocalDateTime.parse(s(a, "CreatedDate"), ISO);
            if (i(a, "DriverId") == driverId && !t.isBefore(from) && t.isBefore(to)) out.add(a);
        }
        out.sort((x, y) -> s(y, "CreatedDate").compareTo(s(x, "CreatedDate")));
        return out;
    }

    // ---- earnings cycles: one per week, the current week is cycle 3 ----

    static final int CURRENT_CYCLE = 3;

    LocalDateTime cycleStart(int cycleId) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        return monday.minusWeeks(CURRENT_CYCLE - cycleId).atStartOfDay();
    }

    // ---- chat ----

    JsonObject chatMessage(int vehicleId, int senderType, Integer senderId, String senderName, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("Id", nextChatId++);
        m.addProperty("VehicleId", vehicleId);
        m.addProperty("SenderType", senderType);
        m.addProperty("SenderId", senderId);
        m.addProperty("SenderName", senderName);
        m.addProperty("ReceiverType", senderType == 1 ? 2 : 1);
        m.addProperty("MessageText", text);
        m.addProperty("SendDate", now());
        m.addProperty("DeliveredDate", now());
        m.addProperty("MessageType", 3);
        m.addProperty("MessageContentType", 1);
        m.addProperty("TenantId", String.valueOf(tenantId));
        m.addProperty("Guid", UUID.randomUUID().toString());
        return m;
    }

    // ---- location updates from the hub ----

    /** Stores the position, adds the distance of a tour with the customer on board, and builds the vehicleLocationUpdate reply. */
    JsonObject updateLocation(int vehicleId, String token, JsonObject loc) {
        Double lat = d(loc, "VehLat"), lng = d(loc, "VehLong");
        JsonObject res = new JsonObject();
        Session session = sessions.get(token);
        res.addProperty("Status", session != null);
        if (session == null) {
            res.addProperty("Error", 601);
            res.addProperty("ErrorMsg", "Your session has ended. Please log in again.");
        }
        if (lat != null && lng != null && (lat != 0 || lng != 0)) {
            double[] prev = positions.get(vehicleId);
            for (Tour t : tours.values()) {
                boolean onBoard = t.status.equals("Picked") || (b(loc, "WithPassenger") && (t.status.equals("Started") || t.status.equals("Reached")));
                if (t.vehicleId == vehicleId && onBoard && prev != null) t.km += Maps.meters(prev[0], prev[1], lat, lng) / 1000;
            }
            positions.put(vehicleId, new double[]{lat, lng});
            JsonObject zone = zoneAt(lat, lng);
            res.addProperty("ZoneId", zone == null ? -1 : i(zone, "ZoneId"));
        }
        seen(vehicleId);
        int count = 0;
        for (JsonElement e : seed.getAsJsonArray("preAssignedBookings")) if (i(e.getAsJsonObject(), "VehicleId") == vehicleId) count++;
        res.addProperty("PreAssignCount", count);
        res.addProperty("CurrentDateTime", OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")));
        return res;
    }

    void record(String type, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("Type", type);
        r.addProperty("Time", now());
        r.add("Data", data == null ? JsonNull.INSTANCE : data);
        records.add(r);
    }
}
