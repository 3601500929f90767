/*
 * Stand-in for the app's server (the "drive_intell" API): it keeps drivers, their trip events,
 * journeys, crash reports and vehicle data in memory and works every reply out of what it has
 * stored. Requests are the form posts of ie.solrono.client.SolronoClient and TripEventClient.
 * Its own rules, which the real server's need not match: a dan is 4 to 20 letters or digits; a
 * journey runs from a start event (type 5) to an end event (type 6) and its id is the start
 * event's id; a trip is rated from its braking, acceleration, cornering and over-limit speed
 * events per 100 km; the driver score covers the trips of the last 30 days.
 */
package ie.solrono.stub.server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppServerStub {

    static final String PREFIX = "/drive_intell/";
    static final int SPEED_LIMIT_KMH = 120;
    static final int SCORE_PERIOD_DAYS = 30;
    static final int SCORE_CHANGE_PERIOD_DAYS = 7;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** A driver as registered, with everything reported for it. */
    public static class Driver {
        public String dan, imei, msisdn, appVersion, companyName = "Local fleet";
        int utcOffset;
        boolean suspended;
        public final List<Map<String, String>> events = new ArrayList<>();
        public final List<Journey> journeys = new ArrayList<>();
        public final List<Map<String, String>> crashes = new ArrayList<>();
        public final List<String> vins = new ArrayList<>();
        public final List<String> dtcs = new ArrayList<>();
        Journey open;
    }

    public static class Journey {
        int id;
        Map<String, String> start, end;
        final List<Map<String, String>> events = new ArrayList<>();
        String reasonCode, reasonOther = "";
    }

    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private int nextEventId = 1;
    /** Marks a driver's account as suspended: its requests are refused with "API_SUSPENDED". */
    public synchronized void suspend(String dan) {
        drivers.get(dan).suspended = true;
    }

    /** Lifts a suspension: the driver's requests are answered again. */
    public synchronized void reinstate(String dan) {
        drivers.get(dan).suspended = false;
    }

    public synchronized Driver driver(String dan) {
        return drivers.get(dan);
    }

    /** Answers one request; the path is the part after the API prefix. Null: no such endpoint. */
    public synchronized Map<String, Object> handle(String endpoint, Map<String, String> f) {
        if (endpoint.equals("apiregisterv2")) {
            return register(f);
        }
        Driver d = drivers.get(f.get("dan"));
        if (d == null || !d.imei.equals(f.get("imei"))) {
            return failure("UNKNOWN_DRIVER");
        }
        if (d.suspended) {
            return failure("API_SUSPENDED");
        }
        switch (endpoint) {
            case "apiSaveEvent": return saveEvent(d, f);
            case "apirecentjourneys": return journeys(d, intOf(f.get("numberOfJourneys"), 20));
            case "apijourney": return journey(d, f.get("startEventId"));
            case "apijourneyreason": return reason(d, f);
            case "apidriverscore": {
                Map<String, Object> r = ok();
                Map<String, Object> score = score(d, now());
                r.put("score", score);
                Map<String, Object> sub = new LinkedHashMap<>();
                sub.put("sub_score", score.get("totalTrips").equals(0) ? "No trips in the last " + SCORE_PERIOD_DAYS + " days"
                        : "Events every " + score.get("distanceBetweenBraking") + " km braking, "
                        + score.get("distanceBetweenAcceleration") + " km accelerating, "
                        + score.get("distanceBetweenCornering") + " km cornering");
                r.put("sub-score", sub);
                return r;
            }
            case "apiscorehistory": return history(d, intOf(f.get("days"), 14));
            case "apidrivertips": return tips(d);
            case "apivehiclecrash":
                d.crashes.add(f);
                return ok();
            case "apireportvehicledata":
                if (f.containsKey("vin")) d.vins.add(f.get("vin"));
                if (f.containsKey("dtc")) d.dtcs.addAll(List.of(f.get("dtc").split("\r")));
                return ok();
            default: return null;
        }
    }

    private Map<String, Object> register(Map<String, String> f) {
        String dan = f.getOrDefault("dan", "");
        if (!dan.matches("[A-Za-z0-9]{4,20}")) {
            return failure(dan.isEmpty() ? "Please enter your driver account number"
                    : "Driver account number must be 4 to 20 letters or digits");
        }
        if (f.getOrDefault("imei", "").isEmpty()) {
            return failure("Missing device identifier");
        }
        Driver d = drivers.computeIfAbsent(dan, k -> new Driver());
        d.dan = dan;
        d.imei = f.get("imei");
        d.msisdn = f.get("msisdn");
        d.appVersion = f.get("app_version");
        d.utcOffset = intOf(f.get("utcOffset"), 0);
        Map<String, Object> r = ok();
        r.put("companyName", d.companyName);
        r.put("profile", profile(d));
        return r;
    }

    private Map<String, Object> profile(Driver d) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("deviceType", 1);
        p.put("driverName", "Driver " + d.dan);
        p.put("companyName", d.companyName);
        p.put("departmentName", "Drivers");
        p.put("crashNotificationActive", true);
        p.put("tripReasonEnabledFlag", 1);
        p.put("usePublicMaps", true);
        p.put("speedEventIntervalSecs", 180);
        p.put("vehicleCrashIndexReportThreshold", 3);
        Map<String, Object> atd = new LinkedHashMap<>();
        atd.put("active", 1);
        atd.put("authorised", 1);
        p.put("atdStatus", atd);
        return p;
    }

    private Map<String, Object> saveEvent(Driver d, Map<String, String> f) {
        int type = intOf(f.get("eventType"), -1);
        if (type < 0 || f.get("dateTime") == null || f.get("lat") == null || f.get("lon") == null) {
            return failure("Malformed event");
        }
        Map<String, String> e = new HashMap<>(f);
        e.put("id", Integer.toString(nextEventId++));
        d.events.add(e);
        if (type == 5) {
            d.open = new Journey();
            d.open.id = Integer.parseInt(e.get("id"));
            d.open.start = e;
            d.open.reasonCode = f.getOrDefault("tripReason", "0");
            d.journeys.add(d.open);
        }
        if (d.open != null) {
            d.open.events.add(e);
            if (type == 6) {
                d.open.end = e;
                d.open = null;
            }
        }
        return ok();
    }

    private Map<String, Object> journeys(Driver d, int wanted) {
        List<Map<String, Object>> list = new ArrayList<>();
        // newest first by the trip's own start, whenever it was uploaded
        List<Journey> newest = new ArrayList<>(d.journeys);
        newest.sort(Comparator.comparing((Journey j) -> utcTime(j.start)).reversed());
        for (Journey j : newest) {
            if (list.size() == wanted) {
                break;
            }
            if (j.end == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("startEventId", Integer.toString(j.id));
            m.put("reason", j.reasonCode);
            m.put("reason_code", j.reasonCode);
            m.put("reason_other", j.reasonOther);
            m.put("start", stage(j.start));
            m.put("end", stage(j.end));
            Map<String, Object> summary = new LinkedHashMap<>();
            int rating = rating(j);
            summary.put("ratingColour", rating);
            summary.put("distanceInKm", km(j));
            summary.put("durationInSeconds", intOf(j.end.get("tripDuration"), 0));
            summary.put("rating", new String[] {"", "Very poor", "Poor", "Fair", "Good", "Excellent"}[rating]);
            m.put("summary", summary);
            list.add(m);
        }
        Map<String, Object> r = ok();
        r.put("numberOfJourneysRequested", wanted);
        r.put("numberOfJourneysReturned", list.size());
        r.put("tripReasonEnabledFlag", 1);
        r.put("journeys", list);
        return r;
    }

    private Map<String, Object> stage(Map<String, String> e) {
        LocalDateTime t = localTime(e);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("date", DATE.format(t));
        m.put("time", TIME.format(t));
        m.put("latitude", e.get("lat"));
        m.put("longitude", e.get("lon"));
        m.put("locationName", e.get("lat") + ", " + e.get("lon"));
        return m;
    }

    private Map<String, Object> journey(Driver d, String id) {
        Journey j = find(d, id);
        if (j == null) {
            return failure("UNKNOWN_JOURNEY");
        }
        List<Map<String, Object>> events = new ArrayList<>();
        List<Map<String, Object>> locations = new ArrayList<>();
        for (Map<String, String> e : j.events) {
            LocalDateTime t = localTime(e);
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("date", DATE.format(t));
            l.put("time", TIME.format(t));
            l.put("lat", e.get("lat"));
            l.put("lon", e.get("lon"));
            locations.add(l);
            Map<String, Object> ev = new LinkedHashMap<>(l);
            int type = intOf(e.get("eventType"), -1);
            ev.put("magnitude", type >= 2 && type <= 4 ? e.get("maxForce") : e.get("speed"));
            ev.put("event_type", type);
            events.add(ev);
        }
        Map<String, Object> r = ok();
        r.put("numberOfEvents", events.size());
        r.put("events", events);
        r.put("locations", locations);
        return r;
    }

    private Map<String, Object> reason(Driver d, Map<String, String> f) {
        Journey j = find(d, f.get("eventId"));
        if (j == null) {
            return failure("UNKNOWN_JOURNEY");
        }
        if (intOf(f.get("reason"), -1) < 0) {
            return failure("Invalid trip reason");
        }
        j.reasonCode = f.get("reason");
        j.reasonOther = f.getOrDefault("reasonOther", "");
        return ok();
    }

    /** Score and its parts over the completed trips that ended in the SCORE_PERIOD_DAYS before `at`. */
    Map<String, Object> score(Driver d, LocalDateTime at) {
        Stats s = stats(d, at.minusDays(SCORE_PERIOD_DAYS), at);
        Map<String, Object> m = new LinkedHashMap<>();
        int score = s.score();
        m.put("driverScore", score);
        m.put("colour", score == 0 ? 0 : score >= 85 ? 5 : score >= 75 ? 4 : score >= 65 ? 3 : score >= 50 ? 2 : 1);
        m.put("scoreChange", score == 0 ? 0 : score - stats(d, at.minusDays(SCORE_PERIOD_DAYS + SCORE_CHANGE_PERIOD_DAYS),
                at.minusDays(SCORE_CHANGE_PERIOD_DAYS)).score());
        m.put("scoreChangePeriodDays", SCORE_CHANGE_PERIOD_DAYS);
        int below = 0, others = 0;
        for (Driver o : drivers.values()) {
            if (o != d) {
                others++;
                if (stats(o, at.minusDays(SCORE_PERIOD_DAYS), at).score() < score) below++;
            }
        }
        int rank = score == 0 ? 0 : others == 0 ? 100 : below * 100 / others;
        m.put("performanceOverall", rank);
        m.put("performanceCompany", rank);
        m.put("phoneActivePercent", s.durationSec == 0 ? 0 : (int) (s.screenWeighted / s.durationSec));
        m.put("phoneActiveSeconds", s.screenOnSec);
        m.put("speedTimeOverLimitPercent", s.percent(s.speedOver, s.speedSamples));
        m.put("speedAmountOverLimitPercent", s.speedOver == 0 ? 0 : (int) (s.overAmount / s.speedOver));
        m.put("distanceBetweenAcceleration", s.between(s.accelerations));
        m.put("distanceBetweenBraking", s.between(s.brakings));
        m.put("distanceBetweenCornering", s.between(s.cornerings));
        m.put("totalTrips", s.trips);
        m.put("totalTripsDistance", (int) Math.round(s.km));
        m.put("totalTripsDuration", s.durationSec);
        m.put("sufficientRestsPercent", s.percent(s.trips - s.longTrips, s.trips));
        m.put("lateDrivingPercent", s.percent(s.lateTrips, s.trips));
        return m;
    }

    private Map<String, Object> history(Driver d, int days) {
        List<Map<String, Object>> scores = new ArrayList<>();
        LocalDateTime now = now();
        for (int i = days - 1; i >= 0; i--) {
            LocalDateTime endOfDay = now.toLocalDate().minusDays(i).plusDays(1).atStartOfDay().minusSeconds(1);
            int score = stats(d, endOfDay.minusDays(SCORE_PERIOD_DAYS), endOfDay).score();
            if (score > 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("score", score);
                m.put("date", DATE.format(endOfDay));
                scores.add(m);
            }
        }
        Map<String, Object> r = ok();
        r.put("numberOfDaysRequested", days);
        r.put("numberOfDaysReturned", scores.size());
        r.put("scores", scores);
        return r;
    }

    private Map<String, Object> tips(Driver d) {
        Stats s = stats(d, now().minusDays(SCORE_PERIOD_DAYS), now());
        Map<String, Object> r = ok();
        List<String> tips = new ArrayList<>();
        if (s.trips == 0) {
            r.put("summary", "No trips recorded in the last " + SCORE_PERIOD_DAYS + " days.");
            r.put("commentIfNoTips", "Drive with the app running to get tips.");
        } else {
            r.put("summary", String.format(Locale.US, "%d trips, %.0f km in the last %d days; score %d.",
                    s.trips, s.km, SCORE_PERIOD_DAYS, s.score()));
            // One tip per kind of event that comes more than once per 100 km, the most frequent first.
            List<Object[]> rates = new ArrayList<>();
            rates.add(new Object[] {s.per100(s.brakings), "Harsh braking every " + s.between(s.brakings)
                    + " km: leave more room to the vehicle ahead and look further down the road."});
            rates.add(new Object[] {s.per100(s.accelerations), "Harsh acceleration every " + s.between(s.accelerations)
                    + " km: pull away gently and build speed smoothly."});
            rates.add(new Object[] {s.per100(s.cornerings), "Sharp cornering every " + s.between(s.cornerings)
                    + " km: slow down before the bend, not in it."});
            rates.add(new Object[] {s.per100(s.speedOver), s.percent(s.speedOver, s.speedSamples)
                    + "% of speed readings over " + SPEED_LIMIT_KMH + " km/h: keep to the limits."});
            rates.sort((a, b) -> Double.compare((Double) b[0], (Double) a[0]));
            for (Object[] rate : rates) {
                if ((Double) rate[0] > 1) tips.add((String) rate[1]);
            }
            if (tips.isEmpty()) {
                r.put("commentIfNoTips", "Smooth driving: no tips this time.");
            } else {
                r.put("tipsIntroduction", "Where your driving can improve most:");
            }
        }
        r.put("numberOfTips", tips.size());
        r.put("tips", tips);
        return r;
    }

    /** Totals over the completed trips whose end falls in (from, to]. */
    class Stats {
        int trips, durationSec, screenOnSec, brakings, accelerations, cornerings, speedSamples, speedOver,
                lateTrips, longTrips;
        double km, screenWeighted, overAmount;

        double per100(int count) {
            return km < 1 ? count * 100 : count * 100 / km;
        }

        int between(int count) {
            return (int) Math.round(count == 0 ? km : km / count);
        }

        int percent(int part, int all) {
            return all == 0 ? 0 : part * 100 / all;
        }

        /** 100 less 3 points per harsh event per 100 km and part of the over-limit share; 0 without trips. */
        int score() {
            if (trips == 0) return 0;
            double s = 100 - 3 * per100(brakings + accelerations + cornerings)
                    - percent(speedOver, speedSamples) / 2.0 - (durationSec == 0 ? 0 : screenWeighted / durationSec / 4);
            return (int) Math.max(1, Math.min(100, Math.round(s)));
        }
    }

    Stats stats(Driver d, LocalDateTime from, LocalDateTime to) {
        Stats s = new Stats();
        for (Journey j : d.journeys) {
            if (j.end == null) continue;
            LocalDateTime end = utcTime(j.end);
            if (!end.isAfter(from) || end.isAfter(to)) continue;
            s.trips++;
            s.km += km(j);
            int duration = intOf(j.end.get("tripDuration"), 0);
            s.durationSec += duration;
            int screenActive = intOf(j.end.get("screenActive"), -1);
            if (screenActive >= 0) {
                s.screenWeighted += screenActive * (double) duration;
                s.screenOnSec += Math.max(0, intOf(j.end.get("screenOn"), 0));
            }
            if (duration > 2 * 3600) s.longTrips++;
            int hour = localTime(j.start).getHour();
            if (hour >= 22 || hour < 5) s.lateTrips++;
            for (Map<String, String> e : j.events) {
                int type = intOf(e.get("eventType"), -1);
                if (type == 2) s.brakings++;
                if (type == 3) s.accelerations++;
                if (type == 4) s.cornerings++;
                if (type == 1) {
                    int speed = intOf(e.get("speed"), 0);
                    s.speedSamples++;
                    if (speed > SPEED_LIMIT_KMH) {
                        s.speedOver++;
                        s.overAmount += (speed - SPEED_LIMIT_KMH) * 100.0 / SPEED_LIMIT_KMH;
                    }
                }
            }
        }
        return s;
    }

    /** 5 (best) to 1 from the trip's harsh and over-limit speed events per 100 km. */
    int rating(Journey j) {
        int count = 0;
        for (Map<String, String> e : j.events) {
            int type = intOf(e.get("eventType"), -1);
            if ((type >= 2 && type <= 4) || (type == 1 && intOf(e.get("speed"), 0) > SPEED_LIMIT_KMH)) count++;
        }
        double per100 = count * 100 / Math.max(1.0, km(j));
        return per100 <= 5 ? 5 : per100 <= 10 ? 4 : per100 <= 20 ? 3 : per100 <= 40 ? 2 : 1;
    }

    private static double km(Journey j) {
        return Double.parseDouble(j.end.getOrDefault("distance", "0"));
    }

    private static Journey find(Driver d, String id) {
        for (Journey j : d.journeys) {
            if (Integer.toString(j.id).equals(id)) return j;
        }
        return null;
    }

    private static LocalDateTime utcTime(Map<String, String> e) {
        return LocalDateTime.parse(e.get("dateTime"), DATE_TIME);
    }

    private static LocalDateTime localTime(Map<String, String> e) {
        return utcTime(e).plus(Duration.ofSeconds(intOf(e.get("utcOffset"), 0)));
    }

    private LocalDateTime now() {
        return LocalDateTime.now(java.time.ZoneOffset.UTC);
    }

    static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "success");
        m.put("RESPONSE_CODE", "ok");
        return m;
    }

    static Map<String, Object> failure(String error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "failure");
        m.put("errorString", error);
        return m;
    }
}
