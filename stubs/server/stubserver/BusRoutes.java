/* Bus part of the stub server: the city server's lines with their stations, the real-time server's line way points and live bus positions. */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class BusRoutes {
    /** Station name -> {lat, lng} (GPS). */
    public static final Map<String, double[]> STATIONS = new LinkedHashMap<>();
    /** Line code -> {line name, station names in up direction (lineId 0); lineId 1 runs them backwards}. */
    public static final Map<String, String[]> LINES = new LinkedHashMap<>();
    /** Lines the server has no way points for. */
    public static final Set<String> NO_WAYPOINTS = new HashSet<>();
    /** Bus position requests per line code and direction: each one moves the buses on. */
    public static final Map<String, Integer> POLLS = new HashMap<>();

    static {
        station("火车站", 35.3890, 116.5600);
        station("太白楼", 35.4010, 116.5750);
        station("市政府", 35.4150, 116.5870);
        station("人民医院", 35.4260, 116.5980);
        station("汽车北站", 35.4420, 116.6050);
        station("济宁学院", 35.4020, 116.6200);
        station("体育中心", 35.4250, 116.5700);
        station("高新区", 35.4400, 116.5500);
        station("博物馆", 35.3980, 116.5550);
        station("植物园", 35.4450, 116.5620);
        LINES.put("1", new String[]{"1路", "火车站", "太白楼", "市政府", "人民医院", "汽车北站"});
        LINES.put("2", new String[]{"2路", "济宁学院", "市政府", "体育中心", "高新区"});
        LINES.put("3", new String[]{"3路", "火车站", "博物馆", "体育中心", "植物园"});
        NO_WAYPOINTS.add("3");
    }

    private BusRoutes() {
    }

    public static void station(String name, double lat, double lng) {
        STATIONS.put(name, new double[]{lat, lng});
    }

    static void register() {
        StubServer.route(StubServer.CITY, "/sdhyschedule/PhoneQueryAction!getAllLine.shtml", r -> StubServer.Reply.json(lines()));
        StubServer.route(StubServer.REALTIME, "/GetXL/LineJDWD", r -> StubServer.Reply.json(wayPoints(r.p("lineCode"), r.p("lineId"))));
        StubServer.route(StubServer.REALTIME, "/GetXL/BusGPS", r -> StubServer.Reply.json(buses(r.p("lineCode"), r.p("lineId"))));
    }

    /** Every line in both directions: [{lineCode, lineName, lineId, stations:[{stationName, lat, lng}]}]. */
    static String lines() {
        List<String> out = new ArrayList<>();
        for (String code : LINES.keySet()) {
            for (int dir = 0; dir < 2; dir++) {
                List<String> st = new ArrayList<>();
                for (String name : stations(code, dir))
                    st.add(String.format(Locale.US, "{\"stationName\":\"%s\",\"lat\":%.6f,\"lng\":%.6f}", name, STATIONS.get(name)[0], STATIONS.get(name)[1]));
                out.add(String.format("{\"lineCode\":\"%s\",\"lineName\":\"%s\",\"lineId\":%d,\"stations\":[%s]}", code, LINES.get(code)[0], dir, String.join(",", st)));
            }
        }
        return "[" + String.join(",", out) + "]";
    }

    static List<String> stations(String code, int dir) {
        String[] l = LINES.get(code);
        List<String> names = new ArrayList<>(List.of(l).subList(1, l.length));
        if (dir == 1) java.util.Collections.reverse(names);
        return names;
    }

    /** Way points of a line: each station and a point off the straight way to the next one. */
    static String wayPoints(String code, String dir) {
        if (!LINES.containsKey(code) || NO_WAYPOINTS.contains(code)) return "[]";
        List<String> names = stations(code, "1".equals(dir) ? 1 : 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            double[] a = STATIONS.get(names.get(i));
            out.add(point(a[0], a[1]));
            if (i + 1 < names.size()) {
                double[] b = STATIONS.get(names.get(i + 1));
                out.add(point(a[0], b[1]));
            }
        }
        return "[" + String.join(",", out) + "]";
    }

    static String point(double lat, double lng) {
        return String.format(Locale.US, "{\"lat\":%.6f,\"lng\":%.6f}", lat, lng);
    }

    /** Two buses per direction, a quarter of a stop further on at each request; the second has no plate number. */
    static synchronized String buses(String code, String dir) {
        if (!LINES.containsKey(code)) return "[]";
        int d = "1".equals(dir) ? 1 : 0;
        List<String> names = stations(code, d);
        int poll = POLLS.merge(code + "/" + d, 1, Integer::sum);
        int span = names.size() - 1;
        List<String> out = new ArrayList<>();
        for (int b = 0; b < 2; b++) {
            double pos = (b * span / 2.0 + poll * 0.25) % span;
            int i = (int) pos;
            double f = pos - i;
            double[] s = STATIONS.get(names.get(i)), e = STATIONS.get(names.get(i + 1));
            String busCode = code + d + b;
            out.add(String.format(Locale.US, "{\"busCode\":\"%s\",\"busNum\":\"%s\",\"lat\":\"%.6f\",\"lng\":\"%.6f\"}", busCode,
                    b == 0 ? "鲁H" + busCode : "", s[0] + (e[0] - s[0]) * f, s[1] + (e[1] - s[1]) * f));
        }
        return "[" + String.join(",", out) + "]";
    }
}
