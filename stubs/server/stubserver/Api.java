// Stands in for the dispatch server's REST API (DriverAPI/api/ and AnalyticsAPI/api/): answers from the state and checks what the app sends.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import stubserver.State.Booking;
import stubserver.State.Session;
import stubserver.State.Tour;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class Api {
    private static final int PAGE_SIZE = 15;
    private final State st;
    private final Maps maps;
    private final Path uploads;
    private int nextFareEstimateId = 1;

    Api(State st, Maps maps, Path uploads) {
        this.st = st;
        this.maps = maps;
        this.uploads = uploads;
    }

    private static Response ok() {
        return Response.json("true");
    }

    private static Response json(JsonElement e) {
        return Response.json(e);
    }

    private static Response fail(int code, String message) {
        return Response.text(code, message);
    }

    Response analytics(Request r, String path) {
        if (!path.equalsIgnoreCase("RawRequest/Log")) return fail(404, "Unknown endpoint: " + path);
        JsonObject data = new JsonObject();
        data.addProperty("EventName", r.param("eventName"));
        data.addProperty("Body", r.text());
        synchronized (st) {
            st.record("RawRequest", data);
        }
        return ok();
    }

    Response handle(Request r, String path) {
        String route = path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        synchronized (st) {
            switch (route) {
                case "login": return login(r);
                case "driver/sendcode": return sendCode(r);
                case "driver/verifycode": return verifyCode(r);
                case "driver/resetpassword": return resetPassword(r);
                case "latencylog": st.record("LatencyLog", r.json()); return ok();
                case "appconfig": return appConfig(r);
                default: break;
            }
            String token = r.header("Auth-Token");
            if (token == null || token.isEmpty() || token.equals("null")) return fail(602, "The Auth-Token header is missing.");
            Session s = st.sessions.get(token);
            if (s == null) return fail(601, "Your session is not valid any more. Please log in again.");
            String tenant = r.header("Auth-Tenant");
            if (tenant != null && !tenant.equals(String.valueOf(st.tenantId))) return fail(608, "Unknown tenant " + tenant + ".");
            st.seen(s.vehicleId);
            switch (route) {
                case "logout": return logout(r, s);
                case "break": return takeBreak(r, s);
                case "alarm": return alarm(s);
                case "allfares": return json(st.fares);
                case "seatingcapacity": return seatingCapacity(r, s);
                case "driver/changepassword": return changePassword(r, s);
                case "driver/changecartypesettings": return changeCarType(r, s);
                case "driver/checksanction": return checkSanction(s);
                case "driver/driverpaymenthistory": return paymentHistory(s);
                case "booking/offered": return offered(r, s);
                case "booking/offerappeared": return offerAppeared(r.param("bookingOfferId"));
                case "booking/bookingofferdetail": return offerDetail(r, s);
                case "booking/preassignedbookings": return preAssigned(r, s);
                case "booking/bookingreopenreasons": return json(st.seed.get("reopenReasons"));
                case "booking/reopenbooking": return reopen(r, s);
                case "trip": return startTrip(r, s);
                case "trip/reached": return tripStep(r, s, "Reached");
                case "trip/customerpicked": return tripStep(r, s, "Picked");
                case "trip/tripstop": return tripStep(r, s, "Stop");
                case "trip/tripdata": return tripData(r, s);
                case "trip/taketrip": return takeTrip(r, s);
                case "trip/ratecustomer": return rate(r, s);
                case "trip/wastedtripreasons": return json(st.seed.get("wastedTripReasons"));
                case "trip/tripwasted": return tripWasted(r, s);
                case "trip/triphistory": return tripHistory(r, s);
                case "ordercancellation": return cancelTour(r, s);
                case "payment/paymentdeduction": return payment(r, s);
                case "payment/sendlastreceipt": return sendReceipt(r, s);
                case "promo/promodiscountedprice": return promo(r);
                case "financial/getcycledetail": return cycleDetail(r, s);
                case "financial/getcycletransactionsummary": return cycleTransactions(r, s);
                case "driver/earningsbydate": return earningsByDate(r, s);
                case "getbonusdetails": return bonus(r, s);
                case "getguaranteedetails": return guarantee(r, s);
                case "fareestimate": return fareEstimate(r, s);
                case "vehiclelocation/bulkupdate": return bulkLocations(r, s);
                case "locationhelper": return locationHelper(r);
                case "message/getchathistory": return chatHistory(r, s);
                case "message/uploadaudio": return uploadAudio(r, s);
                default: return fail(404, "Unknown endpoint: " + path);
            }
        }
    }

    // ---- account ----

    private Response login(Request r) {
        JsonObject req = r.json();
        String email = State.s(req, "Email"), password = State.s(req, "Password");
        if (email == null || email.isBlank() || password == null || password.isEmpty()) return fail(400, "Email and password are required.");
        JsonObject d = st.driverByEmail(email);
        if (d == null || !password.equals(State.s(d, "Password"))) return fail(401, "The email or password is incorrect.");
        if (!State.b(d, "Active")) return fail(627, "This account is not active. Please contact support.");
        if (State.b(d, "MustChangePassword")) return fail(625, "Please choose a new password to replace your temporary one.");
        List<Integer> ids = st.vehicleIds(d);
        if (ids.isEmpty()) return fail(400, "No vehicle is assigned to you.");
        Integer vehicleId = State.i(req, "VehicleId");
        if (vehicleId == null || vehicleId <= 0) {
            if (ids.size() > 1) return json(driverVehicles(d));
            vehicleId = ids.get(0);
        } else if (!ids.contains(vehicleId)) {
            return fail(400, "This vehicle is not assigned to you.");
        }
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.driverId = State.i(d, "DriverId");
        s.vehicleId = vehicleId;
        s.shiftId = st.nextShiftId++;
        st.sessions.put(s.token, s);
        st.breaks.remove(s.driverId);
        Double lat = State.d(req, "VehLat"), lng = State.d(req, "VehLong");
        if (lat != null && lng != null) st.positions.put(vehicleId, new double[]{lat, lng});
        st.seen(vehicleId);
        if (State.get(req, "DeviceToken") != null) d.addProperty("DeviceToken", State.s(req, "DeviceToken"));

        JsonObject v = st.vehicles.get(vehicleId);
        JsonObject out = new JsonObject();
        out.addProperty("Id", s.driverId);
        out.addProperty("DriverId", s.driverId);
        out.addProperty("Email", State.s(d, "Email"));
        out.addProperty("FirstName", State.s(d, "FirstName"));
        out.addProperty("LastName", State.s(d, "LastName"));
        out.addProperty("RoleID", State.i(d, "RoleID"));
        out.addProperty("TenantId", st.tenantId);
        out.addProperty("TenantName", st.seed.get("tenantName").getAsString());
        out.addProperty("VehicleId", vehicleId);
        out.addProperty("VehicleTypeId", State.i(v, "VehicleTypeId"));
        out.addProperty("VehicleRegNo", State.s(v, "VehicleRegNo"));
        out.addProperty("LoyvehaverNumber", State.s(v, "LoyvehaverNumber"));
        out.add("VehicleFeature", v.get("VehicleFeature"));
        out.add("DriverFeature", d.get("DriverFeature"));
        out.add("SeatingCapacity", v.get("SeatingCapacity"));
        out.addProperty("ShiftId", s.shiftId);
        double[] pos = st.positionOf(vehicleId);
        JsonObject zone = st.zoneAt(pos[0], pos[1]);
        if (zone != null) out.addProperty("ZoneId", State.i(zone, "ZoneId"));
        out.addProperty("MeterReading", State.d(v, "MeterReading"));
        out.add("DriverVehicles", driverVehicles(d));
        out.add("DriverInfo", d.get("DriverInfo"));
        out.add("Config", st.config(d));
        out.addProperty("AuthToken", s.token);
        out.addProperty("PreviousOnlineTime", State.i(d, "PreviousOnlineTime"));
        out.add("AllowedCarTypes", d.get("AllowedCarTypes"));
        return json(out).header("Auth-Token", s.token).header("Auth-Tenant", String.valueOf(st.tenantId));
    }

    private JsonArray driverVehicles(JsonObject d) {
        JsonArray a = new JsonArray();
        for (int id : st.vehicleIds(d)) {
            JsonObject v = st.vehicles.get(id), item = new JsonObject();
            item.addProperty("DriverId", State.i(d, "DriverId"));
            item.addProperty("VehicleId", id);
            item.addProperty("VehicleRegNo", State.s(v, "VehicleRegNo"));
            item.addProperty("LoyvehaverNumber", State.s(v, "LoyvehaverNumber"));
            a.add(item);
        }
        return a;
    }

    private Response sendCode(Request r) {
        JsonObject d = st.driverByEmail(r.param("emailId"));
        if (d == null) return Response.json("false");
        // The code is fixed per driver in the seed ("ResetCode"), as if it had been emailed.
        d.addProperty("CodeSent", true);
        st.record("SendCode", d.get("Email"));
        return ok();
    }

    private Response verifyCode(Request r) {
        JsonObject req = r.json();
        JsonObject d = st.driverByEmail(State.s(req, "EmailId"));
        boolean good = d != null && State.b(d, "CodeSent") && State.s(d, "ResetCode").equals(State.s(req, "TemporaryPassword"));
        return Response.json(good ? "true" : "false");
    }

    private Response resetPassword(Request r) {
        JsonObject req = r.json();
        JsonObject d = st.driverByEmail(State.s(req, "EmailId"));
        if (d == null) return fail(400, "No driver has this email address.");
        String temp = State.s(req, "TemporaryPassword"), password = State.s(req, "Password");
        boolean byCode = State.b(d, "CodeSent") && State.s(d, "ResetCode").equals(temp);
        boolean byTemporary = State.b(d, "MustChangePassword") && State.s(d, "Password").equals(temp);
        if (!byCode && !byTemporary) return fail(400, "The code is not valid.");
        if (password == null || password.length() < 4) return fail(628, "The new password must have at least 4 characters.");
        d.addProperty("Password", password);
        d.addProperty("MustChangePassword", false);
        d.addProperty("CodeSent", false);
        return ok();
    }

    private Response changePassword(Request r, Session s) {
        JsonObject req = r.json();
        JsonObject d = st.drivers.get(s.driverId);
        if (!State.b(d, "Active")) return fail(627, "This account is not active.");
        String old = State.s(req, "OldPassword"), neu = State.s(req, "NewPassword"), email = State.s(req, "EmailId");
        if (neu == null || neu.length() < 4 || (email != null && !email.equalsIgnoreCase(State.s(d, "Email")))) return fail(628, "The request is not valid.");
        if (!State.s(d, "Password").equals(old)) return fail(626, "The current password does not match.");
        d.addProperty("Password", neu);
        return ok();
    }

    private Response changeCarType(Request r, Session s) {
        JsonObject req = r.json();
        Integer id = State.i(req, "Id");
        for (JsonElement e : st.drivers.get(s.driverId).getAsJsonArray("AllowedCarTypes")) {
            JsonObject ct = e.getAsJsonObject();
            if (id != null && id.equals(State.i(ct, "Id"))) {
                ct.addProperty("IsAllowed", State.b(req, "IsAllowed"));
                return ok();
            }
        }
        return fail(628, "Unknown car type.");
    }

    private Response appConfig(Request r) {
        Session s = st.sessions.get(String.valueOf(r.header("Auth-Token")));
        JsonObject d = s != null ? st.drivers.get(s.driverId) : null;
        Integer vehicleId = parseInt(r.param("vehicleId"));
        if (d == null && vehicleId != null && vehicleId > 0) d = st.driverOfVehicle(vehicleId);
        return json(st.config(d));
    }

    private Response logout(Request r, Session s) {
        JsonObject req = r.json();
        st.sessions.remove(s.token);
        st.breaks.remove(s.driverId);
        Double lat = State.d(req, "VehLat"), lng = State.d(req, "VehLong");
        if (lat != null && lng != null) st.positions.put(s.vehicleId, new double[]{lat, lng});
        updateMeter(s.vehicleId, req);
        st.record("Logout", req);
        return ok();
    }

    private Response takeBreak(Request r, Session s) {
        JsonObject req = r.json();
        Integer current = st.breaks.get(s.driverId);
        if (State.b(req, "Status")) {
            if (current == null) {
                current = st.nextBreakId++;
                st.breaks.put(s.driverId, current);
            }
            return Response.json(String.valueOf(current));
        }
        if (current == null) return fail(400, "You are not on a break.");
        Integer id = parseInt(State.s(req, "Id"));
        if (id != null && !id.equals(current)) return fail(400, "Unknown break id " + id + ".");
        st.breaks.remove(s.driverId);
        return Response.json(String.valueOf(current));
    }

    private Response alarm(Session s) {
        JsonObject a = new JsonObject();
        a.addProperty("DriverId", s.driverId);
        a.addProperty("VehicleId", s.vehicleId);
        double[] p = st.positionOf(s.vehicleId);
        a.addProperty("VehLat", p[0]);
        a.addProperty("VehLong", p[1]);
        st.record("Alarm", a);
        System.out.println("ALARM from vehicle " + s.vehicleId + " at " + p[0] + "," + p[1]);
        return ok();
    }

    private Response seatingCapacity(Request r, Session s) {
        Integer vehicleId = parseInt(r.param("vehicleId"));
        JsonObject v = st.vehicles.get(vehicleId == null ? s.vehicleId : vehicleId);
        if (v == null) return fail(400, "Unknown vehicle.");
        int seats = State.i(v.getAsJsonObject("SeatingCapacity"), "Value");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.fares.getAsJsonArray("SeatingCapacity")) {
            JsonObject sc = e.getAsJsonObject();
            if (State.i(sc, "Value") > seats) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Id", State.i(sc, "VId"));
            o.addProperty("Value", State.i(sc, "Value"));
            out.add(o);
        }
        return json(out);
    }

    private Response checkSanction(Session s) {
        JsonObject sanction = st.sanctions.get(s.driverId);
        return sanction == null ? Response.json("null") : json(sanction);
    }

    private Response paymentHistory(Session s) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("paymentHistory")) {
            JsonObject p = e.getAsJsonObject();
            if (State.i(p, "DriverId") != s.driverId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Amount", State.i(p, "Amount"));
            // the voucher list reads its dates as "dd.MM.yyyy HH:mm"
            o.addProperty("Date", LocalDateTime.now().minusDays(State.l(p, "DaysAgo")).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
            o.addProperty("VoucherId", State.s(p, "VoucherId"));
            o.addProperty("VoucherStatus", State.s(p, "VoucherStatus"));
            list.add(o);
        }
        return json(responseModel(list));
    }

    private static JsonObject responseModel(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("Data", data);
        o.addProperty("StatusCode", 200);
        o.addProperty("IsSuccess", true);
        return o;
    }

    private static JsonObject failureModel(String code, String message) {
        JsonObject o = new JsonObject(), err = new JsonObject();
        err.addProperty("Code", code);
        err.addProperty("Message", message);
        o.addProperty("StatusCode", 404);
        o.addProperty("IsSuccess", false);
        o.add("Error", err);
        return o;
    }

    // ---- offers ----

    private Response offered(Request r, Session s) {
        JsonObject req = r.json();
        Booking bk = st.bookingOfOffer(State.i(req, "BookingOfferId"));
        if (bk == null) return fail(604, "This offer has expired.");
        if (bk.status.equals("Cancelled")) return fail(605, "This booking has been cancelled.");
        if (bk.vehicleId == null || bk.vehicleId != s.vehicleId) return fail(606, "Another car has taken this booking.");
        String answer = State.s(req, "Status");
        if (!"Accept".equals(answer) && !"Reject".equals(answer) && !"NotResponding".equals(answer)) return fail(628, "Status must be Accept, Reject or NotResponding.");
        if (!bk.status.equals("Offered")) {
            if (answer.equals("Accept") && bk.status.equals("Accepted")) return ok();
            return fail(604, "This offer has expired.");
        }
        bk.status = answer.equals("Accept") ? "Accepted" : answer.equals("Reject") ? "Rejected" : "NotResponding";
        JsonObject rec = new JsonObject();
        rec.addProperty("DriverId", s.driverId);
        rec.addProperty("BookingOfferId", bk.offerId);
        rec.addProperty("Status", answer);
        st.record("OfferAnswer", rec);
        return ok();
    }

    private Response offerAppeared(String offerId) {
        // Not refused for an unknown offer.
        Booking bk = st.bookingOfOffer(parseInt(offerId));
        if (bk != null) bk.offer.addProperty("Appeared", true);
        return ok();
    }

    private Response offerDetail(Request r, Session s) {
        JsonObject req = r.json();
        Booking bk = st.bookingOfOffer(State.i(req, "BookingOfferId"));
        if (bk == null) bk = st.currentBooking(s.vehicleId);
        if (bk == null || !bk.status.equals("Offered") || bk.vehicleId != s.vehicleId) return Response.json("false");
        return json(bk.offer);
    }

    private Response preAssigned(Request r, Session s) {
        Integer vehicleId = parseInt(r.param("vehicleId"));
        int v = vehicleId == null || vehicleId <= 0 ? s.vehicleId : vehicleId;
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("preAssignedBookings")) {
            JsonObject p = e.getAsJsonObject();
            if (State.i(p, "VehicleId") != v) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Id", State.l(p, "Id"));
            o.addProperty("PickUP_Address", State.label(st.place(State.s(p, "PickUpPlace"))));
            o.addProperty("DropOFF_Address", State.label(st.place(State.s(p, "DropOffPlace"))));
            o.addProperty("ScheduleDateTime", LocalDateTime.now().plusHours(State.l(p, "InHours")).withMinute(0).withSecond(0).format(State.ISO));
            out.add(o);
        }
        return json(out);
    }

    private Response takeTrip(Request r, Session s) {
        JsonObject req = r.json();
        Long bookingId = State.l(req, "BookingId");
        JsonObject u = bookingId == null ? null : st.takeUnattended(bookingId);
        if (u == null) return Response.text(200, "This booking is no longer available.");
        JsonObject pickup = State.placeOf(State.s(u, "PickAddress"), State.d(u, "PickUpLat"), State.d(u, "PickUpLng"));
        JsonObject drop = State.placeOf(State.s(u, "DropAddress"), State.d(u, "DropLat"), State.d(u, "DropLng"));
        JsonObject over = new JsonObject();
        over.addProperty("BookingId", bookingId);
        over.addProperty("IsFixedPrice", State.b(u, "IsFixedPrice"));
        if (State.get(u, "FixedPrice") != null) over.add("FixedPrice", State.get(u, "FixedPrice"));
        if (State.get(u, "VehicleSeatingCapacity") != null) over.add("VehicleSeatingValue", State.get(u, "VehicleSeatingCapacity"));
        Booking bk = st.newOffer(s.vehicleId, pickup, drop, over, true);
        return json(bk.offer);
    }

    private Response reopen(Request r, Session s) {
        JsonObject req = r.json();
        Booking bk = st.bookings.get(State.l(req, "BookingId"));
        if (bk == null || bk.vehicleId == null || bk.vehicleId != s.vehicleId) return fail(400, "Booking not found.");
        Integer reason = State.i(req, "BookingReopenReasonsId");
        boolean known = false;
        for (JsonElement e : st.seed.getAsJsonArray("reopenReasons")) if (State.i(e.getAsJsonObject(), "Id").equals(reason)) known = true;
        if (!known) return fail(628, "Unknown reopen reason.");
        bk.status = "Reopened";
        Tour t = st.tour(bk.tourId);
        if (t != null) t.status = "Reopened";
        st.record("ReOpenBooking", req);
        return ok();
    }

    // ---- tours ----

    private Response startTrip(Request r, Session s) {
        JsonObject req = r.json();
        Long bookingId = State.l(req, "BookingId");
        Booking bk = null;
        if (bookingId != null && bookingId > 0) {
            bk = st.bookings.get(bookingId);
            if (bk == null) return fail(400, "Booking not found.");
            if (bk.vehicleId == null || bk.vehicleId != s.vehicleId) return fail(606, "Another car has taken this booking.");
            if (bk.status.equals("Cancelled")) return fail(605, "This booking has been cancelled.");
            Tour running = st.tour(bk.tourId);
            if (running != null && isActive(running)) return Response.json(String.valueOf(running.tourId));
            if (!bk.status.equals("Accepted")) return fail(400, "Accept the offer before starting the tour.");
        }
        Tour t = new Tour();
        t.tourId = st.nextTourId++;
        t.bookingId = bk == null ? 0 : bk.bookingId;
        t.driverId = s.driverId;
        t.vehicleId = s.vehicleId;
        t.shiftId = s.shiftId;
        t.startTime = System.currentTimeMillis();
        st.tours.put(t.tourId, t);
        if (bk != null) {
            bk.status = "Started";
            bk.tourId = t.tourId;
        }
        updateMeter(s.vehicleId, req);
        return Response.json(String.valueOf(t.tourId));
    }

    private static boolean isActive(Tour t) {
        return t.status.equals("Started") || t.status.equals("Reached") || t.status.equals("Picked") || t.status.equals("Stop");
    }

    private Response tripStep(Request r, Session s, String step) {
        JsonObject req = r.json();
        Long tourId = State.l(req, "TourId");
        if (tourId == null || tourId <= 0) return fail(613, "The tour id must be greater than zero.");
        Tour t = st.tour(tourId);
        if (t == null || t.vehicleId != s.vehicleId) return fail(400, "Tour not found.");
        if (!isActive(t)) return fail(612, "This tour has already ended.");
        long now = System.currentTimeMillis();
        List<String> order = List.of("Started", "Reached", "Picked", "Stop");
        if (order.indexOf(step) > order.indexOf(t.status)) {
            t.status = step;
            if (step.equals("Reached")) t.reachedTime = now;
            if (step.equals("Picked")) t.pickedTime = now;
            if (step.equals("Stop")) t.stopTime = now;
        }
        Double lat = State.d(req, "VehLat"), lng = State.d(req, "VehLng");
        if (lat != null && lng != null && (lat != 0 || lng != 0)) st.positions.put(s.vehicleId, new double[]{lat, lng});
        updateMeter(s.vehicleId, req);
        return ok();
    }

    private Response tripData(Request r, Session s) {
        Tour t = st.tour(State.l(r.json(), "TourId"));
        if (t == null || t.vehicleId != s.vehicleId || !isActive(t)) return Response.json("null");
        Booking bk = st.bookings.get(t.bookingId);
        JsonObject o = bk == null ? new JsonObject() : bk.offer.deepCopy();
        o.addProperty("TourId", t.tourId);
        o.addProperty("Status", t.status);
        o.addProperty("KmTravelled", State.round2(t.km));
        o.addProperty("MeterReading", State.d(st.vehicles.get(t.vehicleId), "MeterReading"));
        o.addProperty("TimeTravelled", t.pickedTime > 0 ? (double) ((t.stopTime > 0 ? t.stopTime : System.currentTimeMillis()) - t.pickedTime) / 60000 : 0.0);
        return json(o);
    }

    private Response tripWasted(Request r, Session s) {
        JsonObject req = r.json();
        Tour t = st.tour(State.l(req, "TourId"));
        if (t == null || t.vehicleId != s.vehicleId) return fail(400, "Tour not found.");
        t.status = "Wasted";
        Booking bk = st.bookings.get(t.bookingId);
        if (bk != null) bk.status = "Wasted";
        st.record("TripWasted", req);
        return ok();
    }

    private Response cancelTour(Request r, Session s) {
        Tour t = st.tour(parseLong(r.param("tourId")));
        if (t == null || t.vehicleId != s.vehicleId) return fail(400, "Tour not found.");
        if (!isActive(t)) return fail(612, "This tour has already ended.");
        t.status = "Cancelled";
        Booking bk = st.bookings.get(t.bookingId);
        if (bk != null) bk.status = "Cancelled";
        return ok();
    }

    private Response payment(Request r, Session s) {
        JsonObject req = r.json();
        Long tourId = State.l(req, "TourId");
        if (tourId == null || tourId <= 0) return fail(613, "The tour id must be greater than zero.");
        Tour t = st.tour(tourId);
        if (t == null || t.vehicleId != s.vehicleId) return fail(400, "Tour not found.");
        if (t.payment != null) return fail(612, "This trip is already completed.");
        if (t.status.equals("Cancelled") || t.status.equals("Reopened")) return fail(400, "This tour was cancelled.");
        Double amount = State.d(req, "TripAmount");
        if (amount == null) amount = State.d(req, "CustomerPaid");
        if (amount == null || amount < 0) return fail(628, "TripAmount is missing.");
        int type = State.i(req, "PaymentTypeId") == null ? 1 : State.i(req, "PaymentTypeId");
        Booking bk = st.bookings.get(t.bookingId);
        JsonObject cd = bk == null ? null : bk.offer.getAsJsonArray("CustomerDetails").get(0).getAsJsonObject();
        double[] here = st.positionOf(s.vehicleId);
        JsonObject from = cd != null ? State.placeOf(State.s(cd, "PickUpAddress"), State.d(cd, "PickUpLat"), State.d(cd, "PickUpLng"))
                : State.placeOf("Street pickup", here[0], here[1]);
        Double dropLat = State.d(req, "VehLat"), dropLng = State.d(req, "VehLng");
        String dropAddress = State.s(req, "DropAddress");
        if (dropAddress == null && cd != null) dropAddress = State.s(cd, "DropOffAddress");
        JsonObject to = State.placeOf(dropAddress == null ? "Drop-off" : dropAddress,
                dropLat != null ? dropLat : cd != null ? State.d(cd, "DropOffLat") : here[0],
                dropLng != null ? dropLng : cd != null ? State.d(cd, "DropOffLng") : here[1]);
        Double km = State.d(req, "WithPassengerKM");
        long now = System.currentTimeMillis();
        long start = t.pickedTime > 0 ? t.pickedTime : t.startTime, end = t.stopTime > 0 ? t.stopTime : now;
        JsonObject customer = new JsonObject();
        if (cd != null) customer.addProperty("CustomerName", State.s(cd, "CustomerName"));
        JsonObject h = st.historyEntry(t.tourId, t.bookingId, t.driverId, t.vehicleId, t.shiftId, from, to, start, end,
                km != null && km > 0 ? km : t.km, amount, type, cd == null ? null : customer);
        if (State.d(req, "CustomerPaid") != null && State.d(req, "CustomerPaid") > 0) h.addProperty("CustomerPaid", State.d(req, "CustomerPaid"));
        if (State.d(req, "PaidToDriver") != null) h.addProperty("PaidToDriver", State.d(req, "PaidToDriver"));
        if (bk != null && State.d(bk.offer, "PromoAmount") != null) h.addProperty("PromoAmount", State.d(bk.offer, "PromoAmount"));
        if (State.s(req, "ReasonDescription") != null) h.addProperty("Description", State.s(req, "ReasonDescription"));
        st.history.add(0, h);
        t.payment = req;
        t.status = type == 2 ? "Wasted" : "Completed";
        if (bk != null) bk.status = t.status;
        updateMeter(s.vehicleId, req);
        return ok();
    }

    private Response rate(Request r, Session s) {
        JsonObject req = r.json();
        Integer stars = State.i(req, "ratingValue");
        if (stars == null) stars = State.i(req, "stars");
        String reasons = State.s(req, "ratingBadAttributes");
        if (reasons == null) reasons = State.s(req, "attributes");
        if (stars == null || stars < 1 || stars > 5) return fail(628, "The rating must be 1 to 5 stars.");
        if (stars <= 2 && (reasons == null || reasons.isBlank())) return fail(628, "A low rating needs a reason.");
        Long bookingId = State.l(req, "bookingId");
        for (JsonObject h : st.historyOf(s.driverId)) {
            if (bookingId != null && bookingId.equals(State.l(h, "BookingId"))) {
                h.addProperty("Rating", stars);
                if (reasons != null) h.addProperty("BadAttributes", reasons);
                if (State.s(req, "ratingDescription") != null) h.addProperty("Description", State.s(req, "ratingDescription"));
                return ok();
            }
        }
        return fail(400, "Booking not found.");
    }

    private Response tripHistory(Request r, Session s) {
        Integer driverId = parseInt(r.param("DriverId"));
        if (driverId != null && driverId != s.driverId) return fail(400, "You can only see your own trips.");
        Long tourId = parseLong(r.param("tourId"));
        JsonArray out = new JsonArray();
        if (tourId != null && tourId > 0) {
            JsonObject h = st.historyOfTour(tourId);
            if (h == null || State.i(h, "DriverId") != s.driverId) return json(out);
            h = h.deepCopy();
            Long transactionId = parseLong(r.param("TransactionId"));
            for (JsonObject a : st.adjustments) {
                if (transactionId != null && transactionId.equals(State.l(a, "Id")) && tourId.equals(State.l(a, "TourId"))) {
                    JsonObject w = new JsonObject();
                    w.addProperty("Name", State.s(a, "Name"));
                    w.addProperty("Amount", State.d(a, "Amount"));
                    w.addProperty("AmountType", State.i(a, "AmountType"));
                    w.addProperty("Description", State.s(a, "Description"));
                    h.add("WalletDetails", w);
                    h.addProperty("TransactionId", transactionId);
                }
            }
            out.add(h);
            return json(out);
        }
        Integer page = parseInt(r.param("PageNumber"));
        int p = page == null || page < 1 ? 1 : page;
        List<JsonObject> all = st.historyOf(s.driverId);
        for (int k = (p - 1) * PAGE_SIZE; k < Math.min(all.size(), p * PAGE_SIZE); k++) out.add(all.get(k));
        return json(out);
    }

    private Response sendReceipt(Request r, Session s) {
        JsonObject req = r.json();
        String number = State.s(req, "MobileNumber");
        if (number == null || !number.matches("\\+[0-9]{8,15}")) return fail(628, "The phone number is not valid.");
        for (JsonObject h : st.historyOf(s.driverId)) {
            if (State.i(h, "VehicleId") == s.vehicleId) {
                JsonObject rec = new JsonObject();
                rec.addProperty("MobileNumber", number);
                rec.addProperty("TourId", State.l(h, "Id"));
                st.record("SendLastReceipt", rec);
                return ok();
            }
        }
        return fail(400, "There is no finished trip to send a receipt for.");
    }

    private Response promo(Request r) {
        Double fare = parseDouble(r.param("fareAmount"));
        if (fare == null) return fail(400, "fareAmount is not a number.");
        Booking bk = st.bookings.get(parseLong(r.param("bookingId")));
        Double promo = bk == null ? null : State.d(bk.offer, "PromoAmount");
        if (promo == null || promo <= 0) {
            JsonObject o = failureModel("NoPromo", "This booking has no promo.");
            o.addProperty("Data", fare);
            return json(o);
        }
        return json(responseModel(new com.google.gson.JsonPrimitive(State.round2(Math.max(0, fare - promo)))));
    }

    // ---- earnings ----

    private int cycleId(Request r) {
        Integer c = parseInt(r.param("cycleId"));
        return c == null || c == 0 ? State.CURRENT_CYCLE : c;
    }

    private double acceptanceRate(int driverId) {
        int answered = 0, accepted = 0;
        for (JsonObject rec : st.records) {
            if (!"OfferAnswer".equals(State.s(rec, "Type"))) continue;
            JsonObject d = rec.getAsJsonObject("Data");
            if (State.i(d, "DriverId") != driverId) continue;
            answered++;
            if ("Accept".equals(State.s(d, "Status"))) accepted++;
        }
        return answered == 0 ? st.seed.get("acceptanceRate").getAsDouble() : State.round2(100.0 * accepted / answered);
    }

    private Response cycleDetail(Request r, Session s) {
        int c = cycleId(r);
        if (c < 1 || c > State.CURRENT_CYCLE) return json(failureModel("NotFound", "No earnings cycle found."));
        LocalDateTime from = st.cycleStart(c), to = from.plusWeeks(1);
        double feeP = st.seed.get("companyFeePercent").getAsDouble(), taxP = st.seed.get("taxPercent").getAsDouble();
        int count = 0;
        double fares = 0, fees = 0, taxes = 0, balance = 0;
        for (JsonObject h : st.historyOf(s.driverId)) {
            LocalDateTime end = LocalDateTime.parse(State.s(h, "TourEndTime"), State.ISO);
            if (end.isBefore(from) || !end.isBefore(to)) continue;
            count++;
            fares += State.d(h, "Fare");
            fees += State.d(h, "CompanyFee");
            taxes += State.d(h, "TaxAmount");
            balance += "Cash".equals(State.s(h, "PaymentType")) ? -(State.d(h, "CompanyFee") + State.d(h, "TaxAmount")) : State.d(h, "Earning");
        }
        JsonArray summary = new JsonArray();
        summary.add(tripSummary("Completed trips", count, 1, fares, 2, "Fares of the trips in this cycle"));
        summary.add(tripSummary("Company fee", (int) feeP, 2, fees, 1, "Share of the fares kept by the company"));
        summary.add(tripSummary("Tax", (int) taxP, 2, taxes, 1, "Tax on the fares"));
        for (JsonObject a : st.adjustments) {
            LocalDateTime t = LocalDateTime.parse(State.s(a, "CreatedDate"), State.ISO);
            if (State.i(a, "DriverId") != s.driverId || t.isBefore(from) || !t.isBefore(to)) continue;
            summary.add(tripSummary(State.s(a, "Name"), 1, 1, State.d(a, "Amount"), State.i(a, "AmountType"), State.s(a, "Description")));
            balance += State.i(a, "AmountType") == 2 ? State.d(a, "Amount") : -State.d(a, "Amount");
        }
        double weekShare = c < State.CURRENT_CYCLE ? 1.0
                : Math.min(1.0, java.time.Duration.between(from, LocalDateTime.now()).toMinutes() / (7 * 24 * 60.0));
        JsonObject d = new JsonObject();
        d.addProperty("CycleId", c);
        if (c > 1) d.addProperty("PreviousCycleId", c - 1);
        if (c < State.CURRENT_CYCLE) d.addProperty("NextCycleId", c + 1);
        d.addProperty("Rating", State.d(st.drivers.get(s.driverId).getAsJsonObject("DriverInfo"), "Rating"));
        d.addProperty("OnlineAvailableTime", Math.round(st.seed.get("onlineHoursPerCycle").getAsDouble() * 60 * weekShare));
        d.addProperty("AcceptanceRate", acceptanceRate(s.driverId));
        d.addProperty("CompletedToursCount", count);
        d.addProperty("CashBlockLimit", st.seed.get("cashBlockLimit").getAsDouble());
        d.addProperty("CashBlance", State.round2(balance));
        d.addProperty("StartDate", from.format(State.ISO));
        d.addProperty("EndDate", to.minusSeconds(1).format(State.ISO));
        d.add("Transactions", summary);
        return json(responseModel(d));
    }

    /** MyEarningsResponse for the days from StartDate to EndDate (yyyy-MM-dd), both included. */
    private Response earningsByDate(Request r, Session s) {
        JsonObject req = r.json();
        LocalDate from, to;
        try {
            from = LocalDate.parse(State.s(req, "StartDate"));
            to = LocalDate.parse(State.s(req, "EndDate"));
        } catch (RuntimeException e) {
            return fail(628, "StartDate and EndDate must be yyyy-MM-dd.");
        }
        LocalDateTime start = from.atStartOfDay(), end = to.plusDays(1).atStartOfDay();
        double income = 0;
        int completed = 0, wasted = 0, rejected = 0;
        for (JsonObject h : st.historyOf(s.driverId)) {
            LocalDateTime t = LocalDateTime.parse(State.s(h, "TourEndTime"), State.ISO);
            if (t.isBefore(start) || !t.isBefore(end)) continue;
            income += State.d(h, "Earning");
            if ("Wasted trip".equals(State.s(h, "PaymentType"))) wasted++;
            else completed++;
        }
        for (JsonObject rec : st.records) {
            if (!"OfferAnswer".equals(State.s(rec, "Type"))) continue;
            LocalDateTime t = LocalDateTime.parse(State.s(rec, "Time"), State.ISO);
            JsonObject d = rec.getAsJsonObject("Data");
            if (State.i(d, "DriverId") == s.driverId && !"Accept".equals(State.s(d, "Status")) && !t.isBefore(start) && t.isBefore(end)) rejected++;
        }
        long days = java.time.temporal.ChronoUnit.DAYS.between(from, to) + 1;
        long online = Math.round(st.seed.get("onlineHoursPerCycle").getAsDouble() * 60 / 7 * Math.max(0, days));
        JsonObject o = new JsonObject();
        o.addProperty("Income", String.format(Locale.ROOT, "%.2f %s", income, State.s(st.config(null), "Currency")));
        o.addProperty("OnlineTime", online / 60 + "hr " + online % 60 + "min");
        o.addProperty("AcceptanceRate", acceptanceRate(s.driverId));
        o.addProperty("CompletedTrip", completed);
        o.addProperty("RejectedTrip", rejected);
        o.addProperty("WastedTrip", wasted);
        o.addProperty("BreakTime", "0hr 0min");
        return json(o);
    }

    private static JsonObject tripSummary(String name, int count, int countType, double amount, int amountType, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("Name", name);
        o.addProperty("Count", count);
        o.addProperty("CountType", countType);
        o.addProperty("Amount", State.round2(amount));
        o.addProperty("AmountType", amountType);
        o.addProperty("Description", description);
        return o;
    }

    private Response cycleTransactions(Request r, Session s) {
        int c = cycleId(r);
        if (c < 1 || c > State.CURRENT_CYCLE) return json(failureModel("NotFound", "No earnings cycle found."));
        LocalDateTime from = st.cycleStart(c);
        JsonArray list = new JsonArray();
        for (JsonObject t : st.transactions(s.driverId, from, from.plusWeeks(1))) list.add(t);
        return json(responseModel(list));
    }

    private Response bonus(Request r, Session s) {
        int c = cycleId(r);
        if (c < 1 || c > State.CURRENT_CYCLE) return json(failureModel("NotFound", "No bonus cycle found."));
        LocalDateTime from = st.cycleStart(c), to = from.plusWeeks(1);
        int trips = st.transactions(s.driverId, from, to).stream().mapToInt(t -> "Trip".equals(State.s(t, "Name")) ? 1 : 0).sum();
        double rate = acceptanceRate(s.driverId);
        JsonArray levels = new JsonArray();
        Integer achieved = null;
        for (JsonElement e : st.seed.getAsJsonArray("bonusLevels")) {
            JsonObject level = level(e.getAsJsonObject(), from, to.minusSeconds(1), trips, rate);
            if (State.b(level, "IsAchieved")) achieved = State.i(level, "Id");
            levels.add(level);
        }
        JsonObject d = new JsonObject();
        d.addProperty("StartDate", from.format(State.ISO));
        d.addProperty("EndDate", to.minusSeconds(1).format(State.ISO));
        if (achieved != null) d.addProperty("AchievedBonusLevelId", achieved);
        if (c > 1) d.addProperty("PreviousCycleId", c - 1);
        if (c < State.CURRENT_CYCLE) d.addProperty("NextCycleId", c + 1);
        d.add("Levels", levels);
        return json(responseModel(d));
    }

    /** A BonusLevel from the seed, with each criterion's achieved value: trips for trip criteria, the acceptance rate otherwise. */
    private static JsonObject level(JsonObject seedLevel, LocalDateTime start, LocalDateTime end, int trips, double rate) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", State.i(seedLevel, "Id"));
        o.addProperty("Title", State.s(seedLevel, "Title"));
        o.addProperty("Amount", State.d(seedLevel, "Amount"));
        o.addProperty("StartTime", start.format(State.ISO));
        o.addProperty("EndTime", end.format(State.ISO));
        JsonArray criteria = new JsonArray();
        boolean all = true;
        for (JsonElement e : seedLevel.getAsJsonArray("Criteria")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            double value = State.s(c, "Name").toLowerCase(Locale.ROOT).contains("trip") ? trips : rate;
            boolean done = value >= State.d(c, "RequiredValue");
            all &= done;
            c.addProperty("AchievedValue", value);
            c.addProperty("IsAchieved", done);
            criteria.add(c);
        }
        o.addProperty("IsAchieved", all);
        o.add("Criteria", criteria);
        return o;
    }

    private Response guarantee(Request r, Session s) {
        String param = r.param("guaranteeDate");
        LocalDate date;
        try {
            date = param == null || param.isBlank() ? LocalDate.now() : LocalDate.parse(param, DateTimeFormatter.ofPattern("MM-dd-yyyy"));
        } catch (RuntimeException e) {
            return json(failureModel("InvalidDate", "The date must be MM-dd-yyyy."));
        }
        if (date.isAfter(LocalDate.now())) return json(failureModel("NotFound", "No guarantee for future days."));
        JsonArray levels = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("guaranteeLevels")) {
            JsonObject g = e.getAsJsonObject();
            LocalDateTime from = date.atTime(State.i(g, "StartHour"), 0), to = date.atTime(State.i(g, "EndHour"), 0);
            int trips = st.transactions(s.driverId, from, to).stream().mapToInt(t -> "Trip".equals(State.s(t, "Name")) ? 1 : 0).sum();
            levels.add(level(g, from, to, trips, acceptanceRate(s.driverId)));
        }
        JsonObject d = new JsonObject();
        d.addProperty("PreviousGuaranteeDate", date.minusDays(1).atStartOfDay().format(State.ISO));
        d.addProperty("NextGuaranteeDate", date.isBefore(LocalDate.now()) ? date.plusDays(1).atStartOfDay().format(State.ISO) : "");
        d.add("Levels", levels);
        return json(responseModel(d));
    }

    // ---- fare calculator and places ----

    private Response fareEstimate(Request r, Session s) {
        JsonObject req = r.json();
        JsonElement pickup = State.get(req, "Pickup"), drops = State.get(req, "MultipleDelivery");
        if (pickup == null || !pickup.isJsonObject() || drops == null || !drops.isJsonArray() || drops.getAsJsonArray().size() == 0) {
            return fail(628, "A pickup and at least one drop-off are needed.");
        }
        List<JsonObject> points = new ArrayList<>();
        points.add(pickup.getAsJsonObject());
        for (JsonElement e : drops.getAsJsonArray()) points.add(e.getAsJsonObject());
        double meters = 0;
        JsonArray tripPoints = new JsonArray();
        int estimateId = nextFareEstimateId++;
        for (int k = 0; k < points.size(); k++) {
            JsonObject p = points.get(k);
            Double lat = State.d(p, "Latitude"), lng = State.d(p, "Longitude");
            if (lat == null || lng == null || (lat == 0 && lng == 0)) return fail(628, "Every way point needs a position.");
            if (k > 0) meters += Maps.routeMeters(State.d(points.get(k - 1), "Latitude"), State.d(points.get(k - 1), "Longitude"), lat, lng);
            JsonObject tp = new JsonObject();
            tp.addProperty("Id", estimateId * 100 + k);
            tp.addProperty("FormattedAddress", State.s(p, "FormatedAddress") == null ? "" : State.s(p, "FormatedAddress"));
            tp.addProperty("Latitude", lat);
            tp.addProperty("Longitude", lng);
            tp.addProperty("SequenceNumber", k);
            tp.addProperty("Type", State.i(p, "PointType") == null ? 0 : State.i(p, "PointType"));
            tripPoints.add(tp);
        }
        double km = meters / 1000, minutes = km / st.speedKmh() * 60;
        Integer fareType = State.i(req, "FareTypeId");
        Integer seatId = State.i(req, "SeatingCapacityId");
        int vid = seatId != null && seatId > 0 ? seatId : st.seatVId(State.i(st.vehicles.get(s.vehicleId).getAsJsonObject("SeatingCapacity"), "Value"));
        double[] fare = st.fare(fareType == null || fareType <= 0 ? st.spotFareType() : fareType, vid, km, minutes);
        JsonObject out = new JsonObject();
        out.add("TripPoints", tripPoints);
        out.addProperty("IsFixedFare", false);
        out.addProperty("Duration", State.round2(minutes));
        out.addProperty("MinPrice", fare[1]);
        out.addProperty("Distance", State.round2(km));
        out.addProperty("Fare", fare[0]);
        out.addProperty("FareEstimateId", estimateId);
        out.addProperty("SeatingCapacityId", vid);
        return json(out);
    }

    private Response bulkLocations(Request r, Session s) {
        JsonElement body = r.jsonElement();
        if (body == null || !body.isJsonArray()) return fail(628, "A list of vehicle locations is needed.");
        List<JsonObject> locs = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) locs.add(e.getAsJsonObject());
        locs.sort((a, b) -> String.valueOf(State.s(a, "LastModifiedDate")).compareTo(String.valueOf(State.s(b, "LastModifiedDate"))));
        for (JsonObject loc : locs) st.updateLocation(s.vehicleId, s.token, loc);
        return ok();
    }

    private Response locationHelper(Request r) {
        String placeId = r.param("placeId");
        if (placeId != null) {
            JsonObject p = st.place(placeId);
            if (p == null) return json(failureModel("NotFound", "Unknown place."));
            JsonObject o = new JsonObject();
            o.addProperty("ExternalPlaceId", State.s(p, "PlaceId"));
            o.addProperty("DisplayName", State.label(p));
            o.addProperty("FormattedAddress", State.s(p, "Address"));
            o.addProperty("StreetAddress", State.s(p, "Address"));
            o.addProperty("City", State.s(p, "City"));
            o.addProperty("Latitude", State.d(p, "Lat"));
            o.addProperty("Longitude", State.d(p, "Lng"));
            o.addProperty("TenantId", st.tenantId);
            return json(responseModel(o));
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : maps.search(r.param("KeyWord"))) {
            JsonObject o = new JsonObject();
            o.addProperty("placeId", State.s(p, "PlaceId"));
            o.addProperty("address", State.label(p));
            list.add(o);
        }
        return json(responseModel(list));
    }

    // ---- chat ----

    private Response chatHistory(Request r, Session s) {
        Integer vehicleId = parseInt(r.param("VehicleId"));
        int v = vehicleId == null ? s.vehicleId : vehicleId;
        if (v != s.vehicleId) return fail(400, "You can only see your own messages.");
        Integer page = parseInt(r.param("PageNumber")), per = parseInt(r.param("ItemsPerPage"));
        int p = page == null || page < 1 ? 1 : page, n = per == null || per < 1 ? 20 : per;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : st.chat) if (State.i(m, "VehicleId") == v) mine.add(m);
        mine.sort((a, b) -> Long.compare(State.l(b, "Id"), State.l(a, "Id")));
        JsonArray out = new JsonArray();
        for (int k = (p - 1) * n; k < Math.min(mine.size(), p * n); k++) out.add(mine.get(k));
        return json(out);
    }

    private Response uploadAudio(Request r, Session s) {
        StubServer.Part file = null;
        JsonObject fields = new JsonObject();
        for (StubServer.Part part : r.multipart()) {
            if (part.filename != null) file = part;
            else fields.addProperty(part.name, new String(part.data, StandardCharsets.UTF_8));
        }
        if (file == null || file.data.length == 0) return fail(628, "No audio file in the request.");
        String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : ".m4a";
        String name = "audio-" + UUID.randomUUID().toString().substring(0, 8) + ext;
        try {
            Files.createDirectories(uploads);
            Files.write(uploads.resolve(name), file.data);
        } catch (IOException e) {
            return fail(500, "Could not store the file: " + e.getMessage());
        }
        JsonObject d = st.drivers.get(s.driverId);
        JsonObject m = st.chatMessage(s.vehicleId, 2, s.vehicleId, State.s(d, "FirstName") + " " + State.s(d, "LastName"), "");
        m.addProperty("DriverId", s.driverId);
        m.addProperty("MessageContentType", 2);
        m.addProperty("FilePath", "Uploads/Audio/" + name);
        if (State.s(fields, "AudioDuration") != null) m.addProperty("AudioDuration", State.s(fields, "AudioDuration"));
        st.chat.add(m);
        return json(m);
    }

    // ---- helpers ----

    private void updateMeter(int vehicleId, JsonObject req) {
        Double meter = State.d(req, "MeterReading");
        if (meter != null && meter > 0) st.vehicles.get(vehicleId).addProperty("MeterReading", meter);
    }

    static Integer parseInt(String v) {
        try {
            return v == null ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Long parseLong(String v) {
        try {
            return v == null ? null : Long.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double parseDouble(String v) {
        try {
            return v == null ? null : Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
