/*
 * Stand-in for the weather service's current-conditions lookup (premium/v1/weather.ashx). The
 * conditions are worked out per grid cell of half a degree from the coordinates asked in q:
 * temperature from the latitude, the condition from the cell, snow in place of rain at 1 C or
 * below. A test may set the condition of a cell. A request with another key than the one the
 * stand-in was given is refused.
 */
package ie.solrono.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeatherStub {

    private static final Object[][] CONDITIONS = {
            {113, "Sunny"}, {116, "Partly cloudy"}, {119, "Cloudy"}, {122, "Overcast"}, {143, "Mist"},
            {248, "Fog"}, {296, "Light rain"}, {302, "Moderate rain"}, {308, "Heavy rain"}, {389, "Moderate or heavy rain with thunder"}};

    private final String key;
    private final Map<Long, Object[]> setConditions = new HashMap<>();
    private final List<String> queries = new ArrayList<>();

    public WeatherStub(String key) {
        this.key = key;
    }

    /** Fixes the condition of the grid cell that holds lat, lon. */
    public synchronized void setCondition(double lat, double lon, int code, String description, int tempC) {
        setConditions.put(cell(lat, lon), new Object[] {code, description, tempC});
    }

    /** The q values asked so far, in order. */
    public synchronized List<String> queries() {
        return new ArrayList<>(queries);
    }

    /** Returns the HTTP status and the JSON body for one request's query parameters. */
    public synchronized Object[] handle(Map<String, String> params) {
        if (!key.equals(params.get("key"))) {
            return new Object[] {403, error("API key is invalid")};
        }
        String[] q = params.getOrDefault("q", "").split(",");
        double lat, lon;
        try {
            lat = Double.parseDouble(q[0].trim());
            lon = Double.parseDouble(q[1].trim());
        } catch (RuntimeException e) {
            return new Object[] {400, error("Unable to find any matching weather location to the query submitted!")};
        }
        queries.add(params.get("q"));
        long cell = cell(lat, lon);
        Object[] condition = setConditions.get(cell);
        if (condition == null) {
            int hash = Long.hashCode(cell * 0x9E3779B97F4A7C15L);
            int temp = (int) Math.round(27 - 0.45 * Math.abs(Math.floor(lat * 2) / 2 + 0.25)) + Math.floorMod(hash >> 8, 7) - 3;
            Object[] c = CONDITIONS[Math.floorMod(hash, CONDITIONS.length)];
            int code = (Integer) c[0];
            if (temp <= 1 && code >= 296) {
                c = code >= 308 ? new Object[] {338, "Heavy snow"} : new Object[] {326, "Light snow"};
            }
            condition = new Object[] {c[0], c[1], temp};
        }
        int tempC = (Integer) condition[2];
        Map<String, Object> current = new LinkedHashMap<>();
        current.put("observation_time", "12:00 PM");
        current.put("temp_C", Integer.toString(tempC));
        current.put("temp_F", Integer.toString(Math.round(tempC * 9 / 5f + 32)));
        current.put("weatherCode", condition[0].toString());
        current.put("weatherDesc", List.of(Map.of("value", condition[1])));
        current.put("humidity", Integer.toString(60 + Math.floorMod((int) cell, 35)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request", List.of(Map.of("type", "LatLon", "query", "Lat " + q[0].trim() + " and Lon " + q[1].trim())));
        data.put("current_condition", List.of(current));
        return new Object[] {200, Map.of("data", data)};
    }

    private static long cell(double lat, double lon) {
        return (long) Math.floor(lat * 2) * 1000 + (long) Math.floor(lon * 2);
    }

    private static Map<String, Object> error(String msg) {
        return Map.of("data", Map.of("error", List.of(Map.of("msg", msg))));
    }
}
