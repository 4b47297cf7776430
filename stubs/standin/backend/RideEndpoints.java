/* Part of the backend stand-in: ride proposals priced and timed from the pickup-dropoff distance (one per
 * ride type), prescheduling timeslots, booking, heartbeats that move a booked ride from searching to a
 * driver (or to no available driver when none is near the pickup), cancels and passenger count changes. */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class RideEndpoints {
    /** Heartbeats a ride searches for before a driver is assigned (or none is found). */
    public static final int BEATS_TO_ASSIGN = 3;
    /** How far from the pickup a driver is still sent, in km. */
    public static final double DRIVER_RANGE_KM = 2.5;
    private static final long SLOT_MS = 30 * 60 * 1000L;

    /** A ride type: who serves it, its seats and its price (minor units: base, per km). */
    enum RideType {
        Shared("VIA", 4, 300, 150, 5),
        Van("VIA", 6, 500, 200, 3),
        Taxi("SHARED_TAXI", 3, 600, 300, 0),
        Comfort("VIA", 4, 450, 220, 2),
        Pet("VIA", 4, 400, 200, 5);

        final String supplier;
        final int seats;
        final long base;
        final long perKm;
        final int detourMinutes;

        RideType(String supplier, int seats, long base, long perKm, int detourMinutes) {
            this.supplier = supplier;
            this.seats = seats;
            this.base = base;
            this.perKm = perKm;
            this.detourMinutes = detourMinutes;
        }
    }

    public static class Driver {
        public final String name;
        public final double lat;
        public final double lng;

        public Driver(String name, double lat, double lng) {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static class Proposal {
        long id;
        long riderId;
        RideType type;
        double lat;
        double lng;
        boolean cancelled;
    }

    public static class Ride {
        public long id;
        public long proposalId;
        long riderId;
        RideType type;
        public int passengers;
        public String status = "SEARCHING_FOR_DRIVER";
        public Long prescheduledRideId;
        public long scheduledTime;
        public String driverName;
        int beats;
    }

    private final BackendServer server;
    private final AtomicLong ids = new AtomicLong(100);
    private final Map<Long, Proposal> proposals = new ConcurrentHashMap<>();
    public final Map<Long, Ride> rides = new ConcurrentHashMap<>();
    /** The drivers on duty. */
    public final List<Driver> drivers = new CopyOnWriteArrayList<>(List.of(
            new Driver("Anna", 47.3705, 8.5400), new Driver("Ben", 47.3660, 8.5480)));
    /** Whether the city's service takes bookings now. */
    public volatile boolean serviceActive = true;

    RideEndpoints(BackendServer server) {
        this.server = server;
        server.route("/proposals", this::proposals);
        server.route("/prescheduling/timeslots", this::timeslots);
        server.route("/proposal/accept", this::accept);
        server.route("/heartbeat", this::heartbeat);
        server.route("/ride/cancel", call -> cancel(ride(call, call.body.path("rideId").asLong())));
        server.route("/proposal/cancel", this::cancelProposal);
        server.route("/prescheduled/cancel_series", this::cancelSeries);
        server.route("/ride/passenger_count", this::passengerCount);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private Driver nearestDriver(double lat, double lng) {
        Driver nearest = null;
        for (Driver driver : drivers) {
            if (km(lat, lng, driver.lat, driver.lng) <= DRIVER_RANGE_KM
                    && (nearest == null || km(lat, lng, driver.lat, driver.lng) < km(lat, lng, nearest.lat, nearest.lng))) {
                nearest = driver;
            }
        }
        return nearest;
    }

    private Object proposals(BackendServer.Call call) throws BackendServer.BackendError {
        AuthEndpoints.Rider rider = server.auth.authorize(call.body.path("credentials"));
        if (!serviceActive) {
            throw new BackendServer.BackendError(409, "ServiceInactiveError", "Rides can't be booked right now.");
        }
        double lat = call.body.path("origin").path("lat").asDouble();
        double lng = call.body.path("origin").path("lng").asDouble();
        JsonNode to = call.body.path("destination");
        double distance = km(lat, lng, to.path("lat").asDouble(), to.path("lng").asDouble());
        Driver driver = nearestDriver(lat, lng);
        int eta = driver == null ? 15 : 2 + (int) Math.round(3 * km(lat, lng, driver.lat, driver.lng));
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        ArrayNode list = answer.putArray("proposals");
        for (RideType type : RideType.values()) {
            Proposal proposal = new Proposal();
            proposal.id = ids.incrementAndGet();
            proposal.riderId = rider.id;
            proposal.type = type;
            proposal.lat = lat;
            proposal.lng = lng;
            proposals.put(proposal.id, proposal);
            long distancePrice = Math.round(distance * type.perKm / 5) * 5;
            ObjectNode item = list.addObject().put("proposalId", proposal.id).put("price", type.base + distancePrice)
                    .put("pickupEtaMinutes", eta).put("durationMinutes", (int) Math.round(distance / 25 * 60) + 2 + type.detourMinutes);
            item.putObject("rideInfo").put("rideSupplier", type.supplier).put("rideType", type.name());
            ArrayNode lines = item.putObject("priceBreakdown").putArray("lines");
            lines.addObject().put("label", "Base fare").put("amount", type.base);
            lines.addObject().put("label", String.format(java.util.Locale.US, "Distance %.1f km", distance)).put("amount", distancePrice);
            item.putObject("pricingParams").put("currency", "CHF");
        }
        return answer;
    }

    /** Every half hour from the next full half hour one hour ahead, for two days. */
    private Object timeslots(BackendServer.Call call) throws BackendServer.BackendError {
        server.auth.authorize(call.body.path("credentials"));
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        long first = (System.currentTimeMillis() + 2 * SLOT_MS) / SLOT_MS * SLOT_MS;
        ArrayNode slots = answer.putArray("timeslots");
        for (long slot = first; slot < first + 2 * 24 * 3600 * 1000L; slot += SLOT_MS) {
            slots.add(slot);
        }
        ArrayNode methods = answer.putArray("methods");
        methods.addObject().put("method", "PICKUP").put("prescheduledSelectionButtonText", "Set pickup time");
        methods.addObject().put("method", "DROPOFF").put("prescheduledSelectionButtonText", "Set arrival time");
        answer.putArray("bookingTypes").add("IMMEDIATE").add("PRESCHEDULED");
        return answer;
    }

    private Object accept(BackendServer.Call call) throws BackendServer.BackendError {
        AuthEndpoints.Rider rider = server.auth.authorize(call.body.path("credentials"));
        Proposal proposal = proposals.get(call.body.path("proposalId").asLong());
        if (proposal == null || proposal.riderId != rider.id || proposal.cancelled) {
            throw new BackendServer.BackendError(404, "ProposalExpired", "This ride is no longer offered.");
        }
        Ride ride = new Ride();
        ride.id = ids.incrementAndGet();
        ride.proposalId = proposal.id;
        ride.riderId = rider.id;
        ride.type = proposal.type;
        ride.passengers = call.body.path("passengers").asInt(1);
        if (call.body.hasNonNull("scheduledTime")) {
            if (call.body.path("scheduledTime").asLong() <= System.currentTimeMillis()) {
                throw new BackendServer.BackendError(400, "InvalidTimeslot", "This time has passed.");
            }
            ride.prescheduledRideId = ids.incrementAndGet();
            ride.scheduledTime = call.body.path("scheduledTime").asLong();
        }
        rides.put(ride.id, ride);
        ObjectNode answer = BackendServer.MAPPER.createObjectNode().put("rideId", ride.id);
        return ride.prescheduledRideId != null ? answer.put("prescheduledRideId", ride.prescheduledRideId) : answer;
    }

    /** The rider's ride of the proposal (or latest ride); a searching ride gets its driver after a few beats. */
    private Object heartbeat(BackendServer.Call call) throws BackendServer.BackendError {
        server.configuration.checkVersion(call.body.path("clientDetails"));
        AuthEndpoints.Rider rider = server.auth.authorize(call.body.path("credentials"));
        Ride ride = null;
        for (Ride candidate : rides.values()) {
            boolean matches = !call.body.hasNonNull("proposalId") || candidate.proposalId == call.body.path("proposalId").asLong();
            if (candidate.riderId == rider.id && matches && (ride == null || candidate.id > ride.id)) {
                ride = candidate;
            }
        }
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        if (ride == null) {
            return answer;
        }
        ride.beats++;
        Proposal proposal = proposals.get(ride.proposalId);
        if (ride.prescheduledRideId == null && "SEARCHING_FOR_DRIVER".equals(ride.status) && ride.beats >= BEATS_TO_ASSIGN) {
            Driver driver = nearestDriver(proposal.lat, proposal.lng);
            ride.status = driver != null ? "ACCEPTED" : "NO_AVAILABLE_DRIVER";
            ride.driverName = driver != null ? driver.name : null;
        }
        answer.put("rideSupplier", ride.type.supplier);
        if ("NO_AVAILABLE_DRIVER".equals(ride.status)) {
            answer.put("noAvailableDriverMessage", "No driver is available near your pickup right now.");
        }
        ObjectNode details = answer.putObject("currentRideDetails").put("rideId", ride.id).put("rideStatus", ride.status)
                .put("passengers", ride.passengers).put("driverName", ride.driverName);
        details.put("status", ride.prescheduledRideId != null || "SEARCHING_FOR_DRIVER".equals(ride.status) ? "PENDING_FOR_ASSIGNMENT"
                : ride.driverName != null ? "ASSIGNED" : "FAILED_ASSIGNMENT");
        if (ride.prescheduledRideId != null) {
            details.put("prescheduledRideId", ride.prescheduledRideId);
        }
        return answer;
    }

    private Ride ride(BackendServer.Call call, long rideId) throws BackendServer.BackendError {
        AuthEndpoints.Rider rider = server.auth.authorize(call.body.path("credentials"));
        Ride ride = rides.get(rideId);
        if (ride == null || ride.riderId != rider.id) {
            throw new BackendServer.BackendError(404, "RideNotFound", "This ride was not found.");
        }
        return ride;
    }

    private Object cancel(Ride ride) {
        ride.status = "CANCELLED";
        return BackendServer.MAPPER.createObjectNode();
    }

    private Object cancelProposal(BackendServer.Call call) throws BackendServer.BackendError {
        AuthEndpoints.Rider rider = server.auth.authorize(call.body.path("credentials"));
        Proposal proposal = proposals.get(call.body.path("proposalId").asLong());
        if (proposal == null || proposal.riderId != rider.id) {
            throw new BackendServer.BackendError(404, "ProposalExpired", "This ride is no longer offered.");
        }
        proposal.cancelled = true;
        for (Ride ride : rides.values()) {
            if (ride.proposalId == proposal.id && "SEARCHING_FOR_DRIVER".equals(ride.status)) {
                cancel(ride);
            }
        }
        return BackendServer.MAPPER.createObjectNode();
    }

    private Object cancelSeries(BackendServer.Call call) throws BackendServer.BackendError {
        AuthEndpoints.Rider rider = server.auth.authorize(call.body.path("credentials"));
        long series = call.body.path("prescheduledRideId").asLong();
        List<Ride> cancelled = new ArrayList<>();
        for (Ride ride : rides.values()) {
            if (ride.riderId == rider.id && ride.prescheduledRideId != null && ride.prescheduledRideId == series) {
                cancel(ride);
                cancelled.add(ride);
            }
        }
        if (cancelled.isEmpty()) {
            throw new BackendServer.BackendError(404, "RideNotFound", "This ride was not found.");
        }
        return BackendServer.MAPPER.createObjectNode();
    }

    /** Seats permitting, the count changes; forced, a ride too small is rebooked on the smallest type that fits
     * (offered first); a count no type fits is refused with the ride kept. */
    private Object passengerCount(BackendServer.Call call) throws BackendServer.BackendError {
        Ride ride = ride(call, call.body.path("rideId").asLong());
        int count = call.body.path("passengers").asInt();
        RideType fits = null;
        for (RideType type : RideType.values()) {
            if (type.seats >= count && (fits == null || type.seats < fits.seats)) {
                fits = type;
            }
        }
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        if (count <= ride.type.seats) {
            ride.passengers = count;
            announcement(answer.put("success", true).put("newCount", count).put("rideId", ride.id),
                    "Your ride now has " + count + " passengers.", "OK");
        } else if (fits == null) {
            // The app takes an unsuccessful answer as an offer whose first button forces the change; with nothing
            // to offer, the answer is a done one that keeps the count.
            announcement(answer.put("success", true).put("newCount", ride.passengers).put("rideId", ride.id),
                    "No vehicle has " + count + " seats.", "Keep ride");
        } else if (!call.body.path("force").asBoolean()) {
            announcement(answer.put("success", false).put("newCount", ride.passengers).put("rideId", ride.id),
                    "This vehicle has " + ride.type.seats + " seats. Cancel the ride and rebook it for " + count
                            + " passengers?", "Rebook", "Keep ride");
        } else {
            Ride rebooked = new Ride();
            rebooked.id = ids.incrementAndGet();
            rebooked.proposalId = ride.proposalId;
            rebooked.riderId = ride.riderId;
            rebooked.type = fits;
            rebooked.passengers = count;
            rebooked.status = ride.status;
            rebooked.driverName = ride.driverName;
            cancel(ride);
            rides.put(rebooked.id, rebooked);
            announcement(answer.put("success", true).put("newCount", count).put("rideId", rebooked.id),
                    "Your ride was rebooked on a " + fits.name() + " for " + count + " passengers.", "OK");
        }
        return answer;
    }

    private static void announcement(ObjectNode answer, String body, String... labels) {
        ObjectNode announcement = answer.putObject("announcement").put("title", "Passengers").put("body", body);
        ArrayNode buttons = announcement.putArray("buttons");
        for (String label : labels) {
            buttons.addObject().put("label", label);
        }
    }
}
